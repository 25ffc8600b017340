/*
 * Base for API calls that run through a BaseClient. connect checks the client, installs a fresh
 * response object made by the subclass, then has the subclass post the request. Results reach an
 * optional ApiCallback, which the response helpers read back from the API through getApiCallback.
 */
package apply2.demo04.lib.api;

import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseResponse;

import timber.log.Timber;

public abstract class BaseApi {
    private static final String TAG = "BaseApi";

    public enum EmResult {
        emAccepted,
        emNowConnecting,
        emClientNotExists
    }

    public interface ApiCallback {
        void onSuccess(BaseApi i_sender);
        void onFailure(BaseApi i_sender, int i_iErrorCode, String i_strErrorMessage);
    }

    private BaseClient m_client;
    protected BaseApi(BaseClient i_client) {
        m_client = i_client;
    }

    /**
     * A null client gives emClientNotExists and a busy client gives emNowConnecting; in both cases
     * no response is installed and nothing is posted.
     */
    public EmResult connect(BaseApiInfo i_info) {
        if (m_client == null) {
            return EmResult.emClientNotExists;
        }

        if (m_client.isConnecting()) {
            Timber.w("Api is now connecting");
            return EmResult.emNowConnecting;
        }

        // The response is installed before posting, so the client already holds this call's
        // handler when the request goes out.
        m_client.setResponse(requireResponse());
        postRequest(m_client, i_info);
        return EmResult.emAccepted;
    }

    public abstract void clearCache();

    protected abstract void postRequest(BaseClient i_client, BaseApiInfo i_info);
    protected abstract BaseResponse requireResponse();

    private ApiCallback m_callbackApi;
    public void setApiCallback(ApiCallback i_apiCallback) {
        m_callbackApi = i_apiCallback;
    }
    public ApiCallback getApiCallback() {
        return m_callbackApi;
    }
}

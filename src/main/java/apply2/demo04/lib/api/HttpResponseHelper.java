/*
 * String counterpart of the binary helper: the subclass parses the response text into the API's
 * fields, and success or failure is reported to the API's current ApiCallback.
 */
package apply2.demo04.lib.api;

import apply2.demo04.lib.connection.network.http.HttpResponse;

import timber.log.Timber;

public abstract class HttpResponseHelper extends HttpResponse {
    private static final String TAG = "HttpResponseHelper";
    private BaseApi m_api;

    public HttpResponseHelper(BaseApi i_api) {
        m_api = i_api;
    }

    public abstract boolean parse(String i_strData, int i_iRequestId);
    public abstract boolean parseError(String i_strData, int i_iRequestId);

    @Override
    public void onSuccess(String i_strData, int i_iHttpStatus, String i_strMessage) {
        BaseApi.ApiCallback apiCallback = m_api.getApiCallback();
        // With no callback registered, the response text is dropped without parsing.
        if (apiCallback == null) {
            return;
        }

        // parse always receives 200 as its request id; when it returns false, the caller sees
        // onFailure with the real HTTP status and message.
        if (parse(i_strData, 200)) {
            apiCallback.onSuccess(m_api);
        } else {
            apiCallback.onFailure(m_api, i_iHttpStatus, i_strMessage);
        }
    }

    @Override
    public void onFailure(String i_strData, int i_iHttpStatus, String i_strMessage) {
        BaseApi.ApiCallback apiCallback = m_api.getApiCallback();
        if (apiCallback == null) {
            return;
        }

        // parseError's result is ignored; the failure is logged and reported either way.
        parseError(i_strData, i_iHttpStatus);
        Timber.e(String.valueOf(i_iHttpStatus) + " : " + i_strMessage + " : " + i_strData);
        apiCallback.onFailure(m_api, i_iHttpStatus, i_strMessage);
    }
}

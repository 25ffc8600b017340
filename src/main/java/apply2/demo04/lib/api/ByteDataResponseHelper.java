/*
 * Bridges a binary response to a BaseApi's callback. The subclass parses the bytes into the API's
 * fields, and the outcome is reported to whatever ApiCallback the API holds at the moment the
 * response arrives.
 */
package apply2.demo04.lib.api;

import apply2.demo04.lib.connection.network.binary.ByteDataResponse;

import timber.log.Timber;

public abstract class ByteDataResponseHelper extends ByteDataResponse {
    private static final String TAG = "ByteDataResponseHelper";
    private BaseApi m_api;

    public ByteDataResponseHelper(BaseApi i_api) {
        m_api = i_api;
    }

    public abstract boolean parse(byte[] i_byData, int i_iRequestId);
    public abstract boolean parseError(byte[] i_byData, int i_iRequestId);

    @Override
    public void onSuccess(byte[] i_response, int i_iHttpStatus, String i_strMessage) {
        BaseApi.ApiCallback apiCallback = m_api.getApiCallback();
        // With no callback registered, the response is dropped without parsing.
        if (apiCallback == null) {
            return;
        }

        // parse always receives 200 as its request id, not the actual status. A false result turns
        // the reply into onFailure carrying the real HTTP status and message.
        if (parse(i_response, 200)) {
            apiCallback.onSuccess(m_api);
        } else {
            apiCallback.onFailure(m_api, i_iHttpStatus, i_strMessage);
        }
    }

    @Override
    public void onFailure(byte[] i_response, int i_iHttpStatus, String i_strMessage) {
        BaseApi.ApiCallback apiCallback = m_api.getApiCallback();
        if (apiCallback == null) {
            return;
        }

        // parseError's return value is ignored; the callback gets onFailure whatever it returns.
        parseError(i_response, i_iHttpStatus);
        Timber.e(String.valueOf(i_iHttpStatus) + " : " + i_strMessage + " : " + i_response);
        apiCallback.onFailure(m_api, i_iHttpStatus, i_strMessage);
    }
}

/*
 * Transport contract used by BaseApi: install a response handler, send a request, and report
 * whether a connection is in progress.
 */
package apply2.demo04.lib.connection;

public abstract class BaseClient {
    private static final String TAG = "BaseClient";

    public abstract void setResponse(BaseResponse i_response);

    public abstract void request(BaseRequest i_request);

    public abstract boolean isConnecting();
}

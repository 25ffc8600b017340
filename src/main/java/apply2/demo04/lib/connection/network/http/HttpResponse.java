package apply2.demo04.lib.connection.network.http;

import apply2.demo04.lib.connection.BaseResponse;

/**
 * Result of an HttpClient request, called on the main thread with the body as text. A 2xx status
 * goes to onSuccess, anything else (0 when the connection failed) to onFailure.
 */
public abstract class HttpResponse implements BaseResponse {

    /**
     * @param body         response body ("" when there is none)
     * @param httpStatus   HTTP status code
     * @param path         path part of the requested URL
     */
    public abstract void onSuccess(String body, int httpStatus, String path);

    public abstract void onFailure(String body, int httpStatus, String path);
}

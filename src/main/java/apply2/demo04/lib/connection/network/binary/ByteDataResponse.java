package apply2.demo04.lib.connection.network.binary;

import apply2.demo04.lib.connection.BaseResponse;

/**
 * Result of a ByteDataClient request, called on the main thread with the raw body. A 2xx status
 * goes to onSuccess, anything else to onFailure, whose body is null when the connection failed.
 */
public abstract class ByteDataResponse implements BaseResponse {

    /**
     * @param body         response body
     * @param httpStatus   HTTP status code
     * @param path         path part of the requested URL
     */
    public abstract void onSuccess(byte[] body, int httpStatus, String path);

    public abstract void onFailure(byte[] body, int httpStatus, String path);
}

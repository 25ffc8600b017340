package apply2.demo04.lib.connection;

/**
 * Receiver of a BaseClient's result, attached by BaseApi.connect before the request is posted.
 * Each client takes its own kind (HttpResponse, ByteDataResponse).
 */
public interface BaseResponse {
}

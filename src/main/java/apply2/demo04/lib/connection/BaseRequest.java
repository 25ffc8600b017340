package apply2.demo04.lib.connection;

/**
 * What a BaseClient sends. Each client takes its own kind (HttpClient and ByteDataClient take an
 * HttpRequest, which holds the method, URL, parameters and headers).
 */
public interface BaseRequest {
}

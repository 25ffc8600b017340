/*
 * Empty base type for request parameters, passed to BaseApi.connect and on to postRequest.
 */
package apply2.demo04.lib.api;

public abstract class BaseApiInfo {
    private static final String TAG = "BaseApiInfo";
}

/*
 * Retrofit GET call that registers a push registration id for an app id and returns the raw
 * response as an RxJava Single.
 */
package apply2.demo04.api;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Single;

public interface RegisterPushTokenApi {

    @GET("/api/registration-fcm.php")
    Single<Response<ResponseBody>> register(@Query("appid") String appId, @Query("regid") String regId);
}

package apply2.demo04.api;

import apply2.demo04.model.BeaconPoint;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Special points granted to a user, for NetworkComponent's JSON client. The reply is a list of
 * {"point":int,"date":"yyyy-MM-dd HH:mm:ss"}.
 */
public interface GetPointBeaconsApi {

    @GET("api/point-beacons.php")
    Observable<Response<ArrayList<BeaconPoint>>> getPointBeacons(@Query("appid") String appId, @Query("user_id") String userId);
}

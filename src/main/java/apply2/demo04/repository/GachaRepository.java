package apply2.demo04.repository;

import android.content.Context;
import android.content.SharedPreferences;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.model.GachaInfo;

import java.io.IOException;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Gacha data: the gacha info from the server, and local state kept in the preference file
 * "gacha_settings" (function and light-effect flags, default false; remaining coins, default 0;
 * time in ms of the last credited coin grant, default 0).
 */
public class GachaRepository {
    private static final String PREFS_NAME = "gacha_settings";
    private static final String KEY_FUNCTION = "enable_function";
    private static final String KEY_LIGHT_EFFECT = "enable_light_effect";
    private static final String KEY_REST_COIN = "rest_coin";
    private static final String KEY_LAST_ADDED_COIN_DATE = "last_added_coin_date";

    interface Service {
        @GET("api/gacha-info.php")
        Observable<GachaInfo> getGachaInfo(@Query("appid") String appId);
    }

    private final App _app;
    private final Service _service;
    private final SharedPreferences _prefs;

    GachaRepository(App app) {
        _app = app;
        _service = app.getNetworkComponent().getRetrofitJson().create(Service.class);
        _prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Fetches the gacha info. Either callback runs once on the main thread: onError on a network
     * or HTTP failure or an empty reply. Unsubscribe to drop the result.
     */
    public Subscription getGachaInfo(Action1<GachaInfo> onSuccess, Action1<Throwable> onError) {
        return _service.getGachaInfo(_app.getString(R.string.app_id))
                .flatMap(info -> info == null
                        ? Observable.<GachaInfo>error(new IOException("empty gacha info"))
                        : Observable.just(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }

    public void enableGachaFunction(boolean enable) {
        _prefs.edit().putBoolean(KEY_FUNCTION, enable).apply();
    }

    public boolean isEnableGachaFunction() {
        return _prefs.getBoolean(KEY_FUNCTION, false);
    }

    public void enableGachaLightEffect(boolean enable) {
        _prefs.edit().putBoolean(KEY_LIGHT_EFFECT, enable).apply();
    }

    public boolean isEnableGachaLightEffect() {
        return _prefs.getBoolean(KEY_LIGHT_EFFECT, false);
    }

    public int getRestCoin() {
        return _prefs.getInt(KEY_REST_COIN, 0);
    }

    public void setRestCoin(int coin) {
        _prefs.edit().putInt(KEY_REST_COIN, coin).apply();
    }

    public long getLastAddedCoinDate() {
        return _prefs.getLong(KEY_LAST_ADDED_COIN_DATE, 0L);
    }

    public void setLastAddedCoinDate(long date) {
        _prefs.edit().putLong(KEY_LAST_ADDED_COIN_DATE, date).apply();
    }
}

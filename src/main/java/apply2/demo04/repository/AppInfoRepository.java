package apply2.demo04.repository;

import android.app.Application;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.model.Billboard;
import apply2.demo04.model.PachiSlotInfo;
import apply2.demo04.model.SlotInfo;
import apply2.demo04.pachi_slot.PachiSlotDataManager;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * App info from the server: which of slot and pachi slot exist and are shown, the billboard, and
 * the slot and pachi-slot settings. It also reports slot and pachi-slot use.
 */
public class AppInfoRepository {
    private static final String EVENT_OPEN_SLOT = "open_slot";
    private static final String EVENT_PLAY_SLOT = "play_slot";
    private static final String EVENT_OPEN_PACHI_SLOT = "open_pachi_slot";
    private static final String EVENT_PLAY_PACHI_SLOT = "play_pachi_slot";

    /**
     * Reply of app-info.php. All flags false (the value used when nothing could be fetched) leaves
     * the menus as they are.
     */
    public static class AppInfo {
        public boolean existsSlot;
        public boolean displaySlot;
        public boolean existsPachiSlot;
        public boolean displayPachiSlot;
        Billboard billboard;
        SlotInfo slotInfo;
        PachiSlotInfo pachiSlotInfo;
    }

    /** Which game settings setup should fetch, by whether the menus hold "slot" and "pachi". */
    public static class Request {
        final boolean slotMenu;
        final boolean pachiMenu;

        public Request(boolean slotMenu, boolean pachiMenu) {
            this.slotMenu = slotMenu;
            this.pachiMenu = pachiMenu;
        }
    }

    interface JsonService {
        @GET("api/app-info.php")
        Observable<AppInfo> getAppInfo(@Query("appid") String appId, @Query("devid") String deviceId,
                                       @Query("slot") int slot, @Query("pachi") int pachi);
    }

    interface DefaultService {
        @GET("api/app-usage.php")
        Observable<ResponseBody> notifyUsage(@Query("appid") String appId, @Query("devid") String deviceId,
                                             @Query("event") String event);
    }

    private final App _app;
    private final JsonService _jsonService;
    private final DefaultService _defaultService;

    AppInfoRepository(App app) {
        _app = app;
        _jsonService = app.getNetworkComponent().getRetrofitJson().create(JsonService.class);
        _defaultService = app.getNetworkComponent().getRetrofitDefault().create(DefaultService.class);
    }

    /**
     * Fetches the app info and stores the billboard, plus the slot info and the pachi-slot data
     * when the request asks for them. The callback then runs exactly once, on a background thread;
     * offline or on a failed fetch it gets an AppInfo with every flag false and nothing is stored.
     */
    public void setup(Action1<AppInfo> callback, Request request) {
        fetch(request.slotMenu, request.pachiMenu)
                .subscribeOn(Schedulers.io())
                .map(info -> {
                    store(info, request);
                    return info;
                })
                .onErrorReturn(e -> {
                    Timber.e(e, "app info");
                    return new AppInfo();
                })
                .subscribe(callback);
    }

    /**
     * Fetches the billboard again and stores it. The callback runs on the main thread; on failure
     * it gets the billboard held so far.
     */
    public Subscription getBillboard(Action1<Billboard> callback) {
        return fetch(false, false)
                .subscribeOn(Schedulers.io())
                .map(info -> {
                    ResourceManager2.GetInstance().GetAppHoldData().setBillboard(info.billboard);
                    return info.billboard;
                })
                .onErrorReturn(e -> {
                    Timber.e(e, "billboard");
                    return ResourceManager2.GetInstance().GetAppHoldData().getBillboard();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    public void notifyOpenSlot(Application application) {
        notifyUsage(application, EVENT_OPEN_SLOT);
    }

    public void notifyPlayingSlot(Application application) {
        notifyUsage(application, EVENT_PLAY_SLOT);
    }

    public void notifyOpenPachiSlot(Application application) {
        notifyUsage(application, EVENT_OPEN_PACHI_SLOT);
    }

    public void notifyPlayingPachiSlot(Application application) {
        notifyUsage(application, EVENT_PLAY_PACHI_SLOT);
    }

    /** A null body (the reply "null") counts as a failure. */
    private Observable<AppInfo> fetch(boolean slot, boolean pachi) {
        return _jsonService.getAppInfo(_app.getString(R.string.app_id), _app.getResourceReader().GetDeviceID(),
                                       slot ? 1 : 0, pachi ? 1 : 0)
                .flatMap(info -> info == null
                        ? Observable.<AppInfo>error(new IllegalStateException("empty app info"))
                        : Observable.just(info));
    }

    private void store(AppInfo info, Request request) {
        ResourceManager2 resourceManager = ResourceManager2.GetInstance();
        resourceManager.GetAppHoldData().setBillboard(info.billboard);
        if (request.slotMenu) {
            resourceManager.GetAppHoldData().setSlotInfo(info.slotInfo);
        }
        if (request.pachiMenu && info.pachiSlotInfo != null) {
            PachiSlotDataManager dataManager = resourceManager.GetPreferenceData().getPachiSlotDataManager();
            dataManager.setData(info.pachiSlotInfo);
            dataManager.commit();
        }
    }

    /** Fire and forget: the reply and any failure are ignored. */
    private void notifyUsage(Application application, String event) {
        _defaultService.notifyUsage(application.getString(R.string.app_id), _app.getResourceReader().GetDeviceID(), event)
                .subscribeOn(Schedulers.io())
                .subscribe(body -> body.close(), e -> Timber.w(e, "app usage %s", event));
    }
}

/*
 * Holds the slot game's state: remaining points, server and local reset times, first-boot flag,
 * hit rate and popup text. setData merges server data and resets the local points and flags when
 * the server reset time is newer or a calendar day has passed since the last local reset. Most
 * setters write to SharedPreferences at once, while commit and reload sync the main values as a
 * group. The writing setters need _prefs, which is set only by the constructor or by
 * refreshContext when given a non-null context.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.content.SharedPreferences;

import apply2.demo04.App;
import apply2.demo04.lib.chrono.ChronoUtility;
import apply2.demo04.model.PachiSlotInfo;
import apply2.demo04.repository.PachiSlotRepository;

/**
 * パチスロの必要なデータを一括管理する
 */
public final class PachiSlotDataManager {
    private static final String PREFS_NAME = "pachi_slot_data";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String TIME_FORMAT_YMD = "yyyy-MM-dd";
    /**
     * Bit flags OR-ed together in setData; any non-zero result triggers the local reset.
     */
    private static final int FLAG_SERVER_RESET = 1;
    private static final int FLAG_PASSED_A_DAY = 2;

    private static final String KEY_ALREADY_HIT = "already_hit";
    private static final String KEY_FIRST_BOOT_FROM_LAST_LAUNCH = "first_boot_from_last_launch";
    private static final String KEY_SERVER_RESET_TIME = "server_reset_time";
    private static final String KEY_LOCAL_RESET_TIME = "local_reset_time";
    private static final String KEY_REST_POINT = "rest_point";
    private static final String KEY_LATEST_HIT_DATETIME = "latest_hit_datetime";

    /** 初回シーン起動時か否か(アプリ起動からの) */
    private boolean _isFirstBootFromLastLaunch;
    /** 最終の本部リセット日時 */
    private String _serverResetTime;
    /** 最終のローカルリセット日時 */
    private String _localResetTime;
    /** 残りポイント */
    private int _restPoint;
    /** 当選確率 */
    private int _hitRate;

    /** ポップアップタイトル */
    private String _popupTitle;
    /** ポップアップメッセージ */
    private String _popupDescription;

    private Context _appContext;
    private SharedPreferences _prefs;
    private PrivilegeDataManager _privilegeDataMgr;
    private PachiSlotRepository _repo;

    public PachiSlotDataManager(Context context) {
        _isFirstBootFromLastLaunch = false;
        // Placeholders used when there is no context; reload replaces them with the stored values.
        _serverResetTime = ChronoUtility.systemDefaultTime();
        _localResetTime = ChronoUtility.systemDefaultTime();
        _restPoint = 0;
        _hitRate = 0;
        _popupTitle = "";
        _popupDescription = "";

        // With a null context, _prefs stays null, so commit and reload do nothing.
        if (context == null) { return; }
        _appContext = context;
        _prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        _privilegeDataMgr = new PrivilegeDataManager(context);
        // The application context must be App, or the cast fails.
        _repo = ((App)context.getApplicationContext()).repositories().pachiSlot();
        reload();
    }

    public void setData(PachiSlotInfo data) {
        int flags = 0;
        // サーバーリセット日時
        if (ChronoUtility.getTimeMillisec(_serverResetTime, TIME_FORMAT)
                < ChronoUtility.getTimeMillisec(data.reset, TIME_FORMAT)) {
            // Set only when the server's reset time is strictly later than the one stored.
            flags |= FLAG_SERVER_RESET;
        }
        // 最後のローカルリセットからの経過時間
        if (passedOneDayFromLastLocalReset()) {
            flags |= FLAG_PASSED_A_DAY;
        }

        // サーバーリセット日時が更新された場合は保存
        if ((flags & FLAG_SERVER_RESET) > 0) {
            setServerResetTime(data.reset);
        }

        // いずれかの条件を満たした場合のみローカルデータをリセット
        if (flags != 0) {
            // An unparsable coin value leaves the points at 0; for example, "15" gives 15.
            int point = 0;
            try {
                point = Integer.parseInt(data.coin);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            setRestPoint(point);
            setLocalResetTime(ChronoUtility.getDateTime(TIME_FORMAT));
            // setAlreadyHit(false) stores nothing; isAlreadyHit compares the last hit time with
            // the new reset time instead.
            setAlreadyHit(false);
            setFirstBootFromLastLaunch(true);
        }

        // Popup text, rate and privilege items are taken from every update, not only on a reset.
        _popupTitle = data.title;
        _popupDescription = data.description;
        try {
            _hitRate = Integer.parseInt(data.rate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // An unparsable rate falls back to 0.
            _hitRate = 0;
        }
        _privilegeDataMgr.setPrivilegeInfo(data.items);
    }

    public void refreshContext(Context context) {
        // An unchanged or null context is ignored. Unlike the constructor, this does not call
        // reload.
        if (_appContext == context) { return; }
        if (context == null) { return; }
        _appContext = context;
        _prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        _privilegeDataMgr = new PrivilegeDataManager(context);
        _repo = ((App)context.getApplicationContext()).repositories().pachiSlot();
    }

    /**
     * Writes four values in one edit; the hit rate and popup text are not persisted here.
     */
    public void commit() {
        if (_prefs == null) { return; }
        _prefs.edit()
                .putBoolean(KEY_FIRST_BOOT_FROM_LAST_LAUNCH, _isFirstBootFromLastLaunch)
                .putString(KEY_SERVER_RESET_TIME, _serverResetTime)
                .putString(KEY_LOCAL_RESET_TIME, _localResetTime)
                .putInt(KEY_REST_POINT, _restPoint)
                .commit();
    }

    /**
     * Reads back the same four keys that commit writes.
     */
    public void reload() {
        if (_prefs == null) { return; }
        _isFirstBootFromLastLaunch  = _prefs.getBoolean(KEY_FIRST_BOOT_FROM_LAST_LAUNCH, false);
        _serverResetTime            = _prefs.getString(KEY_SERVER_RESET_TIME, ChronoUtility.systemDefaultTime());
        _localResetTime             = _prefs.getString(KEY_LOCAL_RESET_TIME, ChronoUtility.systemDefaultTime());
        _restPoint                  = _prefs.getInt(KEY_REST_POINT, 0);
    }

    int getRestPoint() { return _restPoint; }
    void setRestPoint(int point) {
        _restPoint = point;
        _prefs.edit().putInt(KEY_REST_POINT, _restPoint).commit();
    }

    int getHitRate() { return _hitRate; }

    public boolean isLightVersion() {
        return _repo.isEnablePachiSlotLightEffect();
    }

    /**
     * Before the server reset time, a hit counts only if it happened today; from the reset time
     * on, it counts only if it happened at or after the reset.
     */
    public boolean isAlreadyHit() {
        long now = System.currentTimeMillis();
        long reset = ChronoUtility.getTimeMillisec(_serverResetTime, TIME_FORMAT);
        String datetime = getLatestHitDatetime();
        if (now < reset) {
            return ChronoUtility.isToday(datetime, TIME_FORMAT);
        } else {
            return ChronoUtility.getTimeMillisec(datetime, TIME_FORMAT) >= reset;
        }
    }
    /**
     * Only true is recorded, as the current time.
     */
    void setAlreadyHit(boolean hit) { if (hit) { setLatestHitDatetime(ChronoUtility.getDateTime(TIME_FORMAT)); } }

    String getPopupTitle() { return _popupTitle; }
    String getPopupDescription() { return _popupDescription; }

    private boolean passedOneDayFrom(String dateTimeStr) {
        // Cutting the time down to a date makes the comparison count calendar days rather than
        // 24-hour spans.
        String dateStr = ChronoUtility.reformat(dateTimeStr, TIME_FORMAT, TIME_FORMAT_YMD);
        return ChronoUtility.compareWithCurrent(dateStr, TIME_FORMAT_YMD) >= 1;
    }
    private boolean passedOneDayFromLastLocalReset() {
        return passedOneDayFrom(_localResetTime);
    }

    boolean isFirstBootFromLastLaunch() { return _isFirstBootFromLastLaunch; }
    void setFirstBootFromLastLaunch(boolean value) {
        _isFirstBootFromLastLaunch = value;
        _prefs.edit().putBoolean(KEY_FIRST_BOOT_FROM_LAST_LAUNCH, _isFirstBootFromLastLaunch).commit();
    }

    PrivilegeDataManager getPrivilegeDataManager() { return _privilegeDataMgr; }

    private void setServerResetTime(String datetime) {
        _serverResetTime = datetime;
        _prefs.edit().putString(KEY_SERVER_RESET_TIME, _serverResetTime).commit();
    }
    private void setLocalResetTime(String datetime) {
        _localResetTime = datetime;
        _prefs.edit().putString(KEY_LOCAL_RESET_TIME, _localResetTime).commit();
    }

    /**
     * Falls back to systemDefaultTime when no hit has been stored.
     */
    private String getLatestHitDatetime() { return _prefs.getString(KEY_LATEST_HIT_DATETIME, ChronoUtility.systemDefaultTime()); }
    private void setLatestHitDatetime(String datetime) {
        _prefs.edit().putString(KEY_LATEST_HIT_DATETIME, datetime).commit();
    }
}

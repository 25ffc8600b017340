/*
 * Splash screen that loads the shop's menu and category data, restarts the beacon scan service,
 * and then opens either user registration or the main menu. In onCreate a background observable
 * runs requestMenuInfo, which reads menus from the local database when offline, or downloads and
 * parses menu XML, reconciles it with stored rows and refreshes map data when needed. After app
 * info setup, slot or pachi menus may be dropped and setting flags are written. A timer then keeps
 * the splash up until at least 1500 ms after loading began. m_menus and m_aryCategory are filled
 * on worker threads and read when navigating; onDestroy cancels both subscriptions.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import apply2.demo04.ibeacon.BeaconScanService;
import apply2.demo04.ibeacon.BeaconVisitInfoDelegate;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.repository.AppInfoRepository;
import apply2.demo04.repository.Repositories;
import apply2.demo04.resource.IResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RDeviceManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ShopappSplash extends Activity {
    private Activity m_csActivity = null;
    private ArrayList<DocCategoryInfo> m_aryCategory = new ArrayList<>();
    /**
     * Keyed by module ID. Filled by requestMenuInfo on a worker thread, pruned in the app info
     * callback, and read on the main thread by checkAndStartActivity.
     */
    private final Map<String, DocMenuInfo> m_menus = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        m_csActivity = this;

        // Must run before checkAndStartActivity reads preference data from the same manager.
        ResourceManager2.GetInstance().Initialize(getApplicationContext());

        // Bluetooth LE scanning is only available from API 18, so the service is started only on
        // those devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // iBeaconのスキャンサービスが動いてなければ起動
            if (!isBeaconServiceAlive()) {
                startService(new Intent(this, BeaconScanService.class));
            } else {
                // 既に起動していた場合は一度停止してから再起動させる
                stopService(new Intent(this, BeaconScanService.class));
                startService(new Intent(this, BeaconScanService.class));
            }
        }
        // The visit delegate is created on every API level, not only where the scan service runs.
        m_visitInfoDelegate = BeaconVisitInfoDelegate.create(this);
        m_visitInfoDelegate.onCreate();
        m_visitInfoDelegate.flushVisitInfo();

        // All loading runs on a new thread. Any error reaches showErrorDialog on the main thread,
        // and the emitted value itself is ignored.
        _currentState = Observable.unsafeCreate(it -> {
            long basetime = System.currentTimeMillis();
            int result = requestMenuInfo();
            if (result < 0) {
                Timber.e("Error");
                // observeOn takes a null error for completion, so the dialog needs a real one.
                it.onError(new IllegalStateException("menu not loaded"));
                return;
            }

            // Device ID registration happens only after menus loaded successfully, and its result
            // is not checked.
            new HttpRequest().PostRegDeviceID(App.GetInstance().getAppId(), App.GetInstance().getResourceReader().GetDeviceID());

            ((App) getApplication()).repositories().appInfo().setup(appInfo -> {
                // A slot menu is removed only when app info reports it exists but must not be
                // displayed. The Request built below reads the "slot" and "pachi" keys before
                // setup runs, so it sees the menus before any removal.
                if (appInfo.existsSlot && !appInfo.displaySlot) {
                    m_menus.remove("slot");
                }
                if (appInfo.existsPachiSlot && !appInfo.displayPachiSlot) {
                    m_menus.remove("pachi");
                }

                setupSettingFlags(m_menus);

                // Example: if loading took 400 ms, the timer waits 1100 ms; if it took 2000 ms,
                // the value is negative and the timer fires at once with 0.
                long remainingTime = 1500L - (System.currentTimeMillis() - basetime);
                _timer = Observable.timer(remainingTime <= 0 ? 0L : remainingTime,
                                 TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(vd -> checkAndStartActivity(), e -> finish());
                // If onDestroy cancelled the outer subscription while this callback ran, the new
                // timer is cancelled too, so no activity is started from a destroyed splash.
                if (it.isUnsubscribed()) {
                    _timer.unsubscribe();
                }

                it.onNext(null);
                it.onCompleted();
            }, new AppInfoRepository.Request(m_menus.containsKey("slot"),
                                             m_menus.containsKey("pachi")));
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> { }, e -> showErrorDialog());
    }

    @Override
    public void onDestroy() {
        m_visitInfoDelegate.onDestroy();
        m_visitInfoDelegate = null;
        if (!_currentState.isUnsubscribed()) {
            _currentState.unsubscribe();
        }
        // Reads the volatile field once so the null check and unsubscribe act on the same
        // subscription.
        Subscription timer = _timer;
        if (timer != null && !timer.isUnsubscribed()) {
            timer.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Returns 0 on success and -1 on any failure, or passes on the result of requestMapInfo. The
     * offline path only loads stored menus and categories and never checks map data.
     */
    private int requestMenuInfo() {
        ArrayList<DocMapInfo> maparray;
        RDBShopapp oShopapp;
        int result = 0;
        if (!RDeviceManager.isNetWorkConnected(m_csActivity)) {
            oShopapp = new RDBShopapp();
            // DB接続
            if (!oShopapp.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8))
                return -1;
            oShopapp.getMenuInfo(m_menus);
            m_aryCategory = oShopapp.GetCategoryInfoTable(null, null);
            oShopapp.CloseDB();
            return 0;
        }

        // The app ID string resource must parse as an integer, or parseInt throws.
        InputStream istream = HttpRequest.PostGetMenuData(Integer.parseInt(getApplicationContext().getString(R.string.app_id)));
        if (istream == null)
            return -1;

        RXmlParser oParser = new RXmlParser();
        boolean parsed = oParser.GetMenuXmlData(m_csActivity, istream, m_aryCategory, new RXmlParser.MenuInsertListener() {
            // Counts menus in XML order so convertMapToArray can restore that order. If a module
            // ID repeats, the later entry replaces the earlier one, but the counter still
            // advances.
            int position = 0;

            @Override
            public void insert(DocMenuInfo menuInfo) {
                menuInfo.m_iPosition = position++;
                m_menus.put(menuInfo.m_strModuleID, menuInfo);
            }
        });
        // The stream is closed whether or not parsing succeeded; a failed close is only logged.
        try {
            istream.close();
        } catch (IOException e) {
            Timber.d(e);
        }
        if (!parsed)
            return -1;

        oShopapp = new RDBShopapp();
        // DB接続
        if (!oShopapp.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8))
            return -1;

        // Update flags are compared against the stored rows before anything is deleted. Then
        // categories are cleared, stale menus deleted, and the new menus and categories written.
        Map<String, DocMenuInfo> oldMenus = new HashMap<>();
        oShopapp.getMenuInfo(oldMenus);
        SetUpdateFlag(m_menus, oldMenus);
        oShopapp.DeleteAllCategoryTable();
        DeleteMenuInfo(oShopapp, m_menus, oldMenus);

        for (Map.Entry<String, DocMenuInfo> newMenu : m_menus.entrySet()) {
            oShopapp.UpdateMenuInfoTable(newMenu.getValue());
        }
        for (int idx = 0; idx < m_aryCategory.size(); idx++) {
            oShopapp.UpdateCategoryInfoTable(m_aryCategory.get(idx));
        }

        DocMenuInfo mapMenu = m_menus.get("map");
        if (mapMenu != null) {
            Timber.d("map exits");
            maparray = oShopapp.GetMapInfoTable(null, null);
            // Map data is downloaded when the table is empty or the map menu is still flagged for
            // update after SetUpdateFlag.
            if ((maparray.size() == 0) || mapMenu.m_bUpdate) {
                result = requestMapInfo();
                // The database is closed before the failure code is returned.
                if (result != 0) {
                    oShopapp.CloseDB();
                    return result;
                }
            }
        }

        // DB接続クローズ
        oShopapp.CloseDB();
        return result;
    }

    private int requestMapInfo() {
        // Being offline here makes the whole menu load fail, not just the map step.
        if (!RDeviceManager.isNetWorkConnected(m_csActivity)) {
            return -1;
        }
        // 地図情報リクエスト
        InputStream istream = HttpRequest.PostGetMapData(Integer.parseInt(getApplicationContext().getString(R.string.app_id)));
        if (istream == null)
            return -1;
        RXmlParser oParser = new RXmlParser();
        ArrayList<DocMapInfo> m_aryMap = oParser.GetMapXmlData(istream);
        try {
            istream.close();
        } catch (IOException e) {
            Timber.d(e);
        }
        RDBShopapp oShopapp = new RDBShopapp();
        // DB接続
        if (!oShopapp.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8))
            return -1;
        // Old map rows are cleared only once the database has opened, then the parsed rows are
        // written one by one.
        oShopapp.DeleteAllMapTable();
        for (int i = 0; i < m_aryMap.size(); ++i) {
            oShopapp.UpdateMapInfoTable(m_aryMap.get(i));
        }

        oShopapp.CloseDB();
        return 0;
    }

    /**
     * Clears m_bUpdate only for a new menu that has a stored row under the same key with the same
     * category and whose last-modified time is not later than the stored one. Other menus keep the
     * flag the parser set. Example: stored and new both at 10:00 give compareTo 0, so no update;
     * new at 11:00 is positive, so the flag stays.
     */
    public void SetUpdateFlag(Map<String, DocMenuInfo> newMap, Map<String, DocMenuInfo> oldMap) {
        if (newMap == null || oldMap == null) {
            return;
        }
        // update flag
        for (Map.Entry<String, DocMenuInfo> newMenu : newMap.entrySet()) {
            DocMenuInfo oldMenu = oldMap.get(newMenu.getKey());
            if (oldMenu == null) {
                continue;
            }
            DocMenuInfo newMenuInfo = newMenu.getValue();
            if (!newMenuInfo.m_strCategoryID.equals(oldMenu.m_strCategoryID)) {
                continue;
            }

            Timber.d(transformCalendar(oldMenu.m_strModuleName + ":OldLastModified ", oldMenu.m_csLastModified));
            Timber.d(transformCalendar(newMenuInfo.m_strModuleName + ":NewLastModified ", newMenuInfo.m_csLastModified));

            if (0 >= newMenuInfo.m_csLastModified.compareTo(oldMenu.m_csLastModified)) {
                newMenu.getValue().m_bUpdate = false;
                Timber.d("%s:%s", newMenuInfo.m_strModuleName, "No Update");
            }
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so five past nine
     * prints as "9:5".
     */
    private String transformCalendar(String text, Calendar cal) {
        StringBuilder sb = new StringBuilder(text);
        sb.append(cal.get(Calendar.YEAR));
        sb.append("-");
        sb.append(cal.get(Calendar.MONTH) + 1);
        sb.append("-");
        sb.append(cal.get(Calendar.DAY_OF_MONTH));
        sb.append(" ");
        sb.append(cal.get(Calendar.HOUR_OF_DAY));
        sb.append(":");
        sb.append(cal.get(Calendar.MINUTE));
        sb.append(":");
        sb.append(cal.get(Calendar.SECOND));
        return sb.toString();
    }

    /**
     * Deletes stored menus whose key is gone from the new map or whose category changed. Menus
     * with a changed category are written again afterwards by UpdateMenuInfoTable.
     */
    public void DeleteMenuInfo(RDBShopapp oShopapp, Map<String, DocMenuInfo> newMap, Map<String, DocMenuInfo> oldMap) {
        if (newMap == null || oldMap == null) {
            return;
        }
        // Delete MenuTable
        for (Map.Entry<String, DocMenuInfo> oldMenu : oldMap.entrySet()) {
            DocMenuInfo newMenu = newMap.get(oldMenu.getKey());
            // 新同一メニューがある かつ menu の categoryがあってればdeleteとしない
            if (newMenu != null && newMenu.m_strCategoryID.equals(oldMenu.getValue().m_strCategoryID)) {
                continue;
            }
            oShopapp.DeleteMenuTable(oldMenu.getValue());
        }
    }

    /** 次アクティビティへ遷移 */
    private void checkAndStartActivity() {
        IResource.Reader reader = App.GetInstance().getResourceReader();
        boolean beUserRegistration = reader.IsEnableUserRegistration();
        // It is the first launch while the stored isLaunched preference is still false.
        boolean beFirstLaunch = !ResourceManager2.GetInstance().GetPreferenceData().isLaunched;

        if (beFirstLaunch && beUserRegistration) {
            RIntentManager.StartIntentUserRegistration(m_csActivity, m_aryCategory, convertMapToArray(m_menus), true);
        } else {
            RIntentManager.StartIntentMainMenu(m_csActivity, m_aryCategory, convertMapToArray(m_menus));
        }
        // Finishing removes the splash, so Back does not return to it.
        finish();
    }

    private ArrayList<DocMenuInfo> convertMapToArray(Map<String, DocMenuInfo> map) {
        ArrayList<DocMenuInfo> menuInfos = new ArrayList<>();
        for (Map.Entry<String, DocMenuInfo> entry : map.entrySet()) {
            menuInfos.add(entry.getValue());
        }
        // Sorts ascending by m_iPosition, turning the unordered map back into XML order, or into
        // the stored order on the offline path.
        Collections.sort(menuInfos, (next, prev) -> next.m_iPosition < prev.m_iPosition ? -1 : (next.m_iPosition > prev.m_iPosition ? 1 : 0));
        return menuInfos;
    }

    private BeaconVisitInfoDelegate m_visitInfoDelegate;
    private Subscription _currentState;
    /**
     * Volatile because it is written on a worker thread and read in onDestroy on the main thread.
     */
    private volatile Subscription _timer;

    private void showErrorDialog() {
        // Pressing the dialog button finishes the splash without navigating.
        RAlertDialog.RMessageBox(this, getString(R.string.STR_MSG_ERROR), (dialog, which) -> finish());
    }

    private boolean isBeaconServiceAlive() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices is deprecated on newer platforms and reports only the caller's own
        // services, which is enough because the check looks only for this app's scan service.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : services) {
            if (serviceInfo.service.getClassName().equals(BeaconScanService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each flag follows whether its menu key is present. A "pachi" menu removed in the app info
     * callback therefore also disables the pachi-slot function.
     */
    private void setupSettingFlags(Map<String, DocMenuInfo> menuInfos) {
        IResource.Writer writer = App.GetInstance().getResourceWriter();
        Repositories repositories = ((App) getApplication()).repositories();
        // !Note: ユーザー登録使用フラグ
        DocMenuInfo userMenu = menuInfos.get("user");
        if (userMenu != null) {
            writer.EnableUserRegistration(true);
        } else {
            writer.EnableUserRegistration(false);
        }

        // !Note: パチスロ・ガチャ利用フラグ
        repositories.pachiSlot().enablePachiSlotFunction(menuInfos.get("pachi") != null);
        repositories.gacha().enableGachaFunction(menuInfos.get("gacha") != null);
    }
}

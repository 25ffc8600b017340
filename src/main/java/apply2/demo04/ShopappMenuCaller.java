/*
 * Maps menu type keys to actions that open the matching screen, mostly through RIntentManager and
 * in a few cases through a direct Intent. The table is filled once in the static initializer and
 * only read afterwards by call. A caller fills a CallInfo, passes a key, and learns from the
 * boolean whether any action ran. Several keys share one action instance. The four iBeacon keys
 * exist only on API level 18 (JELLY_BEAN_MR2) and above.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import apply2.demo04.ar.ShopappAr;
import apply2.demo04.manager.ResourceManager2;

import java.util.Map;
import java.util.TreeMap;

import fenlelin.RLib.RPreferences;

/**
 * メニュー呼び出しクラス
 *
 */
public final class ShopappMenuCaller {

    /**
     * Keys are matched exactly and case-sensitively, so "Game" does not find "game". The map is
     * written only during class initialization.
     */
    private final static Map<String, MenuCaller> CALLER;

    /**
     * This instance is shared by many keys, such as "movie", "phone", "link" and "share", so a
     * change here changes all of them.
     */
    private final static MenuCaller SHOP_LIST_CALLER = info -> RIntentManager.StartIntentModuleShopList(info.activity, info.doc);
    /**
     * Both "staff" and "staff2" use this action with the same fixed second argument 0. The catalog
     * action below passes 1 for "catalog2" through "catalog4".
     */
    private final static MenuCaller STAFF_CALLER = info -> RIntentManager.StartIntentModuleStaff(info.activity, 0, info.doc);
    private final static MenuCaller CATALOG_CALLER = info -> RIntentManager.StartIntentModuleCatalog(info.activity, 1, info.doc);
    private final static MenuCaller PAMPHLET_CALLER = info -> RIntentManager.StartIntentModulePamphlet(info.activity, info.doc);

    static {
        CALLER = new TreeMap<>();
        CALLER.put("game", info -> {
            // The stored clear flag defaults to 0 when the preference is absent. In this table,
            // only the "game" action reads info.prefs, so prefs must be set for this key.
            int clearFlag = info.prefs.GetPreferencesInt(info.activity.getString(R.string.PRE_KEY_GAME_CLEAR_FLAG), 0);
            RIntentManager.StartIntentModuleGame(info.activity, clearFlag, info.doc);
        });

        CALLER.put("shopinfo", info -> RIntentManager.StartIntentModuleShopInfo(info.activity, info.doc));

        CALLER.put("message", info -> RIntentManager.StartIntentModuleMessage(info.activity, info.doc));
        CALLER.put("message_ex", info -> RIntentManager.StartIntentModuleMessageEx(info.activity, info.doc));

        CALLER.put("movie", SHOP_LIST_CALLER);
        CALLER.put("coupon", info -> RIntentManager.StartIntentModuleCouponList(info.activity, info.doc));
        CALLER.put("coupon_ex", info -> RIntentManager.StartIntentModuleLimitedCouponList(info.activity, info.doc));
        CALLER.put("staff", STAFF_CALLER);
        CALLER.put("staff2", STAFF_CALLER);
        CALLER.put("catalog2", CATALOG_CALLER);
        CALLER.put("catalog3", CATALOG_CALLER);
        CALLER.put("catalog4", CATALOG_CALLER);
        CALLER.put("membership", SHOP_LIST_CALLER);
        CALLER.put("phone", SHOP_LIST_CALLER);
        CALLER.put("twitter", SHOP_LIST_CALLER);
        CALLER.put("facebook", SHOP_LIST_CALLER);
        CALLER.put("tabelog", SHOP_LIST_CALLER);
        CALLER.put("gallery", info -> RIntentManager.StartIntentModuleGallery(info.activity, info.doc));
        CALLER.put("link", SHOP_LIST_CALLER);
        CALLER.put("link2", SHOP_LIST_CALLER);

        CALLER.put("recruit", info -> RIntentManager.StartIntentModuleRecruit(info.activity, info.doc));
        CALLER.put("inquiry", SHOP_LIST_CALLER);
        CALLER.put("site", SHOP_LIST_CALLER);
        CALLER.put("external_request", SHOP_LIST_CALLER);
        CALLER.put("shopping", SHOP_LIST_CALLER);
        CALLER.put("blog", SHOP_LIST_CALLER);
        CALLER.put("point", info -> RIntentManager.StartIntentModulePoint(info.activity, info.doc));
        CALLER.put("share", SHOP_LIST_CALLER);
        // The settings action uses only the activity and ignores doc.
        CALLER.put("config", info -> RIntentManager.StartIntentModuleSetting(info.activity));

        CALLER.put("pamphlet", PAMPHLET_CALLER);
        CALLER.put("pamphlet2", PAMPHLET_CALLER);
        CALLER.put("pamphlet3", PAMPHLET_CALLER);

        CALLER.put("qrcode", info -> RIntentManager.StartIntentModuleQRCode(info.activity, info.doc));
        CALLER.put("hgallery", info -> RIntentManager.StartIntentModuleHGallery(info.activity, info.doc));
        CALLER.put("slot", info -> RIntentManager.StartIntentModuleSlot(info.activity, info.doc));
        CALLER.put("sudoku", info -> RIntentManager.StartIntentModuleSudoku(info.activity, info.doc));
        CALLER.put("myphoto", info -> RIntentManager.StartIntentModuleMyPhoto(info.activity, info.doc));
        CALLER.put("voteindex", info -> {
            // Initialize runs on the shared VoteManager instance every time this menu opens,
            // before the loading screen is started.
            VoteManager voteManager = VoteManager.GetInstance();
            voteManager.Initialize();

            Intent it = new Intent(info.activity, Activity_Vote_Loading.class);
            info.activity.startActivity(it);
        });
        CALLER.put("ar", info -> {
            Intent it = new Intent(info.activity, ShopappAr.class);
            info.activity.startActivity(it);
        });

        // アンケート・パチスロ・ガチャ
        CALLER.put("enquete", info -> RIntentManager.StartIntentModuleMemberSegmentPushNotification(info.activity, info.doc));

        CALLER.put("pachi", info -> {
            // The cast throws ClassCastException unless the application object is an App. The open
            // is reported before the hit flag is read.
            App app = (App) info.activity.getApplication();
            app.repositories().appInfo().notifyOpenPachiSlot(info.activity.getApplication());

            // A stored hit opens the privilege screen. Otherwise the slot screen opens.
            boolean isAlreadyHit = ResourceManager2.GetInstance().GetPreferenceData().getPachiSlotDataManager().isAlreadyHit();
            if (isAlreadyHit) {
                RIntentManager.StartIntentModulePachiSlotPrivilege(info.activity, info.doc);
            } else {
                RIntentManager.StartIntentModulePachiSlot(info.activity, info.doc);
            }
        });

        CALLER.put("gacha", info -> RIntentManager.StartIntentModuleGacha(info.activity, info.doc));

        // Below API 18 these keys are never registered, so call returns false for them.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            CALLER.put("iBeacon_news", info -> RIntentManager.StartIntentModuleIBeaconNews(info.activity, info.doc));
            CALLER.put("iBeacon_point", info -> RIntentManager.StartIntentModuleIBeaconPoint(info.activity, info.doc));
            CALLER.put("iBeacon_product", info -> RIntentManager.StartIntentModuleIbeaconProduct(info.activity, info.doc));
            CALLER.put("iBeacon_coupon", info -> RIntentManager.StartIntentModuleIbeaconCoupon(info.activity, info.doc));
        }
    }

    /**
     * 呼び出し要求を行う。
     *
     * @param callInfo 呼び出し情報。
     * @param key 呼び出しの種別キー。
     * @return true:呼出対象あり / false:呼出対象なし
     */
    public static boolean call(CallInfo callInfo, String key) {
        // TreeMap with natural ordering throws NullPointerException on a null key, so key must be
        // non-null. An unknown key starts nothing and gives false.
        MenuCaller c = CALLER.get(key);
        if (c != null) {
            c.call(callInfo);
            return true;
        }
        return false;
    }

    /**
     * These are plain mutable holders. Every action reads activity, prefs is read only for "game",
     * and doc is passed on by most actions.
     */
    public static class CallInfo {
        public Activity activity;
        public RPreferences prefs;

        public DocMenuInfo doc;
    }

    /**
     * Each action runs synchronously inside call, on the caller's thread.
     */
    interface MenuCaller {
        void call(CallInfo info);
    }
}

/*
 * Static helpers that open each screen of the app by building an explicit Intent to one Activity
 * class and starting it from the caller. Most helpers attach the current menu entry under the key
 * text read from R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO, so the target screen must read it back
 * with that same resource key. The menu and registration screens receive the category and menu
 * lists, and the gallery screens receive image lists. The main-menu and game helpers choose the
 * target class at run time, and the two coupon-detail helpers start for a result. The class keeps
 * no state, and its private constructor keeps other classes from creating instances.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apply2.demo04.ap2.ShopappMainMenu2;
import apply2.demo04.ap2.ShopappRecruit;
import apply2.demo04.ap2.ShopappUserRegistration;
import apply2.demo04.gacha.ShopappGachaActivity;
import apply2.demo04.pachi_slot.ShopappPachiSlotActivity;
import apply2.demo04.pachi_slot.ShopappPachiSlotPrivilegeActivity;
import apply2.demo04.push_notification.ShopappMemberSegmentPushNotificationHistory;
import apply2.demo04.slot.SlotGameActivity;

import java.util.ArrayList;

/*
	画面間の遷移をまとめたクラス
 */
public final class RIntentManager {

	// コンストラクタ
	private RIntentManager() {

	}

	//スプラッシュ画面へ
	static void StartIntentSplash(Context pContext) {
		// Starts from a plain Context rather than an Activity, and passes no extras, so the splash
		// screen gets nothing from its caller.
		pContext.startActivity(new Intent(pContext, ShopappSplash.class));
	}

	//スプラッシュ画面、ユーザ登録画面 →　メニューへ
	public static void StartIntentMainMenu( Activity pActivity,
											ArrayList<DocCategoryInfo> pAryCategoryInfo,
											ArrayList<DocMenuInfo> pAryMenuInfo ) {

		// バージョンチェック
		int nVersionFlag = Build.VERSION.SDK_INT;
		// Raw Class reference that holds whichever menu screen the branch below picks. Both
		// branches assign it, so it is never null when the Intent is built.
		Class hClass = null;

		// JELLY_BEAN_MR2 is API level 18. A device with SDK_INT 18 or higher opens
		// ShopappMainMenu2, and a device with SDK_INT 17 opens ShopappMainMenu. Both screens get
		// the same two list extras under the same keys, so each of them must read those keys.
		if( nVersionFlag >= Build.VERSION_CODES.JELLY_BEAN_MR2){

			hClass = ShopappMainMenu2.class;

		}else{

			hClass = ShopappMainMenu.class;
		}

		//メニュー画面へ
		pActivity.startActivity(
				new Intent(pActivity, hClass)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_ARY_CATEGORY_INFO), pAryCategoryInfo)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO), pAryMenuInfo)
		);

	}

	//スプラッシュ画面 →　ユーザ登録画面へ
	static void StartIntentUserRegistration( Activity pActivity,
											 ArrayList<DocCategoryInfo> pAryCategoryInfo,
											 ArrayList<DocMenuInfo> pAryMenuInfo, boolean isFirst ) {

		//ユーザ登録画面へ
		pActivity.startActivity(
				new Intent(pActivity, ShopappUserRegistration.class)
						.putExtra("isFirst", isFirst)
						.putExtra( pActivity.getString( R.string.INTENT_EXTRA_KEY_ARY_CATEGORY_INFO ),pAryCategoryInfo )
						.putExtra( pActivity.getString( R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO ), pAryMenuInfo )
		);

	}

	//メニュー遷移 → iBeaconCoupon
	static void StartIntentModuleIbeaconCoupon( Activity pActivity, DocMenuInfo pDocMenuInfo) {
		// The extra key is the text of a string resource, not a literal. A change to that resource
		// value changes the key on both the sending and the receiving side together.
		pActivity.startActivity(
				new Intent(pActivity, ShopappiBeaconCoupon.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//メニュー遷移 → iBeaconProduct
	static void StartIntentModuleIbeaconProduct( Activity pActivity, DocMenuInfo pDocMenuInfo) {
		pActivity.startActivity(
				new Intent(pActivity, ShopappiBeaconProduct.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//メニュー遷移 → MemberSegmentPushNotification
	static void StartIntentModuleMemberSegmentPushNotification( Activity pActivity, DocMenuInfo pDocMenuInfo) {
		pActivity.startActivity(
				new Intent(pActivity, ShopappMemberSegmentPushNotificationHistory.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//メニュー遷移 → ゲーム（0:スライドパズル、それ以外:クリア）
	static void StartIntentModuleGame( Activity pActivity, int nFlagGame, DocMenuInfo pDocMenuInfo) {

		// As in the main-menu helper, this holds the chosen game screen. One of the two branches
		// below always replaces the null.
		Class hClass = null;

		// Only the exact value 0 opens the slide puzzle. Any other value, such as 1, 2 or -1,
		// falls to the else branch and opens ShopappGameClear.
		if( nFlagGame == 0){
			hClass = ShopappGameSlidePuzzle.class;
		}else{
			hClass = ShopappGameClear.class;
		}

		pActivity.startActivity(
				new Intent(pActivity, hClass)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//メニュー遷移 → 数独
	static void StartIntentModuleSudoku( Activity pActivity, DocMenuInfo pDocMenuInfo) {

		pActivity.startActivity(
				new Intent(pActivity, ShopappSudoku.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}


	//メニュー遷移 → 求人
	static void StartIntentModuleRecruit( Activity pActivity, DocMenuInfo pDocMenuInfo) {
		pActivity.startActivity(
				new Intent(pActivity, ShopappRecruit.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//メニュー遷移 → 店舗情報
	static void StartIntentModuleShopInfo(Activity pActivity, DocMenuInfo pDocMenuInfo) {
		pActivity.startActivity(
				new Intent(pActivity, ShopappShopInfo.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//メニュー遷移 → ニュース
	static void StartIntentModuleMessage(Activity pActivity, DocMenuInfo pDocMenuInfo) {
		pActivity.startActivity(
				new Intent(pActivity, ShopappNews.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//メニュー遷移 → ニュース（イベント）
	static void StartIntentModuleMessageEx(Activity pActivity, DocMenuInfo pDocMenuInfo) {
		pActivity.startActivity(
				new Intent(pActivity, ShopappNewsEx.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//メニュー遷移 → 店舗リスト
	public static void StartIntentModuleShopList(Activity pActivity, DocMenuInfo pDocMenuInfo) {
		pActivity.startActivity(
				new Intent(pActivity, ShopappShopList.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//メニュー遷移 → クーポン一覧
	static void StartIntentModuleCouponList(Activity pActivity, DocMenuInfo pDocMenuInfo) {
		pActivity.startActivity(
				new Intent(pActivity, ShopappCouponList.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//クーポン一覧 → クーポンへ
	static void StartIntentModuleCoupon( Activity pActivity, DocMenuInfo pDocMenuInfo, DocCouponInfo pDocCouponInfo) {
		// Starts for a result with request code 1, so the outcome returns to
		// pActivity.onActivityResult. The coupon is stored under the DOC_NEWS_INFO key, and
		// ShopappCoupon has to read it from that key.
		pActivity.startActivityForResult(
				new Intent(pActivity, ShopappCoupon.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_DOC_NEWS_INFO), pDocCouponInfo),

				1
		);
	}

	//メニュー遷移 → 期間限定クーポン一覧
	static void StartIntentModuleLimitedCouponList(Activity pActivity, DocMenuInfo pDocMenuInfo) {
		pActivity.startActivity(
				new Intent(pActivity, ShopappLimitedCouponList.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//期間限定クーポン一覧 → 期間限定クーポン
	static void StartIntentModuleLimitedCoupon( Activity pActivity, DocMenuInfo pDocMenuInfo, DocLimitedCouponInfo pDocLimitedCouponInfo) {
		// Uses the same request code 1 and the same DOC_NEWS_INFO key as the ordinary coupon
		// helper. A caller that launches both kinds of coupon cannot tell their results apart by
		// request code alone.
		pActivity.startActivityForResult(
				new Intent(pActivity, ShopappLimitedCoupon.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_DOC_NEWS_INFO), pDocLimitedCouponInfo),

				1
		);
	}

	//メニュー遷移 → カタログ
	static void StartIntentModuleCatalog(Activity pActivity, int nCatalogModeFlag, DocMenuInfo pDocMenuInfo) {
		// The mode flag is forwarded unchanged. What each value means is decided entirely by the
		// catalog screen.
		pActivity.startActivity(
				new Intent(pActivity, ShopappCatalog.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_CATALOG_MODE_FLAG), nCatalogModeFlag)
		);
	}

	//メニュー遷移 → スタッフ
	static void StartIntentModuleStaff(Activity pActivity, int nCatalogModeFlag, DocMenuInfo pDocMenuInfo) {
		// Reuses the catalog-mode key for its flag, so ShopappStaff must read the flag under
		// INTENT_EXTRA_KEY_CATALOG_MODE_FLAG, not under a staff-specific key.
		pActivity.startActivity(
				new Intent(pActivity, ShopappStaff.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_CATALOG_MODE_FLAG), nCatalogModeFlag)
		);
	}

	//メニュー遷移 → フォトギャラリー
	static void StartIntentModuleGallery(Activity pActivity, DocMenuInfo pDocMenuInfo) {
		// Opens the photo gallery with only the menu entry. The gallery later hands its image list
		// to one of the image-viewer helpers below.
		pActivity.startActivity(
				new Intent(pActivity, ShopappGallery.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//メニュー遷移 → 店内カメラ
	static void StartIntentModuleHGallery(Activity pActivity, DocMenuInfo pDocMenuInfo) {
		// Opens the in-store camera gallery, which is a different Activity from the photo gallery
		// but gets the same menu-info extra.
		pActivity.startActivity(
				new Intent(pActivity, Activity_HGallery.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//フォトギャラリー → フォトギャラリー画像
	static void StartIntentModuleGalleryImage(Activity pActivity, ArrayList<DocImageInfo> aryImageInfo) {

		// Targets Activity_GalleryScrollView with the same extra that
		// StartIntentModuleScrollViewGallery sends. The two helpers therefore lead to the same
		// screen with the same data.
		pActivity.startActivity(
				new Intent(pActivity, Activity_GalleryScrollView.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImageInfo)
		);
	}

	//店内カメラ → 店内カメラ画像
	public static void StartIntentModuleHGalleryImage(Activity pActivity, ArrayList<DocImageInfo> aryImageInfo) {

		// Unlike most helpers here this method is public, so it can be called from outside this
		// package.
		pActivity.startActivity(
				new Intent(pActivity, Activity_HGalleryImage.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImageInfo)
		);
	}

	//フォトギャラリー → フォトギャラリースクロール
	static void StartIntentModuleScrollViewGallery(Activity pActivity, ArrayList<DocImageInfo> aryImageInfo) {

		pActivity.startActivity(
				new Intent(pActivity, Activity_GalleryScrollView.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImageInfo)
		);
	}

	//メニュー遷移 → ポイント
	static void StartIntentModulePoint(Activity pActivity, DocMenuInfo pDocMenuInfo) {
		// Opens the points screen with the current menu entry.
		pActivity.startActivity(
				new Intent(pActivity, ShopappPoint.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//メニュー遷移,フッターボタン(MemberSignMenu) → 設定
	static void StartIntentModuleSetting(Activity pActivity) {
		// Opens settings with no extras at all. The settings screen cannot depend on any menu or
		// list data from its caller.
		pActivity.startActivity(
				new Intent(pActivity, ShopappSetting.class)
		);
	}

	//メニュー遷移 → パンフレット
	static void StartIntentModulePamphlet(Activity pActivity, DocMenuInfo pDocMenuInfo) {
		pActivity.startActivity(
				new Intent(pActivity, ShopappPamphlet.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	//パンフレット → パンフレット画像
	static void StartIntentModulePamphletImage(Activity pActivity, DocPamphletInfo pDocPamphletInfo) {

		// Sends a single pamphlet entry under its own PAMPHLET_INFO key, not the menu-info key.
		pActivity.startActivity(
				new Intent(pActivity, ShopappPamphletImage.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_PAMPHLET_INFO), pDocPamphletInfo)
		);
	}

	//メニュー遷移 → QRCode
	static void StartIntentModuleQRCode(Activity pActivity, DocMenuInfo pDocMenuInfo) {
		pActivity.startActivity(
				new Intent(pActivity, Shopapp_QRCode.class)
		);
	}

	//メニュー遷移 → ぱちスロ
	static void StartIntentModulePachiSlot(Activity pActivity, DocMenuInfo pDocMenuInfo) {

		// Opens the pachi-slot screen from the pachi_slot package with the current menu entry.
		pActivity.startActivity(
				new Intent(pActivity, ShopappPachiSlotActivity.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);

	}

	//メニュー遷移 → ぱちスロ特権
	static void StartIntentModulePachiSlotPrivilege(Activity pActivity, DocMenuInfo pDocMenuInfo) {

		// Opens the privilege screen from the same pachi_slot package, also with the menu entry.
		pActivity.startActivity(
				new Intent(pActivity, ShopappPachiSlotPrivilegeActivity.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);

	}


	//メニュー遷移 → ガシャ
	static void StartIntentModuleGacha(Activity pActivity, DocMenuInfo pDocMenuInfo) {

		// Opens the gacha screen from the gacha package with the current menu entry.
		pActivity.startActivity(
				new Intent(pActivity, ShopappGachaActivity.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);

	}

	//メニュー遷移 → スロット
	static void StartIntentModuleSlot(Activity pActivity, DocMenuInfo pDocMenuInfo) {

		// Opens the slot game from the slot package. This is a separate Activity from the
		// pachi-slot screen.
		pActivity.startActivity(
				new Intent(pActivity, SlotGameActivity.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);

	}

	//メニュー遷移 → 自分の写真
	static void StartIntentModuleMyPhoto(Activity pActivity, DocMenuInfo pDocMenuInfo) {

		// Opens the user's own photo screen with the current menu entry.
		pActivity.startActivity(
				new Intent(pActivity, Activity_MyPhoto.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);

	}

	//メニュー遷移 → 自分の写真ギャラリー
	static void StartIntentModuleMyPhotoGallery(Activity pActivity, ArrayList<DocMyPhoto> aryImageInfo, int nSelectIndex) {

		// The selected position is sent under the literal key "SelectIndex", not under a string
		// resource. Activity_MyPhotoGallery must read exactly that text.
		pActivity.startActivity(
				new Intent(pActivity, Activity_MyPhotoGallery.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImageInfo)
						.putExtra("SelectIndex", nSelectIndex)
		);

	}

	/**
	 * Opens the iBeacon points screen with the same menu-info extra used by the other module
	 * helpers.
	 */
	static void StartIntentModuleIBeaconPoint(Activity pActivity, DocMenuInfo pDocMenuInfo) {
		pActivity.startActivity(
				new Intent(pActivity, ShopappiBeaconPoint.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}

	/**
	 * Opens the iBeacon news screen with the same menu-info extra.
	 */
	static void StartIntentModuleIBeaconNews(Activity pActivity, DocMenuInfo pDocMenuInfo) {
		pActivity.startActivity(
				new Intent(pActivity, ShopappiBeaconNews.class)
						.putExtra(pActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), pDocMenuInfo)
		);
	}
}

/*
 * Shows the beacon coupons the user can use and lets them detect and use more. On start it fetches
 * the server's coupon list, makes the local coupon table match it, builds a display list with one
 * entry per minor value, and prepares a beacon reader for the first server coupon's UUID. The load
 * button starts a scan. Each coupon-type beacon is looked up in the table, stamped with its scan
 * time, put into the display list and shown in a popup. Using a coupon lowers its remaining count,
 * rebuilds the list and shows a notice. UI changes are posted to a main-thread handler through two
 * runnables that only exist once the server has answered.
 */
package apply2.demo04;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import apply2.demo04.ap2.ExpandableHeightListView;
import apply2.demo04.api.API_Get_iBeaconList;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.dialog.SimpleDialogFragment;
import apply2.demo04.ibeacon.BeaconCouponUseInfoDelegate;
import apply2.demo04.ibeacon.BeaconDataBaseOpenHelper;
import apply2.demo04.ibeacon.BeaconReader;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.popup.iBeaconCouponPopupDialog;
import apply2.demo04.structure.St_iBeaconCoupon;

import java.util.ArrayList;
import java.util.List;

import fenlelin.RLib.RPreferences;

@TargetApi(18)
public class ShopappiBeaconCoupon extends FragmentActivity implements SimpleDialogFragment.OnButtonClickListener
{
	/**
	 * Class.toString prefixes the name with "class "; this value is the fragment tag for coupon
	 * popups.
	 */
	protected final static String TAG = ShopappiBeaconCoupon.class.toString();
	/**
	 * Indexed by the three ID constants below; onButtonClick compares a dialog's tag with these
	 * entries to decide whether to close the activity.
	 */
	private static final String[] TAG_DIALOG = {"showBeaconNotFoundDialog", "showBeaconNotFoundInServerDialog", "showConnectionFailedDialog"};
	private static final int ID_SHOW_BEACON_NOT_FOUND_DIALOG = 0;
	private static final int ID_SHOW_BEACON_NOT_FOUND_IN_SERVER = 1;
	private static final int ID_SHOW_CONNECTION_FAILED_DIALOG = 2;
	
	/**
	 * Stays null until initialize() runs, so onCreate must call initialize() before the server
	 * request, which uses it as its context.
	 */
	private Activity m_csActivity = null;
	private LinearLayout mBackground;
	private TextView mTextTitle;
	private TextView mTextDesicription;
	private TextView mTextListTitle;
	private Button mButtonLoad;
	private ProgressBar mProgress;
	private ExpandableHeightListView mList;
	
	private iBeaconCouponAdapter mAdapter;
	/**
	 * The adapter is built over this same list object, so it is only ever changed in place (clear,
	 * addAll, add, remove) and then m_updateListUI is posted; assigning a new list here would
	 * leave the adapter showing the old one.
	 */
	private final List<St_iBeaconCoupon> list_display = new ArrayList<>();
	/** The server's coupons, which hold what the coupon table does not keep (title, text, image). */
	private List<St_iBeaconCoupon> m_listServer = new ArrayList<>();

	/**
	 * Remains null when the server sends no UUID or no BluetoothManager is available; the load
	 * button then does nothing.
	 */
	BeaconReader m_BeaconReader;
	BeaconReader.ScanCallback m_ScanCallback;

	/**
	 * Every runnable posted here runs on the main thread.
	 */
	private Handler m_hBeaconScanUI = new Handler(Looper.getMainLooper());
	/**
	 * Both runnables are assigned in initializeBeaconReader, which runs only in the server success
	 * callback.
	 */
	private Runnable m_updateUI;
	private Runnable m_updateListUI;
	
	/**
	 * Holds the latest notice from showDialog until its OK button is handled.
	 */
	private SimpleDialogFragment m_dlgCache = null;
	private BeaconDataBaseOpenHelper m_dbHelper;
	private BeaconCouponUseInfoDelegate m_couponUseInfoDelegate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopapp_i_beacon_coupon);
		
		// The table helper and the use-info delegate are created before initialize(), because the
		// scan and list callbacks set up there use them.
		m_dbHelper = new BeaconDataBaseOpenHelper(this);
		m_couponUseInfoDelegate = BeaconCouponUseInfoDelegate.create(this);
		m_couponUseInfoDelegate.onCreate();
		
		findViews();
		initialize();
		executeAPI_get_ibeacon_list();
	}
	
	private void executeAPI_get_ibeacon_list()
	{
		final HTTPConection.ResponseCallback callback = new HTTPConection.ResponseCallback()
		{
			@Override
			public void onSuccess(HTTPConection.StResponseData stRetData, HTTPConection httpConection)
			{
				List<St_iBeaconCoupon> list = API_Get_iBeaconList.convertJson2CouponList(stRetData.m_strResult);
				m_listServer = list;
				// Table rows missing from the server list are deleted first, then each server
				// coupon is inserted or updated, so the table follows the server.
				m_dbHelper.deleteCouponIfNotExists(list);
				m_dbHelper.upsertList(list);

				// DBのレコードを表示用リストに変換
				list_display.addAll(setupDisplayBeacon(m_dbHelper.selectAll_coupon()));

				// The list gets its adapter only after a successful response; until then it shows
				// nothing.
				mAdapter = new iBeaconCouponAdapter(
						ShopappiBeaconCoupon.this, R.layout.adapter_ibeacon_coupon, list_display);
				mList.setAdapter(mAdapter);
				if (0 == list_display.size())
				{
					// 画面表示の調整
					mTextListTitle.setVisibility(View.GONE);
				}

				// Only the first server coupon's UUID is scanned for. An empty or missing list
				// leaves the string empty, so no reader is created.
				String beaconString = "";
				if (list != null && !list.isEmpty())
				{
					beaconString = list.get(0).uuid;
				}
				// iBeaconスキャン機能の準備
				initializeBeaconReader(beaconString);	// サーバーから取得したUUIDを使う

				if (list == null || list.size() <= 0)
				{
					// The OK button of this dialog closes the activity; see onButtonClick.
					showBeaconNotFoundInServerDialog();
					return;
				}
			}

			@Override
			public void onFailed(HTTPConection.StResponseData stRetData, HTTPConection httpConection)
			{
				// No reader is created on failure, and the OK button of this dialog closes the
				// activity.
				showConnectionFailedDialog();
			}

			@Override
			public void onConnectionEnd(HTTPConection.StResponseData stRetData, HTTPConection httpConection)
			{
			}
		};

		new API_Get_iBeaconList(m_csActivity, callback).Connection(API_Get_iBeaconList.COUPON);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// プログレスバーを非表示化
		mProgress.setVisibility(View.INVISIBLE);
		// ボタン文言の設定
		mButtonLoad.setText("\u8aad\u307f\u8fbc\u307f");
		// スキャン機能停止
		if (m_BeaconReader != null)
			m_BeaconReader.stopScan();
	}

	@Override
	protected void onDestroy()
	{
		// The delegate is released and the table helper closed only here, at the end of the
		// activity's life.
		m_couponUseInfoDelegate.onDestroy();
		m_couponUseInfoDelegate = null;
		m_dbHelper.close();
		super.onDestroy();
	}

	private void findViews()
	{
		mBackground = findViewById(R.id.background);
		mTextTitle = findViewById(R.id.text_title);
		mButtonLoad = findViewById(R.id.button_load);
		mList = findViewById(R.id.list_coupon);
		mProgress = findViewById(R.id.progress_loading);
		mTextDesicription = findViewById(R.id.text_description);
		mTextListTitle = findViewById(R.id.text_list_title);
	}

	private void initialize()
	{
		m_csActivity = this;
		// Template number 1 is the default when none is stored. It picks the color set applied
		// below.
		RPreferences pref = new RPreferences(
				m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		DocMenuInfo docMenuInfo = (DocMenuInfo)getIntent().getSerializableExtra(
				m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		int nTemplateNo = pref.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		// レイアウトの色設定
		mBackground.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, nTemplateNo));
		mTextTitle.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(this, nTemplateNo));
		mTextTitle.setTextColor(DefShopapp.GetStringColorThinMainText(this, nTemplateNo));
		mTextTitle.setText(docMenuInfo.m_strModuleName);
		mTextDesicription.setTextColor(DefShopapp.GetStringColorThinMainText(this, nTemplateNo));
		mTextListTitle.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(this, nTemplateNo));
		mTextListTitle.setTextColor(DefShopapp.GetStringColorThinMainText(this, nTemplateNo));

		// onScan returns true only when a coupon was found and shown. Other beacon types, and
		// beacons with no valid coupon in the table, return false.
		m_ScanCallback = new BeaconReader.ScanCallback()
		{
			@Override
			public boolean onScan(String uuid, int rssi, int beaconType, int minor)
			{
				if (API_Get_iBeaconList.COUPON_INT != beaconType)	// クーポン用以外は受け付けない
				{
					return false;
				}
				// 来店回数情報を取得する
				int my_visit_count = ResourceManager2.GetInstance().GetPreferenceData().my_visit_count;
				// クーポン情報の検索
				St_iBeaconCoupon coupon = m_dbHelper .findValidCoupon(minor, my_visit_count, rssi);
				if (null == coupon)
				{
					return false;
				}
				// Table rows lack the server content (UUID, title, text, image), so it is merged
				// in before the coupon is stored and shown.
				updateAndDisplayCoupon(withServerContent(coupon));
				// UI表示更新
				m_hBeaconScanUI.post(m_updateUI);
				return true;
			}

			@Override
			public void onTimeout()
			{
				showBeaconNotFoundDialog();
				// プログレスバーを非表示化
				mProgress.setVisibility(View.INVISIBLE);
				// 読み込みボタンの文言を変更
				mButtonLoad.setText("\u8aad\u307f\u8fbc\u307f");
			}
		};

		mButtonLoad.setOnClickListener(v -> {

			// No reader means no server UUID or no Bluetooth service, so a click is ignored.
			if (m_BeaconReader == null) return;
			// スキャン を開始
			m_BeaconReader.startScan(m_ScanCallback);
			// プログレスバーを表示
			mProgress.setVisibility(View.VISIBLE);
			// 読み込みボタンの文言を変更
			mButtonLoad.setText("\u8aad\u307f\u8fbc\u307f\u4e2d");
		});

		mList.setFocusable(false);
		// Tapping a row opens the same popup used after a scan, but with the button handling
		// described below.
		mList.setOnItemClickListener((parent, v, position, id) -> {

			final St_iBeaconCoupon coupon;
			ListView listView;
			listView = (ListView)parent;
			coupon = (St_iBeaconCoupon)listView.getItemAtPosition(position);

			iBeaconCouponPopupDialog dialog = new iBeaconCouponPopupDialog();
			dialog.setBeacon(coupon);
			dialog.setCallbackListener((dialog1, buttonId) ->
			{
				dialog1.dismiss();
				// BUTTON_CANCEL only closes the popup. Every other id uses the coupon, unlike the
				// scan popup, which uses it only for BUTTON_OK.
				if (buttonId == iBeaconCouponPopupDialog.BUTTON_CANCEL)
				{
					return;
				}
				// Both runnables are posted so that the list and the loading controls are updated
				// after the coupon is used.
				clickCouponUseButton(coupon);
				// UI表示更新
				m_hBeaconScanUI.post(m_updateUI);
				m_hBeaconScanUI.post(m_updateListUI);
			});
			dialog.show(getSupportFragmentManager(), TAG);
		});
	}

	/**
	 * minorの値毎にクーポン対象を選出して返す
	 * 　→　来店回数が満たないクーポンは除外される
	 */
	private List<St_iBeaconCoupon> setupDisplayBeacon(List<St_iBeaconCoupon> list_db)
	{
		// 来店回数情報を取得する
		int my_visit_count = ResourceManager2.GetInstance().GetPreferenceData().my_visit_count;
		// Keyed by minor, and SparseArray.valueAt walks keys in ascending order. So the result
		// holds at most one coupon per minor, sorted by minor whatever the table order: minors 7,
		// 2, 5 come out as 2, 5, 7.
		SparseArray<St_iBeaconCoupon> spArray = new SparseArray<>();;
		for (St_iBeaconCoupon coupon : list_db)
		{
			St_iBeaconCoupon groupContainer = spArray.get(coupon.minor);
			if (groupContainer != null)
			{
				// Only the first coupon kept for a minor blocks later ones. A coupon skipped for
				// its visit number blocks nothing, so with a visit count of 3, rows (minor 4,
				// visit 5) then (minor 4, visit 2) keep the second.
				continue;	// すでに集計済みの場合はスキップ
			}
			// 来店範囲が満たない場合は無視
			if (coupon.visit_number > my_visit_count)
			{
				continue;
			}
			// SparseArray.append also accepts keys smaller than the largest one so far; it then
			// falls back to a normal put.
			spArray.append(coupon.minor, withServerContent(coupon));
		}

		final List<St_iBeaconCoupon> display_list = new ArrayList<>();
		int size = spArray.size();
		for (int i = 0; i < size; ++i)
		{
			display_list.add(spArray.valueAt(i));
		}
		return display_list;
	}

	/**
	 * Coupons read back from the table have no UUID (St_iBeacon.equals needs one), title, text,
	 * image or display date: they are taken from the server's coupon with the same identifier.
	 */
	private St_iBeaconCoupon withServerContent(St_iBeaconCoupon coupon)
	{
		// Mutates and returns the same object. The loop does not break, so the last server coupon
		// with a matching identifier wins. A coupon with no match comes back unchanged.
		for (St_iBeaconCoupon server : m_listServer)
		{
			if (server.identifier.equals(coupon.identifier))
			{
				coupon.uuid = server.uuid;
				coupon.title = server.title;
				coupon.description = server.description;
				coupon.image_url = server.image_url;
				coupon.expiration_date_display = server.expiration_date_display;
			}
		}
		return coupon;
	}

	private void updateAndDisplayCoupon(final St_iBeaconCoupon coupon)
	{
		// 検出時刻更新
		coupon.last_scan_date = Utility.getDateTime();
		// The table is updated before the display list, so the scan time is saved even if the
		// popup is never answered.
		m_dbHelper.setCouponFound(coupon);
		upsertDisplayCoupon(coupon);
		m_hBeaconScanUI.post(m_updateListUI);

		showCouponPopup(coupon, (dialog, buttonId) ->
		{
			dialog.dismiss();
			// Only BUTTON_OK uses the coupon; any other button just closes the popup.
			if (buttonId == iBeaconCouponPopupDialog.BUTTON_OK) clickCouponUseButton(coupon);
		});
	}

	private void showCouponPopup(St_iBeaconCoupon coupon, iBeaconCouponPopupDialog.OnClickListener listener)
	{
		iBeaconCouponPopupDialog dialog = new iBeaconCouponPopupDialog();
		dialog.setBeacon(coupon);
		dialog.setCallbackListener(listener);
		dialog.show(getSupportFragmentManager(), ShopappiBeaconCoupon.TAG);
	}

	/**
	 * Lowers the remaining count by one and saves it. When it reaches zero (for example 1 becomes
	 * 0), the coupon's minor entry is dropped from the display. The list is then rebuilt from the
	 * table with the current visit count.
	 */
	private void clickCouponUseButton(final St_iBeaconCoupon coupon)
	{
		--coupon.remain;
		m_dbHelper.updateCoupon(coupon);
		if (coupon.remain <= 0) removeDisplayCouponByGroup(coupon.minor);
		list_display.clear();
		List<St_iBeaconCoupon> list_display_new = setupDisplayBeacon(m_dbHelper.selectAll_coupon());
		list_display.addAll(list_display_new);
		m_hBeaconScanUI.post(m_updateListUI);

		// クーポンの使用情報を保存
		m_couponUseInfoDelegate.saveCouponUseInfo(coupon);

		// クーポン使用通知
		SimpleDialogFragment dialog_fragment = new SimpleDialogFragment();
		// Unlike showDialog, this notice has a neutral button, its own tag and is not kept in
		// m_dlgCache.
		Bundle arguments = new Bundle();
		arguments.putString("KEY_TITLE", "\u30af\u30fc\u30dd\u30f3\u4f7f\u7528");
		arguments.putString("KEY_MESSAGE", "\u30af\u30fc\u30dd\u30f3\u3092\u4f7f\u7528\u3057\u307e\u3057\u305f");
		arguments.putString("KEY_NEUTRAL_TEXT", "OK");
		arguments.putBoolean("KEY_CANCELABLE", false);
		dialog_fragment.setArguments(arguments);
		dialog_fragment.show(getSupportFragmentManager(), "use_coupon");
	}

	private void upsertDisplayCoupon(St_iBeaconCoupon source)
	{
		St_iBeaconCoupon replace = null;
		// Replaces the entry with the same minor at its original index. Example: minors [2,5,7]
		// with a source of minor 5 replace index 1. If no entry matches, the source is added last.
		int replace_index = 0;
		for (St_iBeaconCoupon coupon : list_display)
		{
			if (coupon.minor == source.minor)
			{
				replace = coupon;
				break;
			}
			++replace_index;
		}

		// When there is no match, remove(null) removes nothing and replace_index equals the size,
		// so add appends. When there is a match, removing it first lets the new coupon take the
		// same index.
		list_display.remove(replace);
		list_display.add(replace_index, source);
	}

	/**
	 * Removes only the first entry whose minor equals the key, and does nothing when none matches.
	 */
	private void removeDisplayCouponByGroup(int hit_group_key)
	{
		St_iBeaconCoupon hit = null;
		for (St_iBeaconCoupon coupon : list_display)
		{
			if (coupon.minor == hit_group_key)
			{
				hit = coupon;
				break;
			}
		}
		if (hit == null)
			return;

		list_display.remove(hit);
	}

	private void initializeBeaconReader(String beaconString)
	{
		// A reader is created only for a non-empty UUID with a BluetoothManager present, but both
		// runnables below are always assigned.
		if (beaconString != null && !beaconString.isEmpty())
		{
			// サーバーから取得したUUIDを使う
			BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager != null)
			{
				m_BeaconReader = BeaconReader.create(bluetoothManager.getAdapter(), beaconString);
			}
		}
		
		m_updateUI = () -> {
			// プログレスバーを非表示化
			mProgress.setVisibility(View.INVISIBLE);
			// 読み込みボタンの文言を変更
			mButtonLoad.setText("\u8aad\u307f\u8fbc\u307f");
		};
		
		// Relies on mAdapter, which onSuccess assigns before calling this method. The title's
		// visibility is only changed when the list's emptiness no longer matches it.
		m_updateListUI = () -> {
			// リスト更新を通知
			mAdapter.notifyDataSetChanged();
			// リストタイトルの表示有無
			int visibility = mTextListTitle.getVisibility();
			if (list_display.size() > 0 && View.GONE == visibility)
			{
				mTextListTitle.setVisibility(View.VISIBLE);	// 表示
			}
			else if (list_display.size() <= 0 && View.VISIBLE == visibility)
			{
				mTextListTitle.setVisibility(View.GONE);	// 非表示
			}
		};
	}

	private void showBeaconNotFoundDialog()
	{
		showDialog("\u901a\u77e5", "\u60c5\u5831\u767a\u4fe1\u7aef\u672b\u3092\u691c\u77e5\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f", TAG_DIALOG[ID_SHOW_BEACON_NOT_FOUND_DIALOG]);
	}

	private void showBeaconNotFoundInServerDialog()
	{
		showDialog("\u901a\u77e5", "\u691c\u77e5\u53ef\u80fd\u306a\u60c5\u5831\u767a\u4fe1\u7aef\u672b\u304c\u8a2d\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093", TAG_DIALOG[ID_SHOW_BEACON_NOT_FOUND_IN_SERVER]);
	}

	private void showConnectionFailedDialog()
	{
		showDialog("\u901a\u77e5", "\u901a\u4fe1\u306b\u5931\u6557\u3057\u307e\u3057\u305f", TAG_DIALOG[ID_SHOW_CONNECTION_FAILED_DIALOG]);
	}

	/**
	 * The dialog is not cancelable and has one positive button. A later call overwrites
	 * m_dlgCache, so only the newest notice is dismissed in onButtonClick.
	 */
	private void showDialog(String title, String message, String tag)
	{
		SimpleDialogFragment dialog_fragment = new SimpleDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putString("KEY_TITLE", title);
		arguments.putString("KEY_MESSAGE", message);
		arguments.putString("KEY_POSITIVE_TEXT", "OK");
		arguments.putBoolean("KEY_CANCELABLE", false);
		dialog_fragment.setArguments(arguments);
		dialog_fragment.show(getSupportFragmentManager(), tag);

		m_dlgCache = dialog_fragment;
	}

	/**
	 * Only the positive button of a cached notice is handled. The beacon-not-found notice just
	 * closes and leaves the screen open for another scan; the other two also finish the activity.
	 */
	@Override
	public void onButtonClick(String tag, Dialog dialog, int buttonType)
	{
		if(DialogInterface.BUTTON_POSITIVE != buttonType)
		{
			return;
		}
		if(null == m_dlgCache)
		{
			return;
		}

		m_dlgCache.dismiss();
		m_dlgCache = null;

		if (tag.equals(TAG_DIALOG[ID_SHOW_BEACON_NOT_FOUND_IN_SERVER]) ||
			tag.equals(TAG_DIALOG[ID_SHOW_CONNECTION_FAILED_DIALOG]))
		{
			// タイトルに戻る
			m_csActivity.finish();
		}
	}

	/**
	 * Compares the strings lexicographically: true when the current date-time string sorts after
	 * datetime. This matches time order only when both strings use the same fixed-width,
	 * largest-unit-first format.
	 */
	private boolean passedOverOneDay(String datetime)
	{
		// 現在日時の文字列がdatetimeより後かを文字列比較で判定する
		return Utility.getDateTime().compareTo(datetime) >= 1;
	}

	/**
	 * Renders list_display rows, reusing recycled row views through a ViewHolder stored in each
	 * view's tag.
	 */
	private class iBeaconCouponAdapter extends ArrayAdapter<St_iBeaconCoupon>
	{
		private LayoutInflater mInflater;

		iBeaconCouponAdapter(Context context, int textViewResourceId, List<St_iBeaconCoupon> objects)
		{
			super(context, textViewResourceId, objects);
			mInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@NonNull
		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent)
		{
			// 新規生成の場合
			ViewHolder holder;
			// A new row is inflated and its text views are cached once. Recycled rows reuse the
			// cached views, which skips the lookups.
			if (convertView == null)
			{
				// インフレート
				convertView = mInflater.inflate(R.layout.adapter_ibeacon_coupon, parent, false);

				// タイトル
				holder = new ViewHolder();
				holder.mTitle = convertView.findViewById(R.id.text_title_coupon);
				holder.mDateTime = convertView.findViewById(R.id.text_datetime);
				// 要素の格納
				convertView.setTag(holder);
			}
			//再生成の場合
			else
			{
				// 要素を取得
				holder = (ViewHolder)convertView.getTag();
			}

			// クーポンデータの取得
			St_iBeaconCoupon item = getItem(position);
			if (item != null)
			{
				// A missing title clears the text, so a recycled row does not keep the previous
				// coupon's title.
				if (item.title != null)
					holder.mTitle.setText(item.title);
				else
					holder.mTitle.setText("");
				
				// Coupons with no end date show an empty date, again clearing any text left from
				// recycling.
				if (!item.isInfinitePeriod())
					holder.mDateTime.setText(item.expiration_date_display);
				else
					holder.mDateTime.setText("");
			}

			return convertView;
		}

		class ViewHolder
		{
			TextView mTitle;
			TextView mDateTime;
		}
	}
}

/*
 * Product introduction screen that finds nearby beacons and pops up the product a detected beacon
 * stands for. onCreate calls findViews, then initialize, then the product-list request, and that
 * order matters: initialize needs the views, and the request uses m_csActivity, which initialize
 * sets. On a successful, non-empty response, initializeBeaconReader creates m_BeaconReader for the
 * first product's UUID and builds m_updateUI. Until then the load button does nothing. Each scan
 * either matches a product and shows its popup, or times out with a notice dialog. onPause stops
 * any scan and resets the progress bar and button text.
 */
package apply2.demo04;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import apply2.demo04.api.API_Get_iBeaconList;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.dialog.SimpleDialogFragment;
import apply2.demo04.ibeacon.BeaconReader;
import apply2.demo04.popup.iBeaconProductPopupDialog;
import apply2.demo04.structure.St_iBeaconProduct;

import java.util.List;

import fenlelin.RLib.RPreferences;

import timber.log.Timber;

/*
商品紹介ページクラス
*/
public class ShopappiBeaconProduct extends FragmentActivity {

    /**
     * Used as the fragment tag for both the timeout dialog and the product popup.
     */
    protected static final String TAG = ShopappiBeaconProduct.class.toString();

    private Activity m_csActivity = null;

    /**
     * Stays null until a non-empty product list arrives and a BluetoothManager is available.
     */
    BeaconReader m_BeaconReader;
    BeaconReader.ScanCallback m_ScanCallback;

    private TextView mTextTitle;
    private Button mButtonLoad;
    private ProgressBar mProgress;
    private LinearLayout mBackground;

    /**
     * Set by the API success callback and read by the scan callback.
     */
    private List<St_iBeaconProduct> list_product;

    /**
     * Resets the progress bar and button text; built in initializeBeaconReader.
     */
    private Runnable m_updateUI;

    /**
     * Created when the activity is constructed, so posting m_updateUI through it runs the reset on
     * the main thread's looper.
     */
    private Handler m_hBeaconScanUI = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopapp_i_beacon_coupon);

        // 各種自動生成Viewをフィールドに設定します
        findViews();
        // Must run after findViews, because it colors mBackground and mTextTitle and wires
        // mButtonLoad.
        initialize();

        //  商品取得APIコール
        executeAPI_get_ibeacon_list();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        //  プログレッシブバーを非表示に戻す
        mProgress.setVisibility(ProgressBar.INVISIBLE);
        mButtonLoad.setText("読み込み");
        // スキャンは停止させてしまう
        if( m_BeaconReader != null )
        {
            // Stopping here means leaving the screen ends a scan in progress, and the UI above
            // already shows the idle state.
            m_BeaconReader.stopScan();
        }
    }

    /**
     * 各種Viewをフィールドに設定します
     */
    private void findViews() {
        mBackground = (LinearLayout)findViewById(R.id.background);
        mTextTitle = (TextView)findViewById(R.id.text_title);
        mButtonLoad = (Button) findViewById(R.id.button_load);
        mProgress = (ProgressBar) findViewById(R.id.progress_loading);

        // 商品情報
        View layoutProductInfo = findViewById(R.id.list_coupon);
        // Both views are hidden at start; this class never makes them visible again.
        View textNoItem = findViewById(R.id.text_list_title);

        // クーポンが検知されるまでは商品情報は不可視とする
        layoutProductInfo.setVisibility(View.GONE);
        textNoItem.setVisibility(View.GONE);
    }

    /**
     * 画面の色設定とスキャン処理の準備を行います
     */
    private void initialize(){

        m_csActivity = this;
        // 設定情報のPreferenceを取得
        final RPreferences preferences = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);

        Intent intent = getIntent();
        // The menu info extra is required: if it is absent, infoNew is null and setting the title
        // below throws.
        final DocMenuInfo infoNew = (DocMenuInfo)intent.getSerializableExtra( m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO) );

        // 色情報設定
        final int nTempleteNo = preferences.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
        mBackground.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, nTempleteNo));
        mTextTitle.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(this, nTempleteNo));
        mTextTitle.setTextColor(DefShopapp.GetStringColorThinMainText(this, nTempleteNo));
        mTextTitle.setText(infoNew.m_strModuleName);    // モジュール名

        // onScan returns true on the first matching product and false when no product matches the
        // reported beacon.
        m_ScanCallback = new BeaconReader.ScanCallback() {
            @Override
            public boolean onScan(String uuid, int rssi, int major, int minor) {
                // list_product is non-null here, because the reader that delivers scans is created
                // only after a non-empty list arrives.
                for (St_iBeaconProduct beacon : list_product) {
                    // major・minorが一致し、電波強度が閾値以上の商品を表示する
                    if( beacon.major == major && beacon.minor == minor && rssi >= beacon.proximity )
                    {
                        show_product_pop_up(beacon);    // 商品紹介を表示
                        // m_updateUI is always assigned alongside the reader in
                        // initializeBeaconReader, so it is non-null when a scan reports.
                        m_hBeaconScanUI.post(m_updateUI);// プロダクトが表示されたのでUIの状態を戻す
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onTimeout() {
                // The dialog is non-cancelable and takes its title, message and button text from
                // the argument keys SimpleDialogFragment reads.
                SimpleDialogFragment dialog = new SimpleDialogFragment();
                Bundle args = new Bundle();
                args.putString( "KEY_TITLE", "通知");
                args.putString( "KEY_MESSAGE", "情報発信端末を検知できませんでした");
                args.putString( "KEY_POSITIVE_TEXT", "OK");
                args.putBoolean( "KEY_CANCELABLE", false );
                dialog.setArguments( args );
                dialog.show( getSupportFragmentManager(), TAG );

                //  プログレッシブバーを非表示に戻す
                mProgress.setVisibility(ProgressBar.INVISIBLE);
                mButtonLoad.setText("読み込み");
            }
        };

        mButtonLoad.setOnClickListener((v)->{
            // iBeacon読み込みボタン
            if( m_BeaconReader != null ) {
                // No scan starts while the reader is null, that is before the product list arrives
                // or without a BluetoothManager, and then the screen does not show it loading.
                m_BeaconReader.startScan(m_ScanCallback);

                //  読み込み中はプログレッシブバーを表示する
                mProgress.setVisibility(ProgressBar.VISIBLE);
                mButtonLoad.setText("読み込み中");
            }
        });
    }

    /**
     * Shows the popup for one product; its close callback does nothing, so the scan state is left
     * as m_updateUI set it.
     */
    private void show_product_pop_up( St_iBeaconProduct _product )
    {
        final iBeaconProductPopupDialog popupDialog = new iBeaconProductPopupDialog();
        popupDialog.setBeacon(_product);	//	表示する商品
        popupDialog.setCallbackListener(()->{
            //	とくになにもしない
        });
        // DialogFragment#show()でダイアログを表示する
        popupDialog.show(getSupportFragmentManager(), TAG);
        Timber.d("major - " + _product.major + " | minor - " + _product.minor);
    }

    /**
     * Parsing happens in onSuccess. A null or empty list, or a failed request, leaves
     * m_BeaconReader null, so the load button stays inert.
     */
    private void executeAPI_get_ibeacon_list() {
        //  iBeacon商品一覧の取得
        API_Get_iBeaconList api = new API_Get_iBeaconList( m_csActivity, new HTTPConection.ResponseCallback() {
            @Override
            public void onSuccess( HTTPConection.StResponseData _responseData, HTTPConection _http ) {
                list_product = API_Get_iBeaconList.convertJson2Product( _responseData.m_strResult );
                if(list_product != null && list_product.size() > 0) {
                    //  コンテンツがあるので初期化する
                    initializeBeaconReader();
                }
            }

            @Override
            public void onConnectionEnd(HTTPConection.StResponseData _responseData, HTTPConection _http) {

            }

            @Override
            public void onFailed( HTTPConection.StResponseData _responseData, HTTPConection _http ) {
            }
        } );
        // PRODUCT selects which list the API call fetches.
        api.Connection( API_Get_iBeaconList.PRODUCT );
    }

    /**
     * iBeaconReaderインスタンスを生成する
     */
    private void initializeBeaconReader()
    {
        // Repeats the caller's check so the method stays safe to call on its own.
        if(list_product != null && list_product.size() > 0) {
            //  先頭の情報のUUIDをもとにReaderを生成
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            // The reader is built with the first product's UUID alone; products that differ only
            // in major and minor share it.
            final String strUUID = list_product.get(0).uuid;

            if (bluetoothManager != null) {
                // Without a BluetoothManager no reader is made, and the button keeps doing
                // nothing.
                m_BeaconReader = BeaconReader.create(bluetoothManager.getAdapter(), strUUID);
            }
        }

        //  読み込み状態のUIを元に戻す
        m_updateUI = () ->
        {
            // This reset is assigned even when no reader was created.
            mProgress.setVisibility(ProgressBar.INVISIBLE);
            mButtonLoad.setText("読み込み");
        };

    }
}

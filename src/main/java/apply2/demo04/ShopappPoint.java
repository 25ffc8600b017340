/*
 * Shows the stored point balance, lists redeemable items and lets the user earn and spend points.
 * onCreate styles the screen, takes the first map row as the shop position and starts
 * AsnycGetPointInfo, which fills m_aryPoint from the server (saving it to the database) or from
 * the database alone; onPostExecute turns that list into rows with spend buttons. The earn button
 * starts location updates, and each fix reaches CheckCurrentPoint, which adds 100 points within 50
 * m of the shop or retries. Balance and last-earn time live in preferences and are re-read at each
 * use.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RPreferences;
import fenlelin.RLib.RTime;

/**
 * The activity is its own LocationListener, so the same `this` is passed to requestLocationUpdates
 * and removeUpdates, and each fix arrives in onLocationChanged.
 */
public class ShopappPoint extends Activity implements LocationListener {
	// ポイント取得時間差（３時間）
	private long DIFF_POINT_GET_DATE = 3 * 3600000;
	/**
	 * Written by the background task and read on the UI thread by the earn button,
	 * CheckCurrentPoint and onPostExecute; it stays null until doInBackground assigns it.
	 */
	private ArrayList<DocPointInfo>	m_aryPoint = null;		// ポイント情報
	private Activity m_csActivity = null;					// アクティビティー
	private int m_nAppID = 0;								// アプリケーションＩＤ
	/**
	 * Kept so the back key can cancel the load.
	 */
	private AsnycGetPointInfo m_dGetPoint = null;			// 非同期処理
	private RPreferences m_csRPre = null;					// Preferences
	private int m_nTemplateNo = 0;							// テンプレート番号
	/**
	 * Handed to every image download started for the item rows, so they all share one lock object.
	 */
	private Object m_csObjLock = new Object();				// ロックオブジェクト
	private LayoutInflater m_inflater = null;				// レイアウトのインフレータ取得
	/**
	 * Shop coordinates compared against each location fix; CheckCurrentPoint does nothing while it
	 * is null.
	 */
	private DocMapInfo m_dMap = null;						// マップ情報

	/**
	 * 位置管理インスタンス
	 */
	private LocationManager m_csLocationManager = null;
	/**
	 * プロバイダ名
	 */
	private String m_strProvider = "";
	/**
	 * 位置情報取得回数
	 */
	private int m_nLocationCount = 0;

	/**
	 * Activityが生成された時のイベント
	 * Activity開始時に一度呼ばれる
	 *
	 * @param	Bundle	状態保存
	 * @return	void	返り値なし
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_main);

        m_csActivity = this;			// アクティビティ設定
    	m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
        // Integer.parseInt throws NumberFormatException if the app_id resource is not a plain
        // integer.
        ShopappPoint.this.m_nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));
        // Falls back to template 1 when no template number has been saved; every colour below is
        // chosen from this number.
        m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
        m_inflater = (LayoutInflater)m_csActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
        // 位置情報マネージャーを取得
        m_csLocationManager = (LocationManager)getSystemService(LOCATION_SERVICE);

        // 現在取得しているポイントを設定
    	int nCurPoint = m_csRPre.GetPreferencesInt(getString(R.string.PRE_KEY_CURRENT_POINT), 0);
		TextView tv = (TextView)findViewById(R.id.tvPoint);
		tv.setText(String.format("%d", nCurPoint));
    	tv.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
    	// The same dark colour is kept to tint the module icon below.
    	int nDarkColor = DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo);

        // 背景色設定
	    LinearLayout ll = null;
	    ll = (LinearLayout)findViewById(R.id.llDiscription);
	    ll.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
	    ll = (LinearLayout)findViewById(R.id.llPointListMain);
	    ll.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
	    ll = (LinearLayout)findViewById(R.id.llReleasePointItem);
	    ll.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
	    // 文字色
	    TextView tvPoint = (TextView)findViewById(R.id.tvPoint);
	    tvPoint.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
	    TextView tvPt = (TextView)findViewById(R.id.tvPt);
	    tvPt.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
	    TextView tvDiscription = (TextView)findViewById(R.id.tvDiscription);
	    tvDiscription.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
	    TextView tvDiscription2 = (TextView)findViewById(R.id.tvDiscription2);
	    tvDiscription2.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
	    ImageView ivPointGet = (ImageView)findViewById(R.id.ivPointGet);
	    // The icon comes from the menu entry currently selected in ShopappMainMenu, read through
	    // its static field.
	    ivPointGet.setImageBitmap(DefShopapp.GetModuleIconResourceID(this, ShopappMainMenu.m_dSelMenu.m_strIconID, nDarkColor));
	    TextView tvTyuigaki = (TextView)findViewById(R.id.tvTyuigaki);
	    tvTyuigaki.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));
	    TextView tvPointGet = (TextView)findViewById(R.id.tvPointGet);
	    tvPointGet.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
    	// 現在地でポイント取得ボタン
        LinearLayout llPointGet = (LinearLayout)findViewById(R.id.llPointGet);
        // The click only starts a location request; the points are added later, if at all, by
        // CheckCurrentPoint when fixes arrive.
        llPointGet.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
        		// ポイント情報の読み込み完了前は何もしない
        		if(ShopappPoint.this.m_aryPoint != null && ShopappPoint.this.m_aryPoint.size() > 0){
	        		// 最終情報取得したポイント時間を保存
	        		long lastGetPointDate = m_csRPre.GetPreferencesLong(m_csActivity.getString(R.string.PRE_KEY_PRE_POINT_ADD_DATE), 0);
					// 現在の時間
					long nowDate = m_csRPre.GetPreferencesLong(m_csActivity.getString(R.string.PRE_KEY_APP_KIDOU_DATE), 0);
					// Both values come from preferences, not the clock. With no earlier earn the
					// last date defaults to 0, so the difference is the stored timestamp itself
					// and the first attempt passes once that exceeds 10,800,000.
					long diffTime = nowDate - lastGetPointDate;
					// 長押しして連続でポイント追加しないようにする
					if(DIFF_POINT_GET_DATE < diffTime){
						// Resets the retry counter that CheckCurrentPoint uses to give up after
						// repeated out-of-range fixes.
						m_nLocationCount = 0;
						Toast.makeText(m_csActivity, "現在地を取得しています", Toast.LENGTH_LONG).show();
		        		// 位置情報取得
			    		StartLocationService();
					}else{
						// Shown while the gap is 10,800,000 ms or less, so repeated taps cannot
						// add points twice.
						Toast.makeText(m_csActivity, "連続してポイント取得はできません", Toast.LENGTH_LONG).show();
					}
        		}
        	}
        });

		// データベースオープン
		RDBShopapp dbShopapp = new RDBShopapp();
		// If the database cannot be opened nothing more happens: the task never runs, m_aryPoint
		// stays null and the earn button stays inert.
		if(dbShopapp.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)){

			// マップ情報読み込み
			ArrayList<DocMapInfo> aryMapInfo = dbShopapp.GetMapInfoTable(null, null);
			// Only the first map row is used as the shop location.
			if(aryMapInfo.size() != 0){
				m_dMap = aryMapInfo.get(0);
			}else{
				// エラー処理
				RAlertDialog.RMessageBox(
					m_csActivity,
					m_csActivity.getString(R.string.STR_MSG_ERROR),
					new DialogInterface.OnClickListener(){
						// Closing the error dialog ends the activity, since there is no shop
						// position to check against.
						@Override
						public void onClick(DialogInterface dialog, int buttonid) {
							// アクティビティー終了
							ShopappPoint.this.finish();
						}
					}
				);
				//===== データベースを閉じる ======
				dbShopapp.CloseDB();
				// Returns before the task starts, so no point list is ever loaded on this path.
				return;
			}

	        // 非同期処理開始
	        m_dGetPoint = new AsnycGetPointInfo();
	        // The database is closed right after execute; the task opens its own connection in
	        // doInBackground.
	        m_dGetPoint.execute();

	        //===== データベースを閉じる ======
	        dbShopapp.CloseDB();
		}
    }

	/**
	 * 更新開始
	 */
    private void StartLocationService() {
		// 更新を一度終了
		stopLocationService();
		// 位置情報マネージャーを取得
		m_csLocationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
		// stopLocationService nulls the manager, so it is fetched again above before use.
		if (m_csLocationManager == null) {
			return;
		}
		// 位置情報取得
		// 取得条件
		Criteria criteria = new Criteria();
		// 高度不要
		criteria.setAltitudeRequired(false);
		// 方位不要
		criteria.setBearingRequired(false);
		// 速度不要
		criteria.setSpeedRequired(false);
		// 最適な位置プロバイダ取得
		m_strProvider = m_csLocationManager.getBestProvider(criteria, true);
		// getBestProvider with enabledOnly true returns null when no matching provider is enabled;
		// then no updates are requested and no fix ever arrives.
		if (m_strProvider != null) {
			// 位置更新リクエスト
			m_csLocationManager.requestLocationUpdates(m_strProvider, 1000, 0, this);
		}
    }

    /**
	 * 更新終了
	 */
	void stopLocationService() {
		// Unregisters this listener and drops the manager reference, so a later
		// StartLocationService must fetch it again.
		if (m_csLocationManager != null) {
			// 登録解除
			if (m_csLocationManager != null) {
				m_csLocationManager.removeUpdates(this);
				m_csLocationManager = null;
			}
			m_csLocationManager = null;
		}
	}

	/**
	 * 位置移動が変化した時に呼ばれる
	 *
	 * @param   Location	位置情報
	 * @return	void	返り値なし
	 */
	void CheckCurrentPoint(Location location) {

		// Without shop coordinates, or without a fix, there is nothing to measure.
		if(m_dMap == null){
			return;
		}

		if(location == null){
			return;
		}

		// ポイントデータが読み込まれたか
		if(ShopappPoint.this.m_aryPoint.size() > 0){
        	// 最終情報取得したポイント時間を保存
        	long lastGetPointDate = m_csRPre.GetPreferencesLong(m_csActivity.getString(R.string.PRE_KEY_PRE_POINT_ADD_DATE), 0);
			// 現在の時間
			long nowDate = m_csRPre.GetPreferencesLong(m_csActivity.getString(R.string.PRE_KEY_APP_KIDOU_DATE), 0);
			// Re-checks the three-hour gap for every fix; if it fails, the fix is ignored and
			// updates keep running.
			long diffTime = nowDate - lastGetPointDate;
			// 前回の取得時間から規定時間経っているか？
			if(DIFF_POINT_GET_DATE < diffTime){

                // マップ中心座標を設定
				double dCenterLat = location.getLatitude();
				double dCenterLon = location.getLongitude();
				double dPointLan = m_dMap.m_fLatitude;
				double dPointLon = m_dMap.m_fLongitude;

				// 緯度経度の距離を計測
				float fDistance[] = new float[1];
				// distanceBetween writes the distance in metres into fDistance[0].
				Location.distanceBetween(dCenterLat, dCenterLon, dPointLan, dPointLon, fDistance);
				double dDistance = fDistance[0];
				// 距離が５０M以内
				if( (int)dDistance <= 50){
			        // 更新終了
					stopLocationService();

			        //-----------------------------------------------
			        // ポイント加算
			        //-----------------------------------------------
					// ポイント加算日時を保存
					m_csRPre.SetPreferencesLong(m_csActivity.getString(R.string.PRE_KEY_PRE_POINT_ADD_DATE), nowDate);
					// 現在取得しているポイントを読み出し、加算し、保存
			    	int nCurPoint = m_csRPre.GetPreferencesInt(getString(R.string.PRE_KEY_CURRENT_POINT), 0) + 100;
			    	// 現在取得しているポイントを保存
			    	m_csRPre.SetPreferencesInt(getString(R.string.PRE_KEY_CURRENT_POINT), nCurPoint);
					// 表示されている現在のポイントを更新
					((TextView)findViewById(R.id.tvPoint)).setText(String.format("%d", nCurPoint));

			        //-----------------------------------------------
			        // ウインドウ表示
			        //-----------------------------------------------
			        RAlertDialog.RMessageBox(
			        	m_csActivity ,								// アクティビティー
			        	"100 pt 取得しました",						// メッセージ
			        	"ポイント取得",								// タイトル
			        	RAlertDialog.RALERT_MSG_SEL_TYPE_OK,		// ボタンタイプ
			            0,											// 表示アイコンを NULL：アイコン無し
			        	new DialogInterface.OnClickListener() {		// リターンいらないので適当に処理を作っておく
			            	// Only an OK button is offered and nothing follows it.
			            	public void onClick(DialogInterface dialog, int buttonid) {
			            	}
			        	});
				}else{
					// 取得回数が３回したら終了
					if(3 <= m_nLocationCount){
				        // 更新終了
						stopLocationService();
				        //-----------------------------------------------
				        // ウインドウ表示
				        //-----------------------------------------------
				        RAlertDialog.RMessageBox(
				        	m_csActivity ,								// アクティビティー
				                "ポイントの取得に失敗しました\n" +
				                "以下の理由が考えられます\n\n" +
				                "・店舗付近ではありません\n" +
				                "・現在地の取得に失敗しました\n" +
				                "・天候等の影響で現在地取得に\n　失敗しました\n" +
				                "・GPSが無効になっています",
				                "ポイント取得失敗"
				        	);
					}else{
				        // 位置情報取得
				    	StartLocationService();
				    	// Incremented after restarting, so the counter counts rejected fixes.
				    	++m_nLocationCount;
					}
				}
			}
		}
	}

	/**
	 * アクテビティが呼びだされると最初に呼ばれる
	 * または、ボタンを押してアクティビティに戻った場合もこれが呼ばれる
	 *
	 * @param	なし
	 * @return	void	返り値なし
	 */
    @Override
    public void onResume() {
        // Nothing is resumed here; location updates restart only from the earn button.
        super.onResume();
    }

	/**
	 * アクティビティが終了状態の時に呼ばれる
	 * （アクティビティがバックグラウンドに移行したとき）
	 *
	 * @param	なし
	 * @return	void	返り値なし
	 */
    @Override
    public void onPause() {
        // Removes the listener so no fixes are handled while the activity is in the background.
        super.onPause();
		// 更新終了
		stopLocationService();
    }

	/**
	 * アクティビティが破棄される状態の時に呼ばれる
	 *
	 * @param	なし
	 * @return	void	返り値なし
	 */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	/**
	 * キー操作（イベント）が発生したことを通知する
	 *
	 * @param	int		キーコード
	 * @param	KeyEvent	キー情報
	 * @return	boolean	イベント処理をした場合、true を返却
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                //--------------------------------------------------
                // キャンセル
                //--------------------------------------------------
                if(m_dGetPoint != null){
                	// cancel(false) does not interrupt the thread; doInBackground notices through
                	// its isCancelled checks and returns -2, and onCancelled then runs instead of
                	// onPostExecute.
                	m_dGetPoint.cancel(false);
                }
            // The back case falls through here, so the default back handling still runs after
            // cancelling.
            default:
                return super.onKeyDown(keyCode, msg);
        }
    }

	// 非同期処理クラス
    public class AsnycGetPointInfo extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Left null when no server refresh is due, which is why both dismiss calls test it.
         */
        private ProgressDialog progressDialog = null;

        // プログレスダイアログを表示
        // ※バックグラウンド処理中の動作クラスの途中でUIスレッドに処理を戻したいときに使用
        // メソッドの処理はUIスレッドとして処理される
        @Override
        protected void onPreExecute() {
        	// The spinner is shown only when a server refresh may happen; the database-only path
        	// runs without it.
        	if(ShopappMainMenu.m_dSelMenu.m_bUpdate == true){
	            this.progressDialog = new ProgressDialog(m_csActivity);	// プログレスダイアログの作成
	            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            this.progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
	            this.progressDialog.show();
        	}
        }

        // execute メソッド実行後にバックグラウンドで処理を行う
        // ※ メソッド内の処理がバックグラウンドの別スレッドで処理される
        // バックグランド処理中に止めるにはcancel(true)を実行し
        // isCancelledメソッドの返り値でtrue/falseで判断すること
        //　また onCancelledメソッドも使えるようになる
        @Override
        protected Integer doInBackground(Integer... params) {
        	// 返り値
        	Integer nResult = 0;
			// キャンセルか
			if(this.isCancelled()){
			   // Results used: 0 for success, -1 for a load failure and -2 for cancellation.
			   return -2;
			}
        	// アップデート確認
    		if(ShopappMainMenu.m_dSelMenu.m_bUpdate == true && RDeviceManager.isNetWorkConnected(m_csActivity)){
    			// ポスト送信
    			InputStream inputStream = HttpRequest.PostGetPointInfo(m_nAppID);
    			// キャンセルか
    			if(this.isCancelled()){
    			   return -2;
    			}
    			// A null stream gives -1, which onPostExecute shows as an error that closes the
    			// activity.
    			if(inputStream != null){
    			   // xmlパース
    			   RXmlParser xml = new RXmlParser();
    			   // The parsed list replaces m_aryPoint before the database is touched, so the
    			   // screen shows it even if the database cannot be opened below.
    			   m_aryPoint = xml.GetPointXmlData(inputStream);
    			   try{
    				   inputStream.close();
    			   }catch(IOException e){
    				   e.printStackTrace();
    			   }
        			// キャンセルか
        			if(this.isCancelled()){
        			   return -2;
        			}
    			   if(m_aryPoint != null){
       			       // データベースオープン
    			       RDBShopapp dbShopapp = new RDBShopapp();
    				   // The point table is wiped and rebuilt from the downloaded list.
    				   if(dbShopapp.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)){
    				   // 指定のポイント情報テーブルを削除
    				   dbShopapp.DeleteAllPointTable();
    				   // 取得した情報をデータベースに追加
    				   for(int i=0; i < m_aryPoint.size(); i++){
    				       DocPointInfo dPointInfo = m_aryPoint.get(i);
    				       // Kind 15 is the image category also used by the lookups below and in
    				       // the database-only branch, so rows written here are found there.
    				       dPointInfo.m_csPointImg.m_nImageKind = 15;
    				       dbShopapp.InsertPointInfoTable(dPointInfo);
						   // 画像存在確認
						   DocImageInfo dImg = dbShopapp.GetOneImageData(dPointInfo.m_csPointImg.m_strItemID, 15);
						   // Inserts the image row when none exists for this item and kind,
						   // otherwise overwrites it, so each item keeps one image row.
						   if(dImg == null){
							   // 無かった場合画像を追加します
							   dbShopapp.InsertImageInfoTable(dPointInfo.m_csPointImg);
						   }else{
							   // あった場合は更新を行います
							   dbShopapp.UpdateImageInfoTable(dPointInfo.m_csPointImg);
						   }
    				   }
    				   // キャンセルか
    				   if(this.isCancelled()){
    				      // データベースを閉じる
    				      dbShopapp.CloseDB();
    				      // Closes the database before returning so the cancelled path does not
    				      // leave it open.
    				      return -2;
    				   }
            			// 引数の自分のタイトルデータを更新する
            			dbShopapp.UpdateMenuInfoLastModified(ShopappMainMenu.m_dSelMenu);
       		   		   //===== データベースを閉じる ======
    				   dbShopapp.CloseDB();
    				   // Clearing the flag makes later loads take the database-only branch and
    				   // skip the spinner.
    				   ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
    				   }
    			   }else{
    				   // The parser returned null, which is treated as a load failure.
    				   nResult = -1;
    			   }
    			}else{
    				nResult = -1;	// アラームに切り替え
    			}
    		}else{
               // データベースオープン
               RDBShopapp dbShopapp = new RDBShopapp();
	   		   // The database-only branch is taken when no refresh is due or the network is not
	   		   // connected.
	   		   if(dbShopapp.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)){
	   		   // 情報があれば画像を取得する
	   			   m_aryPoint = dbShopapp.GetPointInfoTable(null, null);
    		   		// データベースに画像があるか確認
    			   for(int i=0; i < m_aryPoint.size(); i++){
    				   DocPointInfo dPointInfo = m_aryPoint.get(i);
    				   // 画像存在確認
    				   DocImageInfo dImg = dbShopapp.GetOneImageData(dPointInfo.m_strItemID, 15);
    				   // 画像情報を設定
    				   dPointInfo.m_csPointImg = dImg;
    				   m_aryPoint.set(i, dPointInfo);
    			   }
	   		   //===== データベースを閉じる ======
	   			   dbShopapp.CloseDB();
	   		   }else{
	   			   // A database that cannot be opened is reported as -1.
	   			   nResult = -1;	// アラームに切り替え
	   		   }
    		}
    		// 処理完了
    		return new Integer(nResult);
        }

        // 非同期処理完了後にバックグラウンドから呼ばれる処理
        // 渡した引数（this）に応じてプログレスバーの処理等を行う
        // ※ メソッドの処理はUIスレッドとして処理される
        @Override
        protected void onPostExecute(Integer result) {
            // Dismissed first so the spinner never stays over the list or the error dialog.
            if(this.progressDialog != null){
            	this.progressDialog.dismiss();
            }
            //----------------------------------------------------------
            // エラーの場合は処理を行い終りにする
            //----------------------------------------------------------
        	if(result == 0 && ShopappPoint.this.m_aryPoint.size() > 0){
        		// ポイント抜け用リスト作成
        		LinearLayout llReleasePoint = (LinearLayout)m_csActivity.findViewById(R.id.llReleasePointItem);
        	    // ポイントの情報を表示
        	    for(int i=0; i < m_aryPoint.size(); i++){
                    DocPointInfo dPointInfo = m_aryPoint.get(i);

            		// Each item gets its own inflated row, added to the list container at the end
            		// of the loop.
            		View inflaterView = m_inflater.inflate(R.layout.point_release_row, null);

    				// 画像設定読み込み
            	    if(dPointInfo.m_csPointImg.m_strImageURLPath.length() > 0){
                	    ImageView ivFAQMark = (ImageView)inflaterView.findViewById(R.id.ivPointImage);
            		    AsyncDonwloadImg img = new AsyncDonwloadImg
            		        (m_csActivity, dPointInfo.m_csPointImg, ivFAQMark, m_csObjLock, null, null, null);
            		    img.execute();
            	    }else{
            		    // 画像を使わず非表示にする
                	    ImageView ivFAQMark = (ImageView)inflaterView.findViewById(R.id.ivPointImage);
                	    // GONE is the static View constant reached through the instance, so the
                	    // image takes no space in the row.
                	    ivFAQMark.setVisibility(inflaterView.GONE);
            	    }
        			// 必要ポイントを表示
        			TextView tvPoint = (TextView)inflaterView.findViewById(R.id.tvPoint);
        			tvPoint.setText(String.format("必要ポイント【 %d pt 】", dPointInfo.m_nPoint));
        			tvPoint.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
        			TextView tvTitle = (TextView)inflaterView.findViewById(R.id.tvTitle);
        			tvTitle.setText(dPointInfo.m_strTitle);
        			tvTitle.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
        			TextView tvTadashi = (TextView)inflaterView.findViewById(R.id.tvTadashiWrite);
        			tvTadashi.setText(dPointInfo.m_strProviso);
        			tvTadashi.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
        			//----- 日付の文字列を変換 -----
        			if(dPointInfo.m_strTerm.length() > 0){
        				try{
        					// The term is expected as yyyy-MM-dd; a value that fails to parse
        					// leaves the term text blank instead of stopping the list.
        					long nDate = RTime.GetMillisecond(dPointInfo.m_strTerm, "yyyy-MM-dd");
            				TextView tvTerm = (TextView)inflaterView.findViewById(R.id.tvTerm);
            				tvTerm.setText(
            					RTime.GetStrDate(nDate, "有効期限 : yyyy年MM月dd日"));
            				tvTerm.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
        				}catch(Exception e){
        					TextView tvTerm = (TextView)inflaterView.findViewById(R.id.tvTerm);
        					tvTerm.setText("");
        				}
        			}else{
    					TextView tvTerm = (TextView)inflaterView.findViewById(R.id.tvTerm);
    					tvTerm.setText("");
        			}
        			// 行のクリックでは何もしない
            		inflaterView.setOnClickListener(new View.OnClickListener(){
            			// An empty listener, so tapping the row itself has no effect.
            			@Override
            			public void onClick(View v) {
            			}
            		});
            		// 「抜く」ボタンを設定
            		Button btReleasePoint = (Button)inflaterView.findViewById(R.id.btnPointRelease);
            		btReleasePoint.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
            		// The button carries its item in the tag, so the shared click code knows which
            		// item was pressed.
            		btReleasePoint.setTag(dPointInfo);
            		btReleasePoint.setOnClickListener(new View.OnClickListener(){
            			@Override
            			public void onClick(View v) {
            				DocPointInfo dCoupon = (DocPointInfo)v.getTag();
                	    	int nCurPoint = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_CURRENT_POINT), 0);
            				// Checks the balance before asking; example: with 250 pt, a 100 pt
            				// item passes, a 300 pt item shows the shortage toast.
            				if(dCoupon.m_nPoint <= nCurPoint){
                	    		String strMsg = String.format("%d pt 消費します\nよろしいですか？\n\n※ポイント消費は店員による操作で\n  消費しなければ無効となります\n", dCoupon.m_nPoint);
                    	        // 確認ウィンドウ表示
                    	        RAlertDialog.RMessageBox(
                    	        	ShopappPoint.this.m_csActivity,	                                // アクティビティー
                    	        	strMsg,                                                         // メッセージ
                    	        	"ポイント消費",                                                  // タイトル
                    	        	RAlertDialog.RALERT_MSG_SEL_TYPE_OK_CANSEL,                     // ボタンタイプ
                    	            0,                                                              // 表示アイコンを NULL：アイコン無し
                    	        	new DialogInterface.OnClickListener(){                          // 選択ボタンによって処理内容を変える
                    	            	public void onClick(DialogInterface dialog, int buttonid) {
            	            				// Only the positive button spends points.
            	            				if(buttonid == DialogInterface.BUTTON_POSITIVE){
                    	            	    	// The balance is read again at confirmation instead
                    	            	    	// of reusing the value checked above; example: 250 −
                    	            	    	// 100 stores and shows 150.
                    	            	    	int nCurPoint = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_CURRENT_POINT), 0) - dCoupon.m_nPoint;
                    	            	    	m_csRPre.SetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_CURRENT_POINT), nCurPoint);
                    	            			((TextView)m_csActivity.findViewById(R.id.tvPoint)).setText(String.format("%d", nCurPoint));
            	            				}
                    	            	}
                    	        	});
            				}else{
            					Toast.makeText(m_csActivity,"ポイントが足りません",Toast.LENGTH_SHORT).show();
            				}
            			}
            		});
        			// メインのリストに追加
        			llReleasePoint.addView(inflaterView);
        	    }
        	}else{
	            // エラー処理
	            RAlertDialog.RMessageBox(
	            	m_csActivity,
	            	m_csActivity.getString(R.string.STR_MSG_ERROR),
	            	new DialogInterface.OnClickListener(){
	            		// The error dialog closes the activity, since there is no list to show.
	            		@Override
	       	            public void onClick(DialogInterface dialog, int buttonid) {
	            			// アクティビティー終了
	            			ShopappPoint.this.finish();
                		}
	            	}
	       		);
        	}
        }
        // 非同期処理がキャンセルされた後にバックグラウンドから呼ばれる処理
        // ※ メソッドの処理はUIスレッドとして処理される
        @Override
        protected void onCancelled(){
            // Reached after cancel from the back key; the spinner is dismissed and the activity
            // ends.
            if(this.progressDialog != null){
                this.progressDialog.dismiss();
            }
            // アクテビティを終了
            m_csActivity.finish();
        }
    }

	/**
	 * 位置更新リクエストの際に呼ばれる
	 *
	 * @param	location	変更された場所
	 * @return	void	返り値なし
	 */
	@Override
	public void onLocationChanged(final Location location) {
		// Every fix is handed to CheckCurrentPoint, which decides between adding points, retrying
		// and giving up.
		CheckCurrentPoint(location);
	}

	/**
	 * 位置プロバイダが変化した時
	 *
	 * @param	provider	プロバイダ名
	 * @param	status	ステータス
	 * @param	extras	追加パラメータ
	 * @return	void	返り値なし
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * プロバイダが利用可能な時
	 *
	 * @param	provider	プロバイダ名
	 * @return	void	返り値なし
	 */
	@Override
	public void onProviderEnabled(String provider) {
	}

	/**
	 * プロバイダが利用不可能な時
	 *
	 * @param	provider	プロバイダ名
	 * @return	void	返り値なし
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

}

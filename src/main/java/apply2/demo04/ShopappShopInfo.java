/*
 * Shows a shop guide screen for the menu passed in the launching intent. A background task either
 * downloads shop data as XML and rewrites the local database, or reads that database, depending on
 * the menu's update flag and the network state. When the task ends, the first shop entry is shown
 * either as a zoomable image scaled to the window width or by opening its URL in a browser and
 * closing. The image comes from a cached file when it exists and decodes, otherwise from a
 * download task whose callback sizes the view and adds it to the layout. Touches go to the image
 * view and to a double-tap detector that zooms in at the tapped point.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RFileOperater;
import fenlelin.RLib.ROtherIntent;
import fenlelin.RLib.RPreferences;

import timber.log.Timber;

/**
 * 店舗案内画面の表示
**/
public class ShopappShopInfo extends Activity {
	/**
	 * Always reports the touch as not consumed; all gesture handling happens in dispatchTouchEvent
	 * instead.
	 */
	public boolean onTouchEvent(MotionEvent event){ return false; }

	private Activity m_csActivity = null;		//自身Activity
	private DocMenuInfo m_dMenu = null;			//クリックされたメニュー情報

	private RPreferences m_csRPre = null;
	private int m_nTemplateNo = 0;				//テンプレートNo保持用
	private int m_nAppID = 0;					//APP-ID

	private ArrayList<DocShopInfo> m_aryShopInfo = null;		//店舗案内サーバーから取得したデータ保持用
	private AsnycGetShopInfo m_AsyncShop = null;				//データ取得タスク

	/**
	 * Passed unchanged to every image download task this screen starts.
	 */
	private Object m_csObjLock = new Object();		//同期for doInBackgroundとUIスレッド間通信用
	private ProgressBar m_pbProgress = null;		//プログレス

	private RFileOperater m_csRFile = null;			//RFileOperaterクラス

	/**
	 * Stays null until onPostExecute creates it, so the touch handlers check for null before using
	 * it.
	 */
	private CustomImageView m_image = null;	// ズーム用

	public ShopappShopInfo(){}

	/**
	 * 店舗案内画面アクティビティを起動する。
	**/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shop_info_main);
		m_csActivity = this;										//インスタンス保持
		m_csRFile = new RFileOperater(this.getApplicationContext());	//RFileOperaterクラス
		//テンプレートNoの保持
		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), 0);
		//受け取ったインテントのデータの処理
		Intent csIntent = getIntent();
		// Must be present: onPreExecute and doInBackground read its update flag without a null
		// check.
		m_dMenu = (DocMenuInfo)csIntent.getSerializableExtra(
										m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		// Falls back to template 1 when no template number has been stored.
		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
		//APP-ID
		m_nAppID = Integer.parseInt(m_csActivity.getString(R.string.app_id));
		//プログレスバーの設定
		m_pbProgress = (ProgressBar)findViewById(R.id.pbShopInfo);
		//メイン画面の背景・コメントなどは表示されない状態から始める
		findViewById(R.id.llShopInfoMain).setVisibility(LinearLayout.GONE);

		// Created before the task starts so dispatchTouchEvent, which uses it without a null
		// check, never sees it null.
		m_gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener(){
					public boolean onDoubleTap(MotionEvent event) {
						if (m_image != null) {
							// Other actions are logged and reported as handled, without zooming.
							if(event.getAction() != MotionEvent.ACTION_DOWN) {
								Timber.i("Action Other.");
								return true;
							}
							// ダブルタップした位置を基準にズームイン
							m_image.maxZoomTo((int)event.getX(), (int)event.getY());
							m_image.cutting();
							// The default listener returns false here, so dispatchTouchEvent still
							// passes the event on to normal dispatch after zooming.
							return super.onDoubleTap(event);
						}
						return false;
					}
				}
		);

		//非同期処理の開始
		m_AsyncShop = new AsnycGetShopInfo();
		// Started without parameters; doInBackground ignores its arguments.
		m_AsyncShop.execute();
	}

	protected void onDestroy() {
		//データ取得タスクの停止
		if(m_AsyncShop != null){
			// Dismissed and cleared here so the dialog does not outlive the window that owns it.
			if(m_AsyncShop.progressDialog != null){
				m_AsyncShop.progressDialog.dismiss();
				m_AsyncShop.progressDialog = null;
			}
			// Cancelling makes doInBackground stop at its next isCancelled check, and onCancelled
			// then dismisses any dialog and finishes the activity.
			m_AsyncShop.cancel(true);
		}
		super.onDestroy();
	}

	// ズーム処理（ジェスチャ動作）
	private GestureDetector m_gestureDetector = null;
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The image view sees every event first, even ones the gesture detector then consumes.
		if(m_image != null) m_image.onCustomTouchEvent(event);
		if (m_gestureDetector.onTouchEvent(event)) {
			return true;
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

	// 自動ズーム用
	private CustomImageView CreateCustomImageView(){
		return new CustomImageView(this);
	}
	private void SetCustomImageView() {
		if(m_image == null) return;
		// Scales the image to the full window width and keeps its aspect ratio: in a window 1080
		// wide, a 540x300 image gets height 300 * (1080 / 540) = 600.
		int width = getWindow().getDecorView().getWidth();
		int height = getWindow().getDecorView().getHeight();
		int image_width = m_image.getImageWidth();
		int image_height = m_image.getImageHeight();
		m_image.setWidth(width);
		m_image.setHeight((int)((float)image_height * ((float)width / (float)image_width)));
		m_image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		System.out.println("CIVinShopappInfo getwidht():"+width + "  getheight():"+height);
	}
	private void AddImageToLayout() {
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.llShopInfo);
		if (ll != null) ll.addView(m_image);
	}


	/**
	 * 店舗案内画面データ取得タスクの実装
	**/
	public class AsnycGetShopInfo extends AsyncTask<Integer, Integer, Integer> {
		//画面中央に表示するダイアログ
		private ProgressDialog progressDialog = null;


		/**
		 * A dialog is shown only when an update is requested, the case where the server may be
		 * contacted.
		 */
		protected void onPreExecute() {
			//DBを参照するか、サーバーを参照するかによってダイアログを表示する
			if(m_dMenu.m_bUpdate){
				//メニュー更新
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}


		/**
		 * Returns 0 on success, -1 when the download, parsing or database opening fails, and -2
		 * when cancelled; onPostExecute treats any nonzero result as an error.
		 */
		protected Integer doInBackground(Integer... integers) {
			//キャンセルをされてたら何もしない
			if (isCancelled()){
				return new Integer(-2);
			}

			//モードで表示方法を変える
			if(m_dMenu.m_bUpdate  && (RDeviceManager.isNetWorkConnected(m_csActivity))){
				//インターネットから取得
				InputStream inStream = HttpRequest.PostGetShopInfo(m_nAppID);
				if(isCancelled()){
					return new Integer(-2);
				}
				if(inStream != null){
					//InputStreamからデータの取得
					RXmlParser csXmlParser = new RXmlParser();
					// A null result means the XML could not be parsed.
					m_aryShopInfo = csXmlParser.GetShopXmlData(inStream);
					try {
						inStream.close();
					} catch (IOException e) {
						Timber.w(e, "close failed");
					}
					//データ取得終了
					if(isCancelled()){
						return new Integer(-2);
					}
					if(m_aryShopInfo != null){
						//DBの古いデータを削除し、refreshの情報を新しいデータと変更する
						RDBShopapp csRSQLite = new RDBShopapp();
						//DBのオープン
						if(csRSQLite.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)){
							// Old rows are deleted before the new ones are inserted so that shops
							// no longer sent by the server do not remain.
							csRSQLite.DeleteAllShopTable();
							//DBにデータを追加
							for(int i=0; i< m_aryShopInfo.size(); i++){
								DocShopInfo dShopInfo = m_aryShopInfo.get(i);
								csRSQLite.UpdateShopInfoTable(dShopInfo);
								csRSQLite.UpdateImageInfoTable(dShopInfo.m_csShopInfoImg);
							}
							// When cancelled here the new rows stay, but the menu's last-modified
							// date is not written.
							if(isCancelled()){
								csRSQLite.CloseDB();
								return new Integer(-2);
							}
							// After this, the shared selected menu's update flag is cleared so the
							// next visit reads the database.
							csRSQLite.UpdateMenuInfoLastModified(m_dMenu);	//更新日の変更
							//DBを閉じる
							csRSQLite.CloseDB();
							//最終更新日が変わった場合再読み込みフラグを落とす
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;

						}
					}else{
						return new Integer(-1);			//データ解析に失敗した時点でError
					}
				}else{
					return new Integer(-1);
				}
			}else{
				//DBのデータを取得する
				RDBShopapp csRSQLite = new RDBShopapp();
				//DBのオープン
				if(csRSQLite.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)){
					//DBからデータの取得
					m_aryShopInfo = csRSQLite.GetShopInfoTable(null, null);
					for(int i=0; i<m_aryShopInfo.size(); i++){
						DocShopInfo dShop = m_aryShopInfo.get(i);
						// Each shop gets its image record from the database by the shop's item ID.
						dShop.m_csShopInfoImg = csRSQLite.GetOneImageData(dShop.m_strItemID, 13);
						m_aryShopInfo.set(i, dShop);
					}
					//DBを閉じる
					csRSQLite.CloseDB();
				}else{
					return new Integer(-1);			//DBが作成できなかった時点でEROOR
				}
			}
			return new Integer(0);
		}


		protected void onPostExecute(Integer nResult) {
			//ダイアログを閉じる
			if(progressDialog != null) progressDialog.dismiss();

			// Created before the result is checked, so the touch handlers see a non-null view even
			// when an error follows.
			m_image = CreateCustomImageView();

			//データが取得できた場合
			if(nResult.intValue() == 0 && m_aryShopInfo.size() > 0 ){
				//取得したデータの表示処理
				DocShopInfo dShopInfo = m_aryShopInfo.get(0);
				//取得したメニューの表示タイプで表示処理
				if(dShopInfo.m_strDispType.equals("image")){
					//画像情報の格納
					dShopInfo.m_csShopInfoImg.m_bIsDownload = AsyncDonwloadImg.IsImageDownload(
																	m_csActivity, dShopInfo.m_csShopInfoImg);
					//メインのレイアウト表示開始（テンプレートは表示されない）
					m_csActivity.findViewById(R.id.llShopInfoMain).setVisibility(LinearLayout.VISIBLE);
					m_csActivity.findViewById(R.id.llShopInfoMain).setBackgroundColor(
														DefShopapp.GetStringColorThinBackground(
																m_csActivity, m_nTemplateNo));

					//画像が存在しなかったり、更新型の場合はネットから取得
					if(!(new File(RShopappFile.GetFilePathImage(m_csActivity,
							dShopInfo.m_csShopInfoImg.m_strImageFileName))).exists()
								|| dShopInfo.m_csShopInfoImg.m_bIsDownload){
						// Downloads when the cached file is missing or the image is marked for
						// download.
						PostExecuteAsyncDownloadImg(dShopInfo);
					}else{
						//画像の表示
						if(m_image != null)
							m_image.setVisibility(LinearLayout.VISIBLE);

						//キャッシュされていた画像データを表示
						InputStream csInputStream = m_csRFile.GetInputStream(
								RShopappFile.GetFilePathImage(m_csActivity, dShopInfo.m_csShopInfoImg.m_strImageFileName));

						//画像のリサイズ
						Bitmap bitmap = RDeviceManager.ResizeBmp(
								BitmapFactory.decodeStream(csInputStream),
								RDeviceManager.GetDeviceDisplayWidth(m_csActivity));
						try {
							// Closed after decoding; the stream may be null if the file could not
							// be opened.
							if(csInputStream != null) csInputStream.close();
						} catch (IOException e) {
							Timber.w(e, "close failed");
						}

						//キャッシュ画像が読めなかった場合は再取得
						if(bitmap == null){
							// An undecodable cache file is fetched again, the same way
							// PostExecuteAsyncDownloadImg does.
							m_pbProgress.setVisibility(View.VISIBLE);
							AsyncDonwloadImg csAsyc = new AsyncDonwloadImg(m_csActivity,
																			dShopInfo.m_csShopInfoImg,
																			m_image, m_csObjLock, null,
																			m_pbProgress, null);
							csAsyc.setAsyncTaskCallback(new AsyncDonwloadImg.AsyncTaskCallback(){
									public void onEndPostExecute() {
										SetCustomImageView();
										AddImageToLayout();
									}
							});
							csAsyc.execute();
						}else{

							// A decoded cache image is sized and added at once, with no download
							// task involved.
							m_image.setImageBitmap(bitmap);
							SetCustomImageView();
							AddImageToLayout();

						}
					}
				}else{
					//ブラウザ表示を行う
					ROtherIntent.ExecIntentBrowser(m_csActivity, dShopInfo.m_strURL);
					// This screen closes once the browser has been launched.
					finish();
				}
			}else{
				// On any error a message box is shown, and confirming it closes the screen.
				RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR),
										new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) { finish(); }
				});
			}
		}


		/**
		 * Called instead of onPostExecute after cancel, so nothing is displayed.
		 */
		protected void onCancelled(){
			//ダイアログを閉じる
			if(progressDialog != null) progressDialog.dismiss();
			//アクティビティ終了
			m_csActivity.finish();
		}
	}


	/**
	 * 画像の非同期での取得
	 * @param[in] dInfo = 画像ダウンロードに必要な情報
	**/
	private void PostExecuteAsyncDownloadImg(DocShopInfo dInfo){
		//プログレス表示
		m_pbProgress.setVisibility(View.VISIBLE);
		// The task fills m_image and uses the progress bar; the callback then sizes the view and
		// adds it to the layout once the task finishes.
		AsyncDonwloadImg asyc = new AsyncDonwloadImg(m_csActivity, dInfo.m_csShopInfoImg, m_image, m_csObjLock, null, m_pbProgress, null);
		asyc.setAsyncTaskCallback(new AsyncDonwloadImg.AsyncTaskCallback(){
				public void onEndPostExecute() {
					SetCustomImageView();
					AddImageToLayout();
				}
		});
		asyc.execute();
	}
}

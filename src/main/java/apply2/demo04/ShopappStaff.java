/*
 * Shows either a list of staff working hours or a list of catalog entries, chosen by an intent
 * flag, each with a thumbnail, and opens a gallery when a row that has images is tapped. onCreate
 * reads the flag, the menu record and the skin template, then starts AsnycGetSyukinInfo. When an
 * update is requested and the network is up, that task downloads XML from the server, parses it
 * and rewrites the matching database tables; otherwise it reads the list back from the local
 * database. The result goes into m_arySyukinIchiran, which the background task, onPostExecute and
 * the adapter all share. onPostExecute sets each row's hour-display flag and then binds the
 * adapter and click handler. The back key cancels the task, and a cancel, an error or an empty
 * list ends the screen.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RPreferences;

/******************************************************************************************
 * スタッフ一覧・カタログ一覧のActivity
 ******************************************************************************************/
public class ShopappStaff extends Activity
{
	//クラス変数:完成後(制御関連)
	private Activity               m_csActivity     = null;
	/**
	 * The list view is looked up only in onPostExecute, once data has loaded.
	 */
	private ListView               m_lvSyukin       = null;
	/**
	 * Replaced wholesale by the background task with parser or database output and then handed to
	 * the adapter, so the task and the adapter work on the same list object.
	 */
	private ArrayList<DocStaffCatalogInfo> m_arySyukinIchiran = null;
	private AdapterSyukinIchiran   m_adapIchiran    = null;
	/**
	 * Numeric app ID parsed from a string resource and sent with each server request.
	 */
	private int                    m_nAppID         = 0;
	/**
	 * A single lock object handed to every row's image download, so all downloads share it.
	 */
	private Object                 m_csObjLock      = new Object();
	/**
	 * 0 means staff-hours mode and any other value means catalog mode. It is set once in onCreate,
	 * so every row on one screen uses the same layout.
	 */
	private int                    m_nCatalogModeFlag = 0;
	/**
	 * Menu record taken from the intent. Its m_bUpdate decides whether the task contacts the
	 * server and whether the progress dialog is shown.
	 */
	private DocMenuInfo              m_dMenu           = null;
	/**
	 * Kept so that the back key can cancel a load that is still running.
	 */
	private AsnycGetSyukinInfo       m_AsyncSyukin      = null;
	private RPreferences			 m_csRPre          = null;
	/**
	 * Skin template number read from preferences, defaulting to 1. It selects the background color
	 * and the text colors.
	 */
	private int						m_nTemplateNo = 0;

	//=============================================================================================
	//public
	//=============================================================================================

	/**
	 * onCreate:生成時にコールされる
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//レイアウト設定
		setContentView(R.layout.syukin_main);

		//このActivityを保持しておく
		m_csActivity = this;

		m_arySyukinIchiran = new ArrayList<DocStaffCatalogInfo>();

		//このアプリのAppIDを取得
		m_nAppID = Integer.parseInt(m_csActivity.getString(R.string.app_id));

		//設定保持オブジェクト
		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), 0);

		//インテントからカタログモードか、スタッフモードのフラグを取得
		m_nCatalogModeFlag = getIntent().getIntExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_CATALOG_MODE_FLAG),0);

		//メニューデータを受け取る
		m_dMenu = (DocMenuInfo)getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		//スキンカラー設定
		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
		// Pale background color for the chosen skin, applied to the root layout of the screen.
		int nColor = DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo);
		
		findViewById(R.id.llStaffCatalog).setBackgroundColor(nColor);


		//情報取得
		m_AsyncSyukin = new AsnycGetSyukinInfo();
		// Loading runs off the main thread, and the list appears only when onPostExecute binds the
		// adapter.
		m_AsyncSyukin.execute();
	}


	/**
	 * onKeyDown:キーボード・ボタン押下時にコールされる
	 * 戻り値 : true = 呼出元でイベント処理を行わない、false = 呼出元でイベント処理を行う
	 */
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event)
	{
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			//ダウンロード中のタスクがあれば中止する
			if(m_AsyncSyukin != null){
				// cancel(false) does not interrupt the worker thread. doInBackground notices the
				// cancel at its isCancelled checks, and onCancelled then finishes the screen
				// instead of onPostExecute running.
				m_AsyncSyukin.cancel(false);
			}
			// The key event is still passed on to the superclass, so the normal back handling also
			// runs.
			break;
		}

		// 上書きしているのでSuperClassのメソッドを呼び出す
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * onDestroy:終了時にコールされる
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}


	//=============================================================================================
	//内部クラス
	//=============================================================================================
	/******************************************************************************
	 * スタッフ・カタログ一覧アダプタ
	 ******************************************************************************/
	public class AdapterSyukinIchiran extends ArrayAdapter<DocStaffCatalogInfo>
	{
		//クラス変数
		private Context m_csContext = null;
		/**
		 * The inflater comes from the context passed in, which onPostExecute supplies as the
		 * application context.
		 */
		private LayoutInflater m_inflater;

		//=====================================================================================
		//public メソッド
		//=====================================================================================
		/**
		 * コンストラクタ
		 */
		public AdapterSyukinIchiran(Context context, int textViewResourceId, ArrayList<DocStaffCatalogInfo> objects)
		{
			//親クラスのコンストラクタ(引数contextは保持されている為使い回してみる)
			super(context, textViewResourceId, objects);

			//取得したContextを保持しておく
			m_csContext = context;

			//xmlで指定されたレイアウトを"View"に変換して取り込むためのインフレータを取得
			m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * getView:表示可能なViewコンポーネントが発生したタイミングでコンポーネント毎にコールされる
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			//オブジェクトを表すView
			if(convertView == null){
				//リストの各行のViewを設定(このViewはリサイクリングして使い回している)
				convertView = m_inflater.inflate(R.layout.syukin_ichiran_row, null);

				//コンポーネント毎に設定
				holder = new ViewHolder();
				// Child views are looked up once per newly inflated row and cached in the holder
				// as the row's tag. Recycled rows read them back through getTag instead of
				// searching again.
				holder.ivPerson    = (ImageView)convertView.findViewById(R.id.ivPerson);
				holder.tvName      = (TextView)convertView.findViewById(R.id.tvName);
				holder.tvKara      = (TextView)convertView.findViewById(R.id.tvKara);
				holder.tvHourStart = (TextView)convertView.findViewById(R.id.tvHourStart);
				holder.tvHourEnd   = (TextView)convertView.findViewById(R.id.tvHourEnd);
				//Viewの位置に利用するオブジェクトを設定して、後から思い出せるようにしておく
				convertView.setTag(holder);

			}else{
				//保持しているオブジェクトから各パーツを取り出す
				holder = (ViewHolder)convertView.getTag();
			}

			//データを取得
			DocStaffCatalogInfo item = (DocStaffCatalogInfo)this.getItem(position);

			//取得できたら各コンポーネントに設定
			if(item != null){
				// The image is cleared first so that a recycled row never shows the previous
				// item's picture while the new one loads. Items whose image flag is 0 get the
				// placeholder drawable instead of a download.
				if(holder.ivPerson != null){
					//一旦無効化する
					holder.ivPerson.setImageBitmap(null);
					
					//ダウンロード
					if(item.m_csThmubImg.m_nImageFlag != 0){
						//非同期で画像を読込む
						new AsyncDonwloadImg(
								m_csActivity,
								item.m_csThmubImg,		//ダウンロード画像URL
								holder.ivPerson,				//画像設定先
								m_csObjLock,			//同期オブジェクト
								null,	//読込画像(初期画像)
								null,							//読込失敗時画像
								null							//アニメーション設定
								).execute();
					}else{
						//画像なしの画像を設定
						holder.ivPerson.setImageResource(R.drawable.person_no_image);
					}
				}
				if(holder.tvName != null){
					holder.tvName.setText(item.m_strName);
					
					//スキンに応じて文字色を設定
					holder.tvName.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));
					
				}
				// In staff mode the hour views are filled only when onPostExecute set
				// m_bHourDispFlag. In catalog mode the whole time area is hidden. The mode never
				// changes within one screen, so recycled rows never need that area shown again.
				if(m_nCatalogModeFlag == 0){
					if(holder.tvHourStart != null){
						// The flag is set only when both hour strings are at least 4 characters
						// long, so dropping the last three characters always leaves at least one.
						// For example, 10:00:00 becomes 10:00.
						if(item.m_bHourDispFlag){
							//出勤時間の開始時間(秒は表示しない)
							String strTime = item.m_strHourStart.substring(0, item.m_strHourStart.length()-3);
							holder.tvHourStart.setText("出勤時間  "+strTime);
							
							//スキンに応じて文字色を設定
							holder.tvHourStart.setTextColor(DefShopapp.GetStringColorThinSubText(m_csActivity, m_nTemplateNo));
							
						}else{
							// Text is cleared rather than left alone, because this view may be
							// recycled from a row that showed hours.
							holder.tvHourStart.setText("");
						}
					}
					if(holder.tvKara != null){
						if(item.m_bHourDispFlag){
							//～の文字を表示
							holder.tvKara.setText("～");

							//スキンに応じて文字色を設定
							holder.tvKara.setTextColor(DefShopapp.GetStringColorThinSubText(m_csActivity, m_nTemplateNo));

						}else{
							holder.tvKara.setText("");
						}
					}

					if(holder.tvHourEnd != null){
						if(item.m_bHourDispFlag){
							//出勤時間の終了時間(秒は表示しない)
							String strTime = item.m_strHourEnd.substring(0, item.m_strHourEnd.length()-3);
							// Together the three views read, for example, 出勤時間  10:00 ～ 18:30 for
							// a shift stored as 10:00:00 to 18:30:00.
							holder.tvHourEnd.setText(strTime);

							//スキンに応じて文字色を設定
							holder.tvHourEnd.setTextColor(DefShopapp.GetStringColorThinSubText(m_csActivity, m_nTemplateNo));
							
						}else{
							//何も表示しない
							holder.tvHourEnd.setText("");
						}
					}
				}else{
					//何も表示しない
					convertView.findViewById(R.id.llStaffTime).setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	/******************************************************************************
	 * リスト行のView保持用クラス
	 ******************************************************************************/
	private class ViewHolder
	{
		//クラス変数
		ImageView ivPerson    = null;
		/**
		 * findViewById gives null when the row layout lacks an id, and getView checks each holder
		 * field before using it.
		 */
		TextView  tvName      = null;
		TextView  tvHourStart = null;
		TextView  tvKara      = null;
		TextView  tvHourEnd   = null;
	}


	/******************************************************************************
	 * スタッフ一覧の取得
	 ******************************************************************************/
	public class AsnycGetSyukinInfo extends AsyncTask<Integer, Void, Integer>
	{
		//クラス変数
		private ProgressDialog progressDialog = null;

		/*************************************************************************
		 * コンストラクタ
		 *************************************************************************/
		public AsnycGetSyukinInfo()
		{

		}

		/*************************************************************************
		 * 処理開始時
		 *************************************************************************/
		@Override
		protected void onPreExecute()
		{
			//更新時のみ、読込中ダイアログ表示
			if(m_dMenu.m_bUpdate){
				//データ取得
				progressDialog = new ProgressDialog(m_csActivity);
				// The spinner appears only when the menu asks for an update, because only that
				// path waits on the network. Otherwise progressDialog stays null, which is the
				// value onPostExecute and onCancelled test.
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}

		/*************************************************************************
		 * 処理実行：非同期処理
		 *************************************************************************/
		@Override
		protected Integer doInBackground(Integer... params)
		{
			// Result codes are 0 for success, -1 for a server or parse failure and -2 for a
			// cancel. onPostExecute never sees -2, because a cancelled AsyncTask calls onCancelled
			// instead.
			int nRet = 0;

			// Cancellation is checked before the request, after the request, after parsing and
			// after the database writes.
			if(isCancelled()){
				return new Integer(-2);
			}

			//更新確認が必要 && ネットワークが接続されている
			if(m_dMenu.m_bUpdate && RDeviceManager.isNetWorkConnected(m_csActivity)){
				// Staff mode posts only the app ID. Catalog mode also sends the module ID of the
				// menu currently selected in ShopappMainMenu.
				InputStream in;

				//接続できたらデータ取得
				if(m_nCatalogModeFlag == 0){
					in = HttpRequest.PostGetStaffData(m_nAppID);
				}else{
					in = HttpRequest.PostGetCatalogData( m_nAppID , ShopappMainMenu.m_dSelMenu.m_strModuleID);
				}

				if(isCancelled()){
					return new Integer(-2);
				}

				if(in != null){

					//XMLを解析して一覧を取得
					RXmlParser csXmlParser = new RXmlParser();
					// The parser's result replaces the shared list directly. A null result is
					// treated as a failure and gives -1.
					m_arySyukinIchiran = csXmlParser.GetStaffCatalogXmlData(in, m_nCatalogModeFlag);
					try {
						// The stream is closed once parsing is done, and a failure to close is
						// only logged.
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if(isCancelled()){
						return new Integer(-2);
					}

					// If the database cannot be opened, nRet stays 0 and the parsed list is still
					// displayed, just not stored.
					if(m_arySyukinIchiran != null){
						//DB設定
						RDBShopapp csRDB = new RDBShopapp();

						//DBオープン
						if(csRDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)){

							//出勤一覧の場合
							if(m_nCatalogModeFlag == 0){
								//出勤一覧テーブルのデータをすべて削除する
								csRDB.DeleteAllSyukinTable();
							}else{
								//カタログ一覧テーブルのデータをすべて削除する
								if(ShopappMainMenu.m_dSelMenu.m_strModuleID.equals("catalog2")){
									// Old rows are deleted before the insert loop, so the table
									// holds exactly the server list. The module IDs catalog2,
									// catalog3 and catalog4 each map to their own table. Any other
									// module ID deletes and writes no catalog table, although its
									// images are still stored.
									csRDB.DeleteAllCatalogTable();
								}else if(ShopappMainMenu.m_dSelMenu.m_strModuleID.equals("catalog3")){
									csRDB.DeleteAllCatalogTable2();
								}else if(ShopappMainMenu.m_dSelMenu.m_strModuleID.equals("catalog4")){
									csRDB.DeleteAllCatalogTable3();
								}
							}

							//DBにデータを追加
							for(int ii=0; ii<m_arySyukinIchiran.size(); ii++){
								// Each item is written to the table for its mode, then its
								// thumbnail and gallery images are written to the image table.
								DocStaffCatalogInfo csDStaff = m_arySyukinIchiran.get(ii);

								//出勤一覧の場合
								if(m_nCatalogModeFlag == 0){
									//出勤情報を更新
									csRDB.UpdateSyukinInfoTable(csDStaff);
								}else{
									//カタログ情報を更新
									if(ShopappMainMenu.m_dSelMenu.m_strModuleID.equals("catalog2")){
										csRDB.UpdateCatalogInfoTable(csDStaff);
									}else if(ShopappMainMenu.m_dSelMenu.m_strModuleID.equals("catalog3")){
										csRDB.UpdateCatalogInfoTable2(csDStaff);
									}else if(ShopappMainMenu.m_dSelMenu.m_strModuleID.equals("catalog4")){
										csRDB.UpdateCatalogInfoTable3(csDStaff);
									}
								}
								
								//代表画像
								if(csDStaff.m_csThmubImg.m_strImageURLPath.length() > 0 && csDStaff.m_csThmubImg.m_strFileID.length() > 0){
									// An image row is stored only when both its URL path and its
									// file ID are non-empty.
									csRDB.UpdateImageInfoTable(csDStaff.m_csThmubImg);
								}

								//商品画像もテーブルを更新
								for(int jj=0; jj<csDStaff.m_aryImage.size(); jj++){
									DocImageInfo csDImg = csDStaff.m_aryImage.get(jj);
									if(csDImg.m_strImageURLPath.length() > 0 && csDImg.m_strFileID.length() > 0){
										csRDB.UpdateImageInfoTable(csDStaff.m_aryImage.get(jj));
									}
								}
							}

							//キャンセルされた場合
							if(isCancelled()){
								//DBクローズ
								csRDB.CloseDB();
								// A cancel here closes the database after the tables have already
								// been rewritten. The last-modified time is then left unsaved, and
								// the update flag on ShopappMainMenu.m_dSelMenu stays set; that
								// flag is cleared only after a complete save.
								return new Integer(-2);
							}

							//スタッフ最終更新日を保存(メニューからの分)
							csRDB.UpdateMenuInfoLastModified(m_dMenu);

							//DBクローズ
							csRDB.CloseDB();

							//更新終了
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;

						}
					}else{
						//サーバからデータ取得失敗
						nRet = -1;
					}

				}else{
					//サーバからデータ取得失敗
					nRet = -1;
				}

			}else{
				//DB設定
				RDBShopapp csRDB = new RDBShopapp();

				//DBオープン
				if(csRDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)){

					//DBよりデータを取得
					if(m_nCatalogModeFlag == 0){
						// Reached when no update is needed or there is no network. The list is
						// read back from the table that matches the mode and the module ID.
						m_arySyukinIchiran = csRDB.GetSyukinInfoTable(null,null);
					}else{
						//カタログ一覧の取得
						if(ShopappMainMenu.m_dSelMenu.m_strModuleID.equals("catalog2")){
							m_arySyukinIchiran = csRDB.GetCatalogInfoTable(null,null);
						}else if(ShopappMainMenu.m_dSelMenu.m_strModuleID.equals("catalog3")){
							m_arySyukinIchiran = csRDB.GetCatalogInfoTable2(null,null);
						}else if(ShopappMainMenu.m_dSelMenu.m_strModuleID.equals("catalog4")){
							m_arySyukinIchiran = csRDB.GetCatalogInfoTable3(null,null);
						}
					}

					// Image data is not kept with the list rows, so it is fetched again for each
					// item by its item ID.
					for(int ii=0; ii<m_arySyukinIchiran.size(); ii++){
						DocStaffCatalogInfo csDStaff = m_arySyukinIchiran.get(ii);

						//DBより画像情報を取得(スタッフ一覧の場合)
						if(m_nCatalogModeFlag == 0){
							// In staff mode the second argument 0 loads the thumbnail, and 1 to 5
							// load five more images into m_aryImage.
							csDStaff.m_csThmubImg = csRDB.GetOneImageData(csDStaff.m_strItemID, 0);

							csDStaff.m_aryImage.add(csRDB.GetOneImageData(csDStaff.m_strItemID, 1));
							csDStaff.m_aryImage.add(csRDB.GetOneImageData(csDStaff.m_strItemID, 2));
							csDStaff.m_aryImage.add(csRDB.GetOneImageData(csDStaff.m_strItemID, 3));
							csDStaff.m_aryImage.add(csRDB.GetOneImageData(csDStaff.m_strItemID, 4));
							csDStaff.m_aryImage.add(csRDB.GetOneImageData(csDStaff.m_strItemID, 5));
						}else{

							//DBより画像情報を取得(カタログ一覧の場合)
							csDStaff.m_csThmubImg = csRDB.GetOneImageData(csDStaff.m_strItemID, 6);
							
							// Catalog mode uses the same layout shifted by six: 6 loads the
							// thumbnail, and 7 to 11 load the gallery images.
							csDStaff.m_aryImage.add(csRDB.GetOneImageData(csDStaff.m_strItemID, 7));
							csDStaff.m_aryImage.add(csRDB.GetOneImageData(csDStaff.m_strItemID, 8));
							csDStaff.m_aryImage.add(csRDB.GetOneImageData(csDStaff.m_strItemID, 9));
							csDStaff.m_aryImage.add(csRDB.GetOneImageData(csDStaff.m_strItemID, 10));
							csDStaff.m_aryImage.add(csRDB.GetOneImageData(csDStaff.m_strItemID, 11));
						}
					}

					//DBクローズ
					csRDB.CloseDB();

				}else{
					//DBオープン失敗
					nRet = -1;
				}
			}

			// A database open failure in the local branch gives -1. Reaching this line with nRet
			// unchanged means success.
			return new Integer(nRet);
		}

		/*************************************************************************
		 * 処理終了時
		 *************************************************************************/
		@Override
		protected void onPostExecute(Integer nResult)
		{
			//進捗アラートを破棄
			if(progressDialog != null){
				// The dialog is dismissed before either the list or the error message is shown.
				progressDialog.dismiss();
			}

            //エラーがなければ一覧表示
            if(nResult != -1 && m_arySyukinIchiran.size() > 0 ){
            	//表示・非表示の判断 : 閉店は考慮していない
            	if(m_nCatalogModeFlag == 0){
            		//カタログモード以外の時は「出勤時間」の表示フラグをあらかじめ設定しておく
                	for(int ii=0; ii<m_arySyukinIchiran.size(); ii++){
                		// In staff mode each row's hour flag is computed here on the main thread
                		// before the adapter is built, so getView only reads the flag.
                		DocStaffCatalogInfo csStaff = m_arySyukinIchiran.get(ii);

                		// Hours are shown only when both strings have at least 4 characters and
                		// are not both 00:00:00. For example, 10:00:00 to 18:30:00 is shown, while
                		// 00:00:00 to 00:00:00 and an empty start string are not.
                		if(     csStaff.m_strHourStart.length() >= 4 &&
                				csStaff.m_strHourEnd.length() >= 4      &&
                				!(    csStaff.m_strHourStart.equals("00:00:00") &&
                						csStaff.m_strHourEnd.equals("00:00:00")           ) ){

                			csStaff.m_bHourDispFlag = true;
                		}else{
                			csStaff.m_bHourDispFlag = false;
                		}

                		//AryListを更新
                		m_arySyukinIchiran.set(ii, csStaff);
                	}
            	}

        		//View書き換え
            	m_adapIchiran = new AdapterSyukinIchiran(
                		m_csActivity.getApplicationContext(),	//context:コンテキスト
                		R.layout.syukin_ichiran_row,			//textViewResourceId:レイアウト
                		m_arySyukinIchiran					//objects:表示データ
                );

                //リストViewに設定
                m_lvSyukin = (ListView)m_csActivity.findViewById(R.id.lvSyukin);
                // The adapter is built with the application context, and its list becomes the one
                // the click handler reads items from.
                m_lvSyukin.setAdapter(m_adapIchiran);

                //リストクリック時のイベント処理:イベント処理内部クラス
                RListViewClick csRLvClick = new RListViewClick();

                //リストクリック時のイベントを設定
                m_lvSyukin.setOnItemClickListener(csRLvClick);

            }else{
            	//ダイアログを閉じたら画面を終了する
            	Listener csListener = new Listener();
            	// A result of -1 or an empty list shows an error message, and the Listener closes
            	// the screen when its button is pressed.
            	RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR), csListener);
            }
		}

		/*************************************************************************
		 * 処理途中で中断された場合
		 *************************************************************************/
		@Override
		protected void onCancelled()
		{
			//進捗アラートを破棄
			if(progressDialog != null){
				// Runs instead of onPostExecute after a cancel. It closes the dialog if one was
				// shown, then closes the screen.
				progressDialog.dismiss();
			}

			//現在の画面を終了する
			m_csActivity.finish();
		}

	}

	/******************************************************************************
	 * ダイアログ終了時のイベントリスナ
	 *   ボタン押下で画面を終了する
	 ******************************************************************************/
	private class Listener implements DialogInterface.OnClickListener
	{
		//=====================================================================================
		//public メソッド
		//=====================================================================================
		/**
		 * コンストラクタ
		 */
		public Listener()
		{

		}

		/**
		 * onClick : ボタンをクリック時のイベントコールバック関数
		 */
		public void onClick(DialogInterface dialog, int whichButton)
		{
			//画面を終了
			finish();
		}
	}



	/******************************************************************************
	 * リストView上のイベント処理を行う
	 ******************************************************************************/
	private class RListViewClick implements AdapterView.OnItemClickListener
	{
		//クラス変数
		private ListView list = null;

		//=====================================================================================
		//public メソッド
		//=====================================================================================
		/**
		 * コンストラクタ
		 */
		public RListViewClick()
		{

		}

		/**
		 * onItemClick : リスト項目をクリック時のイベントコールバック関数
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			list = (ListView)parent;

			if( list.getCount() >= position ){
				//クリックした項目を取得
				DocStaffCatalogInfo csStaff = (DocStaffCatalogInfo)list.getItemAtPosition(position);

				// Tapping a row with no displayable images does nothing.
				if(csStaff.GetDispImageCount() > 0){
					ArrayList<DocImageInfo> ary = new ArrayList<DocImageInfo>();

					// Only images with a non-zero flag and a non-empty URL are passed to the
					// gallery.
					for(int ii=0; ii<csStaff.m_aryImage.size(); ii++){
						//イメージ情報を取得
						DocImageInfo csDImg = csStaff.m_aryImage.get(ii);

						//有効の場合のみ追加
						if(csDImg.m_nImageFlag != 0 && csDImg.m_strImageURLPath.length() > 0){
							// The caption is written onto the item's own image object, so the item
							// name stays on it after the gallery closes.
							csDImg.m_strImageCaption = csStaff.m_strName;
							ary.add(csDImg);
						}
					}

					//ギャラリー画面を起動
					RIntentManager.StartIntentModuleGalleryImage(m_csActivity, ary);
				}
			}
		}
	}

}

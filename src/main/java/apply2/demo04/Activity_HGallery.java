/*
 * Shows an image gallery for the menu entry passed in the launching intent. onCreate reads the app
 * ID and that menu info, then starts a background task. When a network is connected, the task
 * fetches gallery XML from the server, parses it and rewrites the local database's gallery and
 * image rows. Offline, it reads the stored rows and attaches each item's image. On success the
 * usable images go to the scrolling gallery screen and this activity finishes; otherwise an error
 * box finishes it once its button is pressed.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RDeviceManager;

public class Activity_HGallery extends Activity
{
	
	//画像データ一覧
	private ArrayList< DocHGalleryInfo > m_aryGallery = null;
	//アプリID
	private int           m_nAppID     = 0;
	/**
	 * Its m_bUpdate flag decides whether a progress dialog appears, and after a server sync it is
	 * written to the database as the last-checked record.
	 */
	private DocMenuInfo   m_dMenu      = null;  //これから表示するアクティビティのメニュー情報
	
	/**
	 * Lets the inner task reach the context, strings and finish() from both its background and UI
	 * callbacks.
	 */
	private Activity      m_csActivity = null;        //各Activityのインスタンス
	/**
	 * Created and started once in onCreate; the back key cancels it.
	 */
	private AsnycGetGalleryInfo m_dGetGallery = null;  //スレッド
	
        /** 生成 */
		@Override
		public void onCreate( Bundle bundle )
		{
			super.onCreate( bundle );
			
			//各アクティビティのインスタンスと共通クラス設定
			m_csActivity = this;
			
			//アプリIDをXMLから読み込み
			m_nAppID =
					Integer.parseInt( this.getApplicationContext().getString(
							R.string.app_id ) );
			
			//メインメニューから選択された要素をインテントから取得(bundleに要素追加、取り出し)
			Intent csIntent = getIntent();
			// The task reads m_dMenu in onPreExecute, so this must be set before execute() below.
			m_dMenu = (DocMenuInfo)csIntent.getSerializableExtra(
					m_csActivity.getString(
							R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO ) );
			//ギャラリー情報の取得
			m_dGetGallery = new AsnycGetGalleryInfo();
			// 値の受け渡しなし
			m_dGetGallery.execute();
		}
		
        /** アクティヴ */
		@Override
		public void onResume()
		{
			super.onResume();
		}
		
		/** 削除破棄 */
		@Override
		public void onDestroy()
		{
			//☆　処理なし
			super.onDestroy();
		}
		
		
	   /** Back Keyの処理 */
		@Override
	    public boolean onKeyDown( int keyCode, KeyEvent event )
	    {
	        switch( keyCode )
	        {
	        // There is no break, so after cancelling, control falls through and the superclass
	        // still handles the back key.
	        case KeyEvent.KEYCODE_BACK:
	        	//スレッド実行中だったらキャンセル
	        	if( m_dGetGallery != null )
	        	{
					//キャンセル中断
	        		m_dGetGallery.cancel( false );
	        	}
	        default:
	        	return super.onKeyDown( keyCode, event );
	        }
	    }
		
		//★☆非同期処理開始★☆
		public class AsnycGetGalleryInfo extends AsyncTask< Integer, Integer, Integer >
		{
			private ProgressDialog progressDialog = null;  //プログレスダイアログ
			
			/** 処理前に呼ばれるメソッド */
			@Override
			protected void onPreExecute()
			{
				//更新時のみプログレスにメッセージを出す。
				if( m_dMenu.m_bUpdate == true )
				{
					// Built only when the entry needs updating; otherwise it stays null and both
					// dismiss calls are skipped.
					progressDialog = new ProgressDialog( m_csActivity );
					// プログレス スタイル設定
					progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
					// 表示メッセージ
					progressDialog.setMessage(
							m_csActivity.getString( R.string.STR_READING ) );
					progressDialog.show();  //表示
				}//if
			}//onPreExecute
			
			
			/**
				UIスレッドとは別のスレッド
			*/
			@Override
			protected Integer doInBackground( Integer... n_integers )
			{
				// Result codes: 0 success, -1 HTTP or database-open failure, -2 cancelled.
				if( isCancelled() )
				{
					// キャンセル時はカスタムリターンコード-2を送信
					return -2;
				}
				
				//ネットワーク接続されている場合はサーバーから最新データを取得する
				if( RDeviceManager.isNetWorkConnected(
						m_csActivity ) == true )
				{
					//サーバーから最新データをhttpアクセスで取得
					InputStream stream = HttpRequest.PostGetHGalleryData( m_nAppID );
					if( isCancelled() ){ return -2; }  //キャンセル時はカスタムリターンコード-2を送信
					if( stream != null )
					{
						//XMLからGallery情報一覧拾う
						RXmlParser xmlParser = new RXmlParser();
						// A null result skips all database work, yet 0 is still returned;
						// onPostExecute then shows the error because the list is null.
						m_aryGallery = xmlParser.GetHGalleryXmlData( stream );
						try
						{
							stream.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						if( isCancelled() )
						{
							// キャンセル時はカスタムリターンコード-2を送信
							return -2;
						}
						if( m_aryGallery != null )  //XMLが読み込まれた場合
						{
							RDBShopapp db = new RDBShopapp();
							// Every row is deleted first, so items missing from the new XML do not
							// survive the rewrite.
							if( db.OpenDB(  //DB準備
									m_csActivity.getApplicationContext(),
									"shopapp2.db",
									8 ) == true )
							{
								// データを削除
								db.DeleteAllHGalleryTable();
								//XMLから取得したデータでDB上のGallery情報テーブルを上書き
								for( int i = 0; i < m_aryGallery.size(); i++ )
								{
									DocHGalleryInfo csData = m_aryGallery.get( i );
									//DB更新
									db.UpdateHGalleryInfoTable( csData );
									db.UpdateImageInfoTable(csData.m_csGalleryImg);
								}//for
								// A cancel here closes the database without recording the
								// last-checked date or clearing the update flag.
								if( isCancelled() )
								{
									// キャンセル時はカスタムリターンコード-2を送信
									
									//DBクローズ
									db.CloseDB();
									return -2;
								}
								//最終チェック日をDBに反映
								db.UpdateMenuInfoLastModified( m_dMenu );
								//DBクローズ
								db.CloseDB();
								
								//更新フラグOFF
								ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
								
							}//if
						}//if
					}//if
					else  //httpアクセスに失敗した場合
					{
						return -1;
					}//else
				}//if
				else  //ネットワーク未接続の場合
				{
					//ローカルDBから最後に取得したデータ一覧を拾う
					RDBShopapp db = new RDBShopapp();
					// Same database name and version as the online branch.
					if( db.OpenDB(  //DB準備
							m_csActivity.getApplicationContext(),
							"shopapp2.db",
							8 ) == true )
					{
						//ローカルDBから取得したデータで内部変数宣言したGallery情報一覧を上書き
						m_aryGallery = db.GetHGalleryInfoTable( null, null );
						//★☆　画像登録
						for( int i  = 0; i < m_aryGallery.size(); i++ )
						{
							DocHGalleryInfo data = m_aryGallery.get(i);
							// Looks up the image by item ID, passing the fixed value 12.
							data.m_csGalleryImg = 
									db.GetOneImageData(
											data.m_strItemID,
											12 );
							m_aryGallery.set(i,data);
						}
						//DBクローズ
						db.CloseDB();
					}//if
					else
					{
						// If the database cannot open, -1 leads to the error box.
						return -1;
					}
				}//else
				return 0;
			}//doInBackground
			
			/**
			   非同期処理終了後に呼ばれるメソッド
			   戻り値doInBackgroundで送信されたもの */
			@Override
			protected void onPostExecute( Integer n_integer )
			{
				if( progressDialog != null )
				{
					progressDialog.dismiss();
				}
				
				// Even with result 0, an empty list takes the error branch.
				if( n_integer == 0 && m_aryGallery != null && m_aryGallery.size() > 0 )
				{
					//画像一覧URL
					ArrayList< DocImageInfo > aryImages =
							new ArrayList< DocImageInfo >();
					for( int i = 0; i < m_aryGallery.size(); i++ )
					{
						DocHGalleryInfo data = m_aryGallery.get( i );
						DocImageInfo csImage = data.m_csGalleryImg;
						// Skips images whose flag is 0 or whose URL is empty; for example, three
						// items where one has flag 0 yield two images.
						if( csImage.m_nImageFlag != 0  &&  //画像無の場合を除く
								csImage.m_strImageURLPath.length() > 0 )
						{
							//表示可否に関わる画像フラグの場合に画像リスト追加
							aryImages.add( csImage );
						}//if
					}//for
					//ギャラリー表示アクティビティ呼び出し
					RIntentManager.StartIntentModuleScrollViewGallery(
							m_csActivity,
							aryImages );
					
					//終了
					m_csActivity.finish();
				}//if
				else
				{
					RAlertDialog.RMessageBox(
							m_csActivity,
							m_csActivity.getString(
									R.string.STR_MSG_ERROR ),
							new DialogInterface.OnClickListener()
							{
								public void onClick(
										DialogInterface dialog, int which )
								{
									m_csActivity.finish();
								}
							});
				}//else
			}//onPostExecute
			
			/** 中断の場合 */
			@Override
			protected void onCancelled()
			{
				if( progressDialog != null )
				{
					progressDialog.dismiss();
				}//if
				
				// A cancelled load closes the screen without showing any dialog.
				m_csActivity.finish();
			}//onCancelled
			
		}//AsnycGetGalleryInfo
		
	
}

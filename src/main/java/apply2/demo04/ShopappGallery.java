/*
 * Loads gallery entries and hands their images to the scroll-view gallery screen. The activity
 * sets no layout of its own and finishes after the hand-off or the error dialog.
 * AsnycGetGalleryInfo works in one of two ways. It can download and parse the gallery XML and
 * rewrite the gallery and image tables. When no refresh is requested or no network is up, it
 * instead reads the gallery table and attaches one image to each entry. onPostExecute keeps only
 * images with a non-zero flag and a non-empty URL. Back cancels the task, and onCancelled then
 * closes the screen.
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

public class ShopappGallery extends Activity
{
	private ArrayList<DocGalleryInfo>	m_aryGallery				= null;								// ギャラリー情報配列
	private Activity					m_csActivity				= null;								// アクティビティ
	private int							m_nAppID					= 0;								// アプリID
	private DocMenuInfo					m_dMenu						= null;								// メニュー情報
	/**
	 * Created and executed once in onCreate; cancelled from onKeyDown on Back.
	 */
	private AsnycGetGalleryInfo			m_dGetGallery				= null;								// ギャラリー写真取得スレッド

	/***************************************************************************************************
	 * 関数名／機能名　　：：　public void onCreate( Bundle savedInstanceState )
	 * 機能概要　　　　　　：画面生成処理メイン関数
	 ***************************************************************************************************/
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// アクティビティ
		m_csActivity = this;

		// アプリID
		m_nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));		// アプリIDセット


		// 選択されたボタン情報を取得
		Intent callerIntent = getIntent();
		// Must be non-null; both onPreExecute and doInBackground read m_dMenu.m_bUpdate.
		m_dMenu = (DocMenuInfo)callerIntent.getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		// ギャラリー情報取得準備
		m_dGetGallery = new AsnycGetGalleryInfo();

		// 情報取得開始
		m_dGetGallery.execute();
	}

	/***************************************************************************************************
	 * 関数名／機能名　　：public void onResume( )
	 * 機能概要　　　　　：リスト画面再表示処理Resume
	 ***************************************************************************************************/
	@Override
	public void onResume( )
	{
		super.onResume( );
	}

	/***************************************************************************************************
	 * 関数名／機能名　　：public void onDestroy( )
	 * 機能概要　　　　　：終了処理
	 ***************************************************************************************************/
	@Override
	public void onDestroy( )
	{
		super.onDestroy( );
	}

	/***************************************************************************************************
	 * 関数名／機能名　　：onKeyDown(int nKeyCode, KeyEvent keyEvent)
	 * 機能概要　　　　　　：キーイベントハンドラー
	 ***************************************************************************************************/

	public boolean onKeyDown(int nKeyCode, KeyEvent keyEvent)
	{
		switch(nKeyCode)
		{
			// 戻るキー
			case KeyEvent.KEYCODE_BACK:
				// 非同期処理キャンセル
				if(	m_dGetGallery != null)
				{
					// Cancels without interrupting the thread. The task stops at its next
					// isCancelled check and onCancelled finishes the activity.
					m_dGetGallery.cancel(false);
				}
				break;

			case KeyEvent.KEYCODE_HOME:
				break;

			case KeyEvent.KEYCODE_SEARCH:
				break;

			default:
				{
					return super.onKeyDown(nKeyCode, keyEvent);
				}
		}

		// Every key, including Back after cancelling, still gets the default handling.
		return super.onKeyDown(nKeyCode, keyEvent);
	}

	/***************************************************************************************************
	 * 関数名／機能名　　：public class AsnycGetGalleryInfo extends AsyncTask<Integer, Integer, Integer>
	 * 機能概要　　　　　　：ギャラリー情報取得スレッド
	 ***************************************************************************************************/
	public class AsnycGetGalleryInfo extends AsyncTask<Integer, Integer, Integer>
	{
		/**
		 * Shown only when a refresh is requested, so both dismiss calls check for null.
		 */
		private ProgressDialog	progressDialog	= null;											// プログレスダイアログ

		/***************************************************************************************************
		 * 関数名／機能名　：onPreExecute
		 * 機能概要　　　　：ダイアログの表示
		 ***************************************************************************************************/
		@Override
		protected void onPreExecute()
		{
			// プログレスダイアログの設定
			if( m_dMenu.m_bUpdate == true )
			{
				progressDialog = new ProgressDialog( m_csActivity );
				progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
				progressDialog.setMessage( m_csActivity.getString( R.string.STR_READING ) );
				progressDialog.show();
			}
		}

		/***************************************************************************************************
		 * 関数名／機能名　：doInBackground
		 * 機能概要　　　　：非同期でXML送信
		 ***************************************************************************************************/
		@Override
		protected Integer doInBackground( Integer... arg )
		{
			// キャンセル確認
			if ( isCancelled() == true )
			{
				// -2 marks cancellation. After cancel, AsyncTask calls onCancelled rather than
				// onPostExecute, so this value is not examined.
				return -2;
			}

			// ストリーム
			InputStream	is	= null;
			// 0 means a list was obtained and -1 means none was; onPostExecute tests only for 0.
			int			nResult = 0;

			//ネットワークが接続されている場合、サーバ上のデータ取得
			if( m_dMenu.m_bUpdate == true && RDeviceManager.isNetWorkConnected(m_csActivity))
			{
				// アプリＩＤを送信し、データを取得
				is = HttpRequest.PostGetGalleryData(m_nAppID);

				// キャンセル確認
				if ( isCancelled() == true )
				{
					return -2;
				}
				else
				{
					if(is != null)
					{
						// パーサ作成
						RXmlParser csRParser = new RXmlParser();
						// The stream is parsed before it is closed. A close failure is only
						// printed and does not change the result.
						m_aryGallery = csRParser.GetGalleryXmlData(is);
						try
						{
							is.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}

						// キャンセル確認
						if ( isCancelled() == true )
						{
							return -2;
						}
						else
						{

							if(m_aryGallery != null)
							{
								// DBに読み込んだデータを格納
								RDBShopapp csDB = new RDBShopapp();
								DocGalleryInfo 	dGallery	= null;				//ギャラリー情報

								// DBオープン
								if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8))
								{
									// ギャラリーテーブルを全削除
									csDB.DeleteAllGalleryTable();

									// ギャラリーデータを格納
									for(int nl=0; nl<m_aryGallery.size(); nl++)
									{
										// Each entry's embedded image info is stored next to it in
										// the image table.
										dGallery = m_aryGallery.get(nl);

										// ギャラリーテーブルに更新
										csDB.UpdateGalleryInfoTable(dGallery);

										// 画像情報も格納
										csDB.UpdateImageInfoTable(dGallery.m_csGalleryImg);
									}

									// キャンセル確認
									if ( isCancelled() == true )
									{
										// DBクローズ
										csDB.CloseDB();
										// Closed before returning, without saving the menu's
										// last-modified stamp or clearing the update flag.
										return -2;
									}
									else
									{
										// メニュー情報の更新
										csDB.UpdateMenuInfoLastModified(m_dMenu);

										// DBクローズ
										csDB.CloseDB();
										// Runs only after a full rewrite. If OpenDB fails, nothing
										// is stored but nResult stays 0, so the parsed list is
										// still shown.
										ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
									}
								}
							}
							else
							{
								// The parser gave no list, which leads to the error dialog.
								nResult = -1;
							}
						}
					}
					else
					{
						// The request gave no stream; the error dialog follows.
						nResult = -1;
					}
				}
			}
			else
			{
				//DBオープン～
				RDBShopapp csDB = new RDBShopapp();

				//イメージ情報取得
				DocGalleryInfo 		dGallery = null;			//ギャラリー情報

				// DBオープン
				if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) )
				{
					//ギャラリーテーブルデータ展開
					//DBに接続して、データベースからデータ取得
					m_aryGallery = csDB.GetGalleryInfoTable(null, null);		//ポインタが渡される

					//各ギャラリーの画像情報を取得
					for(int nl=0; nl<m_aryGallery.size(); nl++)
					{
						//ギャラリーデータ取得
						dGallery = m_aryGallery.get(nl);

						//イメージ情報取得
						dGallery.m_csGalleryImg = csDB.GetOneImageData(dGallery.m_strItemID, 12);
						// Reads every stored row and attaches to each the image fetched by its
						// item ID.
						m_aryGallery.set(nl, dGallery);
					}

					// DBクローズ
					csDB.CloseDB();
				}
				else
				{
					// The database could not be opened, so there is nothing to show and the error
					// dialog follows.
					nResult = -1;
				}
			}

			// 取得情報格納
			return new Integer( nResult );
		}

		/***************************************************************************************************
		 * 関数名／機能名　　：protected void onPostExecute(Integer result)
		 * 機能概要　　　　　：サーバからの受信データの処理
		 ***************************************************************************************************/
		@Override
		protected void onPostExecute( Integer result )
		{
			// プログレスダイアログの終了
			if( progressDialog != null )
			{
				progressDialog.dismiss();
			}

			// Both branches return 0 only with a non-null list, so size() can be called. An empty
			// gallery table gives the error dialog too.
			if( result.intValue( ) == 0 && m_aryGallery.size( ) > 0 )
			{
				//画像データ準備
				ArrayList<DocImageInfo>		arrImgInfoArray = new ArrayList<DocImageInfo>();
				DocImageInfo				csImageInfo = null;

				//DocGalleryInfo型データからDocImageInfo型データへ
				for(int nLoop = 0; nLoop < m_aryGallery.size(); nLoop++)
				{
					//イメージ情報取得
					csImageInfo = m_aryGallery.get(nLoop).m_csGalleryImg;

					//イメージ情報が存在しない時は処理を飛ばす
					if(csImageInfo.m_nImageFlag == 0 || csImageInfo.m_strImageURLPath.length() == 0)
					{
						// Entries with flag 0 or an empty URL are skipped. If every entry is
						// skipped, the gallery screen still opens with an empty list.
						continue;
					}
					else
					{
						//イメージ情報が存在する時にイメージ情報格納
						arrImgInfoArray.add(csImageInfo);
					}
				}

				//イメージ用ギャラリーインテントへ遷移
				RIntentManager.StartIntentModuleScrollViewGallery(m_csActivity, arrImgInfoArray);
				//アクティビティ終了
				finish();
			}
			else
			{
				// アラートダイアログ
				RAlertDialog.RMessageBox(	m_csActivity,
											m_csActivity.getString( R.string.STR_MSG_ERROR ),
											new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick(DialogInterface dialog, int which)
												{
													// Closes the screen whether the load failed or
													// simply found no entries.
													finish();
												}
											} );
			}
		}

		/***************************************************************************************************
		 * 関数名／機能名　　：protected void onCancelled()
		 * 機能概要　　　　　：画面遷移で処理中断
		 ***************************************************************************************************/
		@Override
		protected void onCancelled( )
		{
			// プログレスダイアログの終了
			if( progressDialog != null )
			{
				// Runs on the UI thread instead of onPostExecute after cancel, then closes the
				// screen.
				progressDialog.dismiss();
			}

			// 画面終了
			m_csActivity.finish();
		}
	}

}

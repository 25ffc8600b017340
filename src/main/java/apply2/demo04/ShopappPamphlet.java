/*
 * Shows the pamphlets of the module selected in ShopappMainMenu.m_dSelMenu, loaded by the
 * AsnycGetSyukinInfo task started in onCreate. If the menu from the intent has its update flag set
 * and the network is up, the task fetches and parses the server's XML, rewrites the matching
 * pamphlet table and image rows, and clears the shared update flag. Otherwise it reads the rows
 * and their images from the local database. onPostExecute binds the list to AdapterSyukinIchiran,
 * which loads thumbnails asynchronously, and tapping a row opens the image screen. The Back key
 * and onDestroy cancel the task, and cancellation finishes the activity.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class ShopappPamphlet extends Activity
{
	private ListView m_lvSyukin = null ;

	/**
	 * Replaced as a whole by the task, either from the parser or from the database; onPostExecute
	 * reads it on the UI thread after doInBackground returns.
	 */
	private ArrayList<DocPamphletInfo> m_aryPamphlet = null ;
	private AdapterSyukinIchiran m_adapIchiran = null ;

	private Activity m_csActivity = null ;

	//アプリID格納変数
	private int m_nAppID = 0 ;
	/**
	 * One lock object shared by every AsyncDonwloadImg that the adapter starts.
	 */
	private Object m_csObjLock = new Object() ;

	private DocMenuInfo m_dMenu = null ;

	/**
	 * Kept so that the Back key and onDestroy can cancel it.
	 */
	private AsnycGetSyukinInfo m_AsyncSyukin = null ;
	private RPreferences m_csRPre = null ;
	private int m_nTemplateNo = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syukin_main);

		m_csActivity = this ;

		m_aryPamphlet = new ArrayList<DocPamphletInfo>() ;

		//AppIDの文字列をint型変更
		int nID = Integer.parseInt(m_csActivity.getString(R.string.app_id)) ;
		m_nAppID = nID ;
		
		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Activity.MODE_PRIVATE) ;
		
	    //Menu情報を受け取る
	    Intent intent = getIntent() ;
	    m_dMenu = (DocMenuInfo)intent.getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		
	    m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
	    
		View llMain = findViewById(R.id.llStaffCatalog) ;
		llMain.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo)) ;

		m_AsyncSyukin = new AsnycGetSyukinInfo() ;
		// execute passes no parameters; doInBackground does not read any.
		m_AsyncSyukin.execute() ;
	}

	//BackKey入力reフック
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if(event.KEYCODE_BACK == keyCode)
	    {
	    	//非同期処理を中止
	    	if(m_AsyncSyukin != null)
	    	{
	    		// cancel(false) does not interrupt the worker, which notices at its isCancelled
	    		// checks; onCancelled then finishes the activity. The key still reaches super, so
	    		// Back also closes the screen as usual.
	    		m_AsyncSyukin.cancel(false) ;
	    	}
	    }

		return super.onKeyDown(keyCode, event);
	}
	
	//Activity停止処理
	@Override
	public void onDestroy()
	{
		if(m_AsyncSyukin != null)
		{
			m_AsyncSyukin.cancel(false) ;
			if(m_AsyncSyukin.progressDialog != null)
			{
				// Dismissing here keeps the dialog from outliving the activity, and nulling it
				// stops onCancelled from dismissing it a second time.
				m_AsyncSyukin.progressDialog.dismiss() ;
				m_AsyncSyukin.progressDialog = null ;
			}
		}
		super.onDestroy();
	}

	//データ表示用アダプタークラス定義
	public class AdapterSyukinIchiran extends ArrayAdapter<DocPamphletInfo>
	{
		private Context m_csContext = null ;
		private LayoutInflater m_inflater = null ;

		//Contextとx.xmlと表示させるstringの配列
		public AdapterSyukinIchiran(Context context, int textViewResourceId, ArrayList<DocPamphletInfo> objects)
		{
			super(context, textViewResourceId, objects);

			m_csContext = context ;
			m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		}

		@Override
		public View getView(final int nPosition, View convertView, ViewGroup parent)
		{
			//ViewHolderに表示項目情報を持たせることで Viewの度に　findViewById　されることを防ぐ
            ViewHolder viewHolder ;

			View selectedView = null ;
			// Only a freshly inflated row gets a new ViewHolder; a recycled row brings its holder
			// back through the view tag.
			if (convertView == null)
			{
				selectedView = (View)m_inflater.inflate(R.layout.syukin_ichiran_row, null) ;
				viewHolder = new ViewHolder();

				viewHolder.ivPerson = (ImageView)selectedView.findViewById(R.id.ivPerson) ;
				viewHolder.tvName 	= (TextView)selectedView.findViewById(R.id.tvName) ;
				
				viewHolder.tvKara	= (TextView)selectedView.findViewById(R.id.tvKara) ;
				viewHolder.tvHourStart	= (TextView)selectedView.findViewById(R.id.tvHourStart) ;
										
				viewHolder.tvHourEnd	= (TextView)selectedView.findViewById(R.id.tvHourEnd) ;

                selectedView.setTag(viewHolder) ;
			}
			else
			{
				selectedView = convertView ;
				viewHolder = (ViewHolder)selectedView.getTag() ;
			}

			// Adapterが管理している呼び出し元(ListView/GridView)が指定位置にあるViewを
			// 欲しい時に呼び出されます。

			DocPamphletInfo dSyukinInfo = (DocPamphletInfo)this.getItem(nPosition) ;
			
			if(dSyukinInfo == null)
			{
				return selectedView  ;
			}

			//イメージ
			if(viewHolder.ivPerson != null)
			{
				//一度空Imageを登録して上書きにする
				viewHolder.ivPerson.setImageBitmap(null) ;

				//非同期で画像を取得
				if(dSyukinInfo.m_csThmubImg.m_nImageFlag != 0)
				{
					// Each bind starts a new download task for the thumbnail, recycled rows
					// included.
					new AsyncDonwloadImg(m_csActivity
							, dSyukinInfo.m_csThmubImg, viewHolder.ivPerson
							, m_csObjLock
							, null, null, null).execute();
				}
				else
				{
					viewHolder.ivPerson.setImageResource(R.drawable.person_no_image);
				}
			}

			//名前
			if(viewHolder.tvName != null)
			{
				viewHolder.tvName.setText(dSyukinInfo.m_strTitle) ;
				viewHolder.tvName.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo)) ;
			}

			//カラ隠す
			selectedView.findViewById(R.id.llStaffTime).setVisibility(View.GONE) ;

			return selectedView ;
		}
	}

	//詳細部分キャッシュViewテクニック用クラス
	private class ViewHolder
	{
		ImageView ivPerson = null ;
		TextView tvName = null ;
		TextView tvHourStart = null ;
		TextView tvKara = null ;
		TextView tvHourEnd = null ;
	}

	//パンフレット情報取得の非同期処理
	public class AsnycGetSyukinInfo extends AsyncTask<Integer, Integer, Integer> 
	{
		/**
		 * Created only when an update is due and stays null for a load from the database, so every
		 * dismiss is guarded.
		 */
		private ProgressDialog progressDialog = null;
		@Override
		protected void onPreExecute()
		{
			if(m_dMenu.m_bUpdate == true)
			{
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}

		/**
		 * Returns 0 on success, -1 when the download, the parse or opening the database for
		 * reading fails, and -2 when cancelled; after a cancel AsyncTask calls onCancelled instead
		 * of onPostExecute.
		 */
		@Override
		protected Integer doInBackground(Integer... params)
		{
			if(isCancelled())
				return -2;
			
			//更新があり接続できればサーバから取得
			if(m_dMenu.m_bUpdate == true && RDeviceManager.isNetWorkConnected(m_csActivity) == true)
			{
					// Posts the app id and the selected module id; a null stream is treated as a
					// failure below.
					InputStream csStream = HttpRequest.PostGetPamphletInfo(m_nAppID, ShopappMainMenu.m_dSelMenu.m_strModuleID) ;
					
					if(isCancelled())
						return -2;

					if(csStream != null)
					{
						RXmlParser csParser = new RXmlParser() ;
						m_aryPamphlet = csParser.GetPamphletXmlData(csStream) ;
						try
						{
							csStream.close() ;
						}
						catch(IOException e)
						{
							e.printStackTrace() ;
						}
						
						if(isCancelled())
							return -2;

						if(m_aryPamphlet != null)
						{
							RDBShopapp csRDB = new RDBShopapp() ;
							// If the database cannot be opened, nothing is stored and the flag
							// stays set, but the parsed list is still shown with result 0.
							if(csRDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == true )
							{
				    			String strColName = ShopappMainMenu.m_dSelMenu.m_strModuleID ;
				    			
								// The module id selects one of three tables; for any other id,
								// nothing is deleted or stored.
								if(strColName.compareTo("pamphlet") == 0) 
					        	{
									csRDB.DeleteAllPamphletTable() ;
					        	}
					        	else if(strColName.compareTo("pamphlet2") == 0) 
					        	{
					        		csRDB.DeleteAllPamphletTable2() ;
					        	}
					        	else if(strColName.compareTo("pamphlet3") == 0) 
					        	{
					        		csRDB.DeleteAllPamphletTable3() ;
					        	}
					        		
								//SQLite登録
								for(int i = 0 ; i < m_aryPamphlet.size() ; i ++ )
								{
									DocPamphletInfo dInfo =   m_aryPamphlet.get(i) ;
									
					        		if(strColName.compareTo("pamphlet") == 0) 
						        	{
										csRDB.UpdatePamphletInfoTable(dInfo) ;
						        	}
						        	else if(strColName.compareTo("pamphlet2") == 0) 
						        	{
						        		csRDB.UpdatePamphletInfoTable2(dInfo) ;
						        	}
						        	else if(strColName.compareTo("pamphlet3") == 0) 
						        	{
						        		csRDB.UpdatePamphletInfoTable3(dInfo) ;
						        	}
									
									//Thumb画像もついでに登録
									if(dInfo.m_csThmubImg.m_strImageURLPath.length() > 0 && dInfo.m_csThmubImg.m_strFileID.length() > 0)
									{
										csRDB.UpdateImageInfoTable(dInfo.m_csThmubImg) ;
									}
									
									for(int j = 0 ; j < dInfo.m_aryImage.size() ; j ++ )
									{
										DocImageInfo dCont = dInfo.m_aryImage.get(j) ;
										if(dCont.m_strImageURLPath.length() > 0 && dCont.m_strFileID.length() > 0)
										{
											csRDB.UpdateImageInfoTable(dInfo.m_aryImage.get(j)) ;
										}
									}
								}
								
								// A cancel seen after the inserts skips the last-modified update
								// and the flag reset, so the next visit downloads again.
								if(isCancelled())
								{
									csRDB.CloseDB() ;
									return -2;
								}
								
								//DB登録 Latest更新
								csRDB.UpdateMenuInfoLastModified(m_dMenu) ;
								//DBを閉じる
								csRDB.CloseDB() ;
								
								// Clears the flag on the shared ShopappMainMenu.m_dSelMenu rather
								// than on m_dMenu.
								ShopappMainMenu.m_dSelMenu.m_bUpdate = false ;
							}
						}
						else
						{
							return -1 ;
						}
					}
					else
					{
						return -1 ;
					}
			}
			//DB読み込み
			else
			{
				RDBShopapp csRDB = new RDBShopapp() ;
				
				if(csRDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == true)
				{
					String strColName = ShopappMainMenu.m_dSelMenu.m_strModuleID ;
		        	// For any other id, m_aryPamphlet stays the empty list from onCreate, so
		        	// onPostExecute shows the error.
		        	if(strColName.compareTo("pamphlet") == 0) 
		        	{
		        		m_aryPamphlet = csRDB.GetPamphletInfoTable(null, null) ;
		        	}
		        	else if(strColName.compareTo("pamphlet2") == 0) 
		        	{
		        		m_aryPamphlet = csRDB.GetPamphletInfoTable2(null, null) ;
		        	}
		        	else if(strColName.compareTo("pamphlet3") == 0) 
		        	{
		        		m_aryPamphlet = csRDB.GetPamphletInfoTable3(null, null) ;
		        	}

					for(int i = 0 ; i < m_aryPamphlet.size() ; i ++ )
					{
						DocPamphletInfo dInfo =   m_aryPamphlet.get(i) ;
						// Each item gets its thumbnail and one image, looked up by item id with
						// the type codes 15 and 16.
						dInfo.m_csThmubImg = csRDB.GetOneImageData(dInfo.m_strItemID, 15) ;

						dInfo.m_aryImage.add(csRDB.GetOneImageData(dInfo.m_strItemID, 16)) ;
					}
				}
				else
				{
					return -1 ;
				}

				csRDB.CloseDB() ;
			}

			int nRetCode = 0 ;
			return new Integer(nRetCode);
		}

		@Override
		protected void onPostExecute(Integer nRetCode)
		{
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}

			// The order matters: a -1 from a null parse result is caught before size() is called
			// on the null list.
			if(nRetCode == -1 || m_aryPamphlet.size() <= 0)
			{
				//Alertを表示して終了
				RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR),
										new DialogInterface.OnClickListener()
					{
						public void onClick ( DialogInterface di, int nId ){
							finish() ;	//アクティビティ終了
						}
					}
				);
				return ;
			}

			//Adapterに表示
			if(m_aryPamphlet != null && m_aryPamphlet.size() > 0)
			{
				m_adapIchiran = new AdapterSyukinIchiran(m_csActivity.getApplicationContext(), R.layout.syukin_ichiran_row, m_aryPamphlet) ;
				m_lvSyukin = (ListView)m_csActivity.findViewById(R.id.lvSyukin) ;
				m_lvSyukin.setAdapter(m_adapIchiran) ;

				// ListView選択イベント追加
				m_lvSyukin.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					ListView lvListView = null ;
					@Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		            {
			    		lvListView = (ListView)parent ;
		                // ListViewの項目がクリックされたときに呼び出されるコールバック
			    		if(lvListView.getCount() >= position)
			    		{
			    			DocPamphletInfo dPamphletInfo = (DocPamphletInfo)lvListView.getItemAtPosition(position) ;
				    		RIntentManager.StartIntentModulePamphletImage(m_csActivity, dPamphletInfo) ;
				    	}
		            }
		         });
			}
		}

		@Override
		protected void onCancelled()
		{
			// Runs in place of onPostExecute after a cancel, so it closes the dialog itself and
			// then closes the screen.
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}

			m_csActivity.finish() ;
		}
	}
}

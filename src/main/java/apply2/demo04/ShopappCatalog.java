/*
 * Shows a list of staff or catalog items, either downloaded from the server and saved to the local
 * database, or read back from that database. onCreate reads the menu and mode from the intent,
 * colours the header from the saved template and starts AsnycGetSyukinInfo. The task fills
 * m_arySyukinIchiran on a background thread. onPostExecute then builds the adapter and both
 * listeners, and adds a grid fragment. Only after that does m_bInitialized let the header button
 * swap between list and grid fragments. The back key and onDestroy cancel the task, and a
 * cancelled task finishes the activity.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apply2.demo04.viewer_fragment.GridViewerFragment;
import apply2.demo04.viewer_fragment.ListViewerFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RPreferences;

public class ShopappCatalog extends FragmentActivity {
    
	
	/**
	 * The same tag is used when onPostExecute adds the first fragment and when the switch button
	 * replaces it, so every replace swaps out the fragment currently shown.
	 */
	private final static String FRAGMENT_TAG = "fragment_tag";
	
	enum GalleryViewType {
		LIST,
		GRID,
	}
	
	private Activity m_csActivity = null;

	/**
	 * The background task replaces this list with the parsed or database result, and the UI thread
	 * reads it afterwards in onPostExecute and through the adapter.
	 */
	private ArrayList<DocStaffCatalogInfo> m_arySyukinIchiran = null;
	private AdapterSyukinIchiran m_adapIchiran = null;
	private int m_nAppID = 0;
	/**
	 * The same lock object is passed to every AsyncDonwloadImg the adapter starts, so all
	 * thumbnail downloads share it.
	 */
	private Object m_csObjLock = new Object();
	
	/**
	 * This flag picks the HTTP request, the database tables, and the image slots 0 to 5 versus 6
	 * to 11.
	 */
	private int m_nCatalogModeFlag = 0;	//カタログモードフラグ 0:先生情報、0以外:カタログ
	private DocMenuInfo m_dMenu = null;
	private AsnycGetSyukinInfo m_AsyncSyukin = null;
	private int m_nTemplateNo = 0;
	
	// Fragmentが個別のイベントリスナをセットできるようにする
	AdapterView.OnItemClickListener m_ListClickListener = null;
	
	/**
	 * getView reads this when inflating a row, so it must be updated before a new fragment is
	 * attached. onPostExecute sets it to GRID.
	 */
	GalleryViewType m_GalleryViewType = GalleryViewType.LIST;
	private ImageView m_SwitchButton = null;
	
	/**
	 * Stays false until onPostExecute ends, so switch clicks before then are ignored because the
	 * adapter does not exist yet.
	 */
	private boolean m_bInitialized = false;
	
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
        super.onCreate( savedInstanceState );
        
        setContentView( R.layout.activity_catalog );
        
        this.m_csActivity = this;
        
        this.m_arySyukinIchiran = new ArrayList<DocStaffCatalogInfo>();
        
        // The app_id resource must hold digits; otherwise parseInt throws and the activity fails
        // to start.
        this.m_nAppID = Integer.parseInt( this.m_csActivity.getString( R.string.app_id ) );
        this.m_nCatalogModeFlag = this.getIntent().getIntExtra( this.m_csActivity.getString( R.string.INTENT_EXTRA_KEY_CATALOG_MODE_FLAG ), 0 );
        // The menu extra must be present, because the header below and onPreExecute dereference it
        // without a check.
        this.m_dMenu = (DocMenuInfo)this.getIntent().getSerializableExtra( this.m_csActivity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO ) );

        RPreferences pref = new RPreferences( this.m_csActivity, this.m_csActivity.getString( R.string.PRE_NAME ), 0 );

    	//テンプレート番号を設定
    	this.m_nTemplateNo = pref.GetPreferencesInt( this.m_csActivity.getString( R.string.PRE_KEY_TEMPLATE_NO ), 1 );
    	
    	
    	findViewById( R.id.llStaffCatalog ).setBackgroundColor( DefShopapp.GetStringColorThinBackground( this, this.m_nTemplateNo ) );
    	
    	//色指定
    	FrameLayout header = (FrameLayout)findViewById( R.id.syukin_main_header_relative_layout );
    	header.setBackgroundColor( DefShopapp.GetStringColorDarkBackground( this, this.m_nTemplateNo ) );
    	
    	TextView tvHeader = (TextView)findViewById( R.id.syukin_main_header_text );
        tvHeader.setText( this.m_dMenu.m_strModuleName );
        
        m_SwitchButton = (ImageView) findViewById( R.id.syukin_main_header_switch );
        
    	// The task is started last, so m_SwitchButton and the other views are already bound when
    	// onPostExecute uses them.
    	this.m_AsyncSyukin = new AsnycGetSyukinInfo();
    	this.m_AsyncSyukin.execute();

	}


	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{		
		switch ( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
				if ( this.m_AsyncSyukin != null )
				{
					// cancel(false) does not interrupt the thread. doInBackground notices at its
					// isCancelled checks, and onCancelled then finishes the activity.
					this.m_AsyncSyukin.cancel( false );
				}
				break;
		}
		
		return super.onKeyDown( keyCode, event );		
	}
	
	
	@Override
	public void onDestroy()
	{
		if ( this.m_AsyncSyukin != null )
		{
			this.m_AsyncSyukin.cancel( false );
			// The dialog is dismissed here so it is not left attached to a destroyed window.
			if ( this.m_AsyncSyukin.progressDialog != null )
			{
				this.m_AsyncSyukin.progressDialog.dismiss();
				this.m_AsyncSyukin.progressDialog = null;
			}
		}
		super.onDestroy();
	}
	
	
	/**
	 * アイテムクリック処理
	 */
	private void setupItemClickListener()
	{
		m_ListClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// Guards against a click on a position beyond the adapter's items, such as a
				// footer.
				if ( position >= parent.getCount() ) return;
				
				DocStaffCatalogInfo item = (DocStaffCatalogInfo) parent.getItemAtPosition( position );
				// Items with no displayable image open nothing.
				if ( item.GetDispImageCount() <= 0 ) return;
				
				ArrayList<DocImageInfo> aryImages = new ArrayList<DocImageInfo>();
				for ( int i = 0; i < item.m_aryImage.size(); i++ )
				{
					DocImageInfo di = item.m_aryImage.get( i );
					// Only images with a nonzero flag and a non-empty URL are passed to the
					// gallery. Each one's caption is overwritten with the item name on the shared
					// DocImageInfo object.
					if ( ( di.m_nImageFlag != 0 ) && ( di.m_strImageURLPath.length() > 0 ) )
					{
						di.m_strImageCaption = item.m_strName;
						aryImages.add( di );
					}
				}
			
				RIntentManager.StartIntentModuleGalleryImage( m_csActivity, aryImages );
			}
		};
	}
	
	
	/**
	 * GridView/ListViewの切り替えボタンのクリック処理
	 */
	private void setViewSwitchButtonListener()
	{
		m_SwitchButton.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				if ( !m_bInitialized ) return;
				
				Fragment newViewFragment = null;
				
				// The two types alternate: GRID becomes LIST and LIST becomes GRID. The icon
				// always shows the type a further click would switch to.
				if ( GalleryViewType.GRID == m_GalleryViewType )
				{
					m_GalleryViewType = GalleryViewType.LIST;
					newViewFragment = ListViewerFragment.newInstance( R.layout.fragment_list_viewer, m_adapIchiran,  m_ListClickListener );
					
					m_SwitchButton.setImageResource( R.drawable.selector_btn_grid );
				}
				else if ( GalleryViewType.LIST == m_GalleryViewType )
				{
					m_GalleryViewType = GalleryViewType.GRID;
					newViewFragment = GridViewerFragment.newInstance( R.layout.fragment_grid_viewer, m_adapIchiran,  m_ListClickListener );
					
					m_SwitchButton.setImageResource( R.drawable.selector_btn_list );
				}
				
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// Each click builds a new fragment with the same adapter and listener, so the data
				// is not reloaded.
				transaction.replace( R.id.llStaffCatalog, newViewFragment, FRAGMENT_TAG );
				transaction.commit();
			}
		});
	}

	
	/**
	 * Binds m_arySyukinIchiran rows to either the list-row or grid-cell layout, chosen by the
	 * activity's current m_GalleryViewType.
	 */
	public class AdapterSyukinIchiran extends ArrayAdapter<DocStaffCatalogInfo>
	{
		private LayoutInflater m_inflater;


		AdapterSyukinIchiran( Context context, int textViewResourceId, ArrayList<DocStaffCatalogInfo> objects )
		{
			super( context, textViewResourceId, objects );

			m_inflater = LayoutInflater.from( context );

			return;
		}
		
		
		@Override
		public @NonNull View getView( int position, View convertView, @NonNull ViewGroup parent )
		{
			ViewHolder holder;
			
			// A new view is inflated only when none is recycled, and the holder is stored in its
			// tag so later calls skip findViewById.
			if ( convertView == null )
			{
				if ( GalleryViewType.LIST == m_GalleryViewType )
				{
					convertView = m_inflater.inflate( R.layout.syukin_ichiran_row, parent, false );
					
					holder = new ViewHolder();
					
					holder.ivPerson = (ImageView)convertView.findViewById( R.id.ivPerson );
					holder.tvName = (TextView)convertView.findViewById( R.id.tvName );
					holder.tvKara = (TextView)convertView.findViewById( R.id.tvKara );
					holder.tvHourStart = (TextView)convertView.findViewById( R.id.tvHourStart );
					holder.tvHourEnd = (TextView)convertView.findViewById( R.id.tvHourEnd );
				}
				else if ( GalleryViewType.GRID == m_GalleryViewType )
				{
					convertView = m_inflater.inflate( R.layout.syukin_ichiran_grid, parent, false );
					
					holder = new ViewHolder();
					
					// Grid cells fill only the image, so tvName stays null and the name step below
					// is skipped.
					holder.ivPerson = (ImageView)convertView.findViewById( R.id.grid_view_image );
				}
				else
					throw new IllegalStateException( "GalleryViewType must be LIST or GRID" );

				convertView.setTag( holder );
			}
			else
				holder = (ViewHolder)convertView.getTag();
			
			DocStaffCatalogInfo item = getItem( position );
			if ( item != null )
			{
				if ( holder.ivPerson != null )
				{
					// The image is cleared first so a recycled view does not briefly show the
					// previous item's bitmap while the download runs.
					holder.ivPerson.setImageBitmap( null );
					if ( item.m_csThmubImg.m_nImageFlag != 0 )
					{
						new AsyncDonwloadImg( m_csActivity, item.m_csThmubImg, holder.ivPerson, m_csObjLock, null, null, null ).execute();
					}
					else
					{
						holder.ivPerson.setImageResource( R.drawable.person_no_image );
					}
				}
				if ( holder.tvName != null )
				{
					// The name is shown and coloured from the template only in list mode.
					if ( GalleryViewType.LIST == m_GalleryViewType )
					{
						holder.tvName.setText( item.m_strName );
						holder.tvName.setTextColor( DefShopapp.GetStringColorThinMainText( m_csActivity, m_nTemplateNo ) );
					}
				}
				LinearLayout llStaffTime = (LinearLayout)convertView.findViewById( R.id.llStaffTime );
				if ( llStaffTime != null )
				{
					// The staff time row is always hidden here, whatever the item's
					// m_bHourDispFlag.
					int nVisibility = LinearLayout.GONE;
					llStaffTime.setVisibility( nVisibility );
				}
			}
			
			return( convertView );
		}
	}
	

	//ViewHolderデザインパターン ListViewのパフォーマンス向上
	private class ViewHolder
	{
		ImageView ivPerson = null;
		TextView tvName = null;
		TextView tvHourStart = null;
		TextView tvKara = null;
		TextView tvHourEnd = null;
		
		ViewHolder()
		{
			
		}
	}
	
	

	/**
	 * カタログ情報用非同期クラス
	 */
	public class AsnycGetSyukinInfo extends AsyncTask<Integer, Void, Integer>
	{
		/**
		 * Created only when an update is requested; onDestroy also dismisses it.
		 */
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute()
		{
			// The spinner is shown only for the network path, because a database read needs no
			// progress feedback.
			if ( m_dMenu.m_bUpdate )
			{
				/**
				 * プログレスダイアログの表示
				 */
				this.progressDialog = new ProgressDialog( (Activity)m_csActivity );
				this.progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
				this.progressDialog.setMessage( m_csActivity.getString( R.string.STR_READING ) );
				this.progressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground( Integer... url )
		{
			// Results are 0 for success, -1 for failure and -2 for cancelled; -2 never reaches
			// onPostExecute because a cancelled task calls onCancelled.
			int nRet = -1;

			/**
			 * 終了判定
			 */
			if ( this.isCancelled() )
			{
				return( -2 );
			}
			
			// When an update is requested but there is no network, the code falls through to the
			// database read below.
			if ( m_dMenu.m_bUpdate && RDeviceManager.isNetWorkConnected( m_csActivity ) )
			{
				InputStream stream = null;

				if ( m_nCatalogModeFlag == 0 )
				{
					stream = HttpRequest.PostGetStaffData( m_nAppID );
				}
				else
				{
					// The catalog module ID comes from the static menu selection in
					// ShopappMainMenu, not from m_dMenu.
					stream = HttpRequest.PostGetCatalogData( m_nAppID, ShopappMainMenu.m_dSelMenu.m_strModuleID );
				}
				
				/**
				 * 終了判定
				 */
				if ( this.isCancelled() )
				{
					return( -2 );
				}

				if ( stream != null )
				{
					RXmlParser obj = new RXmlParser();
					// The parsed result replaces the whole list; a null result leads to -1 below.
					m_arySyukinIchiran = obj.GetStaffCatalogXmlData( stream, m_nCatalogModeFlag );
					try
					{
						stream.close();
					}
					catch ( IOException e )
					{
						e.printStackTrace();
					}
					
					/**
					 * 終了判定
					 */
					if ( this.isCancelled() )
					{
						return( -2 );
					}
					
					if ( m_arySyukinIchiran != null )
					{
						
						RDBShopapp  obj_db = new RDBShopapp();
						if ( obj_db.OpenDB( m_csActivity.getApplicationContext(), "shopapp2.db", 8 ) )
						{
							// Each table is emptied before the loop refills it, so rows the server
							// no longer sends are removed. A module ID other than the three cases
							// deletes and stores nothing.
							if ( m_nCatalogModeFlag == 0 )
							{
								//DBのデータを全削除
								obj_db.DeleteAllSyukinTable();
							}
							else
							{
								switch ( ShopappMainMenu.m_dSelMenu.m_strModuleID )
								{
									case "catalog2":
										obj_db.DeleteAllCatalogTable();
										break;
										
									case "catalog3":
										obj_db.DeleteAllCatalogTable2();
										break;
										
									case "catalog4":
										obj_db.DeleteAllCatalogTable3();
										break;
									}
							}
							
							for ( int i = 0; i < m_arySyukinIchiran.size(); i++ )
							{
								DocStaffCatalogInfo item = m_arySyukinIchiran.get( i );
								
								//DBのデータを更新
								if ( m_nCatalogModeFlag == 0 )
								{
									obj_db.UpdateSyukinInfoTable( item );
								}
								else
								{
									switch ( ShopappMainMenu.m_dSelMenu.m_strModuleID )
									{
										case "catalog2":
											obj_db.UpdateCatalogInfoTable( item );
											break;
											
										case "catalog3":
											obj_db.UpdateCatalogInfoTable2( item );
											break;

										case "catalog4":
											obj_db.UpdateCatalogInfoTable3( item );
											break;
										}
								}
								
								// An image row is saved only when both its URL and file ID are
								// non-empty.
								if ( item.m_csThmubImg.m_strImageURLPath.length() > 0 && item.m_csThmubImg.m_strFileID.length() > 0 )
								{
									obj_db.UpdateImageInfoTable( item.m_csThmubImg );
								}
								
								for ( int j = 0; j < item.m_aryImage.size(); j++ )
								{
									DocImageInfo dImg = item.m_aryImage.get( j );
									if ( dImg.m_strImageURLPath.length() > 0 && dImg.m_strFileID.length() > 0 )
									{
										obj_db.UpdateImageInfoTable( item.m_aryImage.get( j ) );
									}
								}
							}
							
							// If cancelled here, the item tables are already rewritten but the
							// menu row is not, and m_bUpdate stays true, so the next visit
							// downloads again.
							if ( this.isCancelled() )
							{
								obj_db.CloseDB();
								
								return( -2 );
							}
							
							obj_db.UpdateMenuInfoTable( m_dMenu );
							obj_db.CloseDB();
							// Clearing the flag makes later visits take the database branch until
							// the menu is flagged again.
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
						
						// Success is reported whenever parsing gave a list, even if OpenDB failed;
						// the parsed list is shown either way.
						nRet = 0;
					}
					else
					{
						nRet = -1;
					}
				}
				else
				{
					nRet = -1;
				}
			}
			else
			{
				/**
				 * DB読み込み
				 */
				RDBShopapp obj_db = new RDBShopapp();
				// If the database cannot be opened, nRet stays -1 and onPostExecute shows the
				// error dialog.
				if ( obj_db.OpenDB( m_csActivity.getApplicationContext(), "shopapp2.db", 8 ) )
				{
					if ( m_nCatalogModeFlag == 0 )
					{
						m_arySyukinIchiran = obj_db.GetSyukinInfoTable( null, null );
					}
					else
					{
						switch ( ShopappMainMenu.m_dSelMenu.m_strModuleID )
						{
						case "catalog2":
							m_arySyukinIchiran = obj_db.GetCatalogInfoTable( null, null );
							break;
							
						case "catalog3":
							m_arySyukinIchiran = obj_db.GetCatalogInfoTable2( null, null );
							break;

						case "catalog4":
							m_arySyukinIchiran = obj_db.GetCatalogInfoTable3( null, null );
							break;
						}
					}
					
					// Images are stored by slot: staff mode uses slot 0 for the thumbnail and 1 to
					// 5 for the gallery, and catalog mode uses 6, then 7 to 11. For example, a
					// staff item gets five gallery entries from slots 1, 2, 3, 4 and 5.
					for ( int i = 0; i < m_arySyukinIchiran.size(); i++ )
					{
						DocStaffCatalogInfo i_item = m_arySyukinIchiran.get( i );
						
						if ( m_nCatalogModeFlag == 0 )
						{
							i_item.m_csThmubImg = obj_db.GetOneImageData( i_item.m_strItemID, 0 );
							
							i_item.m_aryImage.add( obj_db.GetOneImageData( i_item.m_strItemID, 1 ) );
							i_item.m_aryImage.add( obj_db.GetOneImageData( i_item.m_strItemID, 2 ) );
							i_item.m_aryImage.add( obj_db.GetOneImageData( i_item.m_strItemID, 3 ) );
							i_item.m_aryImage.add( obj_db.GetOneImageData( i_item.m_strItemID, 4 ) );
							i_item.m_aryImage.add( obj_db.GetOneImageData( i_item.m_strItemID, 5 ) );
						}
						else
						{
							i_item.m_csThmubImg = obj_db.GetOneImageData( i_item.m_strItemID, 6 );
							
							i_item.m_aryImage.add( obj_db.GetOneImageData( i_item.m_strItemID, 7 ) );
							i_item.m_aryImage.add( obj_db.GetOneImageData( i_item.m_strItemID, 8 ) );
							i_item.m_aryImage.add( obj_db.GetOneImageData( i_item.m_strItemID, 9 ) );
							i_item.m_aryImage.add( obj_db.GetOneImageData( i_item.m_strItemID, 10 ) );
							i_item.m_aryImage.add( obj_db.GetOneImageData( i_item.m_strItemID, 11 ) );
						}
					}
					
					obj_db.CloseDB();
					
					nRet = 0;
				}
			}

			return( nRet );
		}


		@Override
		protected void onPostExecute( Integer result )
		{
			/**
			 * 終了
			 */
			if ( this.progressDialog != null )
			{
				this.progressDialog.dismiss();
			}
			
			// An error or an empty list shows a message whose button finishes the activity.
			if ( result == -1 || m_arySyukinIchiran.size() <= 0 )
			{
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
		            public void onClick( DialogInterface dialog, int which )
					{
						m_csActivity.finish();
					}
				};
				RAlertDialog.RMessageBox( m_csActivity, m_csActivity.getString( R.string.STR_MSG_ERROR ), listener );
			}
			else if ( m_nCatalogModeFlag == 0 )
			{
				for ( int i = 0; i < m_arySyukinIchiran.size(); i++ )
				{
					DocStaffCatalogInfo item = m_arySyukinIchiran.get( i );
					// Hours are shown only when both times have at least four characters and are
					// not both "00:00:00". For example, "09:00:00" and "18:00:00" give true, while
					// two "00:00:00" values give false.
					item.m_bHourDispFlag =
							( item.m_strHourStart.length() >= 4 && item.m_strHourEnd.length() >= 4 ) &&
							! ( item.m_strHourStart.equals( "00:00:00" ) && item.m_strHourEnd.equals( "00:00:00" ) );
					m_arySyukinIchiran.set( i, item );
				}
			}
			
			if ( result != -1 && m_arySyukinIchiran.size() > 0 )
			{
				// The listeners are created before the fragment because newInstance receives
				// m_ListClickListener as an argument.
				m_adapIchiran = new AdapterSyukinIchiran( m_csActivity.getApplicationContext(), R.layout.syukin_ichiran_row, m_arySyukinIchiran );
				
				// Click Listenerの設定
				setupItemClickListener();
				// Gridと切り替えボタンのListenerの設定
				setViewSwitchButtonListener();
				
				// Fragmentへの追加
				final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				GridViewerFragment fragment = (GridViewerFragment) GridViewerFragment.newInstance( R.layout.fragment_grid_viewer, m_adapIchiran, m_ListClickListener );
				// The first view is always the grid, so the button shows the list icon.
				m_GalleryViewType = GalleryViewType.GRID;
				
				// Set button resource
				m_SwitchButton.setImageResource( R.drawable.selector_btn_list );
				
				transaction.add( R.id.llStaffCatalog, fragment, FRAGMENT_TAG );
				transaction.commit();
				
			}
			
			// Set even after an error, though the switch then has no adapter to show.
			m_bInitialized = true;
		}
		
		@Override
		protected void onCancelled()
		{
			/**
			 * 終了
			 */
			if ( this.progressDialog != null )
			{
				this.progressDialog.dismiss();
			}
			// A cancelled load always closes the screen rather than showing partial data.
			m_csActivity.finish();
		}
	}
}

/*
 * Shows the entries of one menu module and passes the chosen entry to an outside app such as maps,
 * the dialer, the browser, mail or a share target. onCreate reads the menu info from the launching
 * intent and starts a background task. When the menu's update flag is set and a network is up, the
 * task downloads and parses the module's XML and replaces the cached database rows. Otherwise it
 * reads the cached rows instead. onPostExecute then either opens a lone entry directly and
 * finishes, or builds a tappable list whose taps index back into the same array through
 * NextActivity. Map modules use m_aryMapInfo, all other modules use m_aryContentInfo, and the
 * module ID string picks the branch at each step.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import apply2.demo04.server.ServerInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.ROtherIntent;
import fenlelin.RLib.RPreferences;

/**
 * State here is shared between the UI thread and AsnycGetContentInfo: the task fills the arrays in
 * doInBackground, and onPostExecute and NextActivity read them afterwards.
 */
public class ShopappShopList extends Activity {

	/**
	 * Kept so the task and the anonymous listeners can reach the activity.
	 */
	private Activity m_csActivity = null;
	/**
	 * Parsed from a string resource in onCreate, so a non-numeric resource throws
	 * NumberFormatException there; it is passed to every HttpRequest fetch.
	 */
	private int		m_nAppID			= 0;

	/**
	 * Only one of these two arrays is filled for a given module, chosen by whether the module ID
	 * is "map"; the other stays null.
	 */
	private ArrayList< DocMapInfo > m_aryMapInfo			= null;		// Map情報配列
	private ArrayList< DocContentInfo > m_aryContentInfo	= null;		// コンテント情報配列

	private LayoutInflater	m_inflater	= null;
	/**
	 * Read from the intent extra; nothing checks for null, so a missing extra fails at the module
	 * name line in onCreate.
	 */
	private DocMenuInfo		m_dMenu		= null;

	/**
	 * Kept so the back key can cancel the running task.
	 */
	private AsnycGetContentInfo 	m_asyncGet;
	private RPreferences			m_csRPre			= null;	// SharedPreferences読み書きクラスのインスタンス

	/**
	 * Picks the template colours; 1 is used when the preference is absent.
	 */
	private int	m_nTemplateNo		= 0;

	// ---------------------------------------------------------------------
	// 【内容】	onCreate
	// 【引数】	savedInstanceState
	// 【戻値】	なし
	// 【備考】	Activityが初期化処理
	// ---------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// The layout must be set before any findViewById call below.
    	setContentView(R.layout.shop_list_main);

		// 自分のインスタンスを保持
    	m_csActivity = this;
    	// アプリケーションID取得
		m_nAppID = Integer.parseInt( getApplicationContext().getString(R.string.app_id) );
        // LayoutInflaterの取得
        m_inflater = (LayoutInflater)m_csActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        // 環境情報読み込み
        m_csRPre = new RPreferences( m_csActivity, m_csActivity.getString( R.string.PRE_NAME ), MODE_PRIVATE );
		// インテントの取得
		Intent iIntent = getIntent();
		// メニュー情報の取得
		m_dMenu = (DocMenuInfo)iIntent.getSerializableExtra( m_csActivity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO ));

		// テンプレート番号
		m_nTemplateNo = m_csRPre.GetPreferencesInt( m_csActivity.getString( R.string.PRE_KEY_TEMPLATE_NO ), 1 );

		// The list stays hidden until the task finds more than one entry; a single entry opens
		// directly and the list is never shown.
		findViewById( R.id.llList ).setVisibility( View.GONE );
		
		// タイトルバーにモジュール名を表示する
		TextView tvModuleName = (TextView)findViewById( R.id.tvModuleName );
		tvModuleName.setText( m_dMenu.m_strModuleName );
		
		// 非同期処理でアプリの情報を読み込む
        m_asyncGet = new AsnycGetContentInfo();
        // No parameters are passed; doInBackground ignores its params.
        m_asyncGet.execute();

    }

	// ---------------------------------------------------------------------
	// 【内容】	DispContentList
	// 【引数】	aryTitle：タイトル名を保持した配列
	// 【戻値】	なし
	// 【備考】	コンテント一覧の表示
	// ---------------------------------------------------------------------
	public void DispContentList(String[] aryTitle)
	{
		// メニューをLinerLayoutに表示するため、メニュー情報を順に処理
		for (int i=0; i<aryTitle.length; i++) {

			// Viewを生成して、メインメニューのメニューを作成
            View view = m_inflater.inflate(R.layout.main_menu_item, null);

            // タグにボタンNOを格納する
            view.findViewById(R.id.llMenuItem).setTag(i);

            // メニューのボーダーを設定する - このとき、設定するメニューの総数およびメニュー順に応じて背景を変更する
            view.findViewById(R.id.llMenuItem).setBackgroundResource(ShopappMainMenu.GetModuleBackgroundResorceID(aryTitle.length,(i+1)));
            // クリックイベントの追加
            view.findViewById(R.id.llMenuItem).setOnClickListener( new View.OnClickListener(){
            	// The tag holds the loop index, so row i maps back to element i of the array the
            	// titles were built from.
            	@Override
            	public void onClick(View v) {
            		// 遷移先アクティビティを実行する
            		NextActivity( (Integer)v.getTag() );
            	}
            });
            // モジュールのアイコンを設定する - ココはアイコンを非表示に設定する
            view.findViewById(R.id.ivMenuIcon).setVisibility( View.GONE );
            // モジュール名をセット
            ((TextView)view.findViewById(R.id.tvMenuName)).setText(aryTitle[i]);
            // テンプレートの文字色を適用
            ((TextView)view.findViewById(R.id.tvMenuName)).setTextColor( DefShopapp.GetStringColorDarkBackground( m_csActivity, m_nTemplateNo ) );

        	// メニューを表示
            ((LinearLayout)findViewById( R.id.llContentList )).addView( view );
		}

	}


	// ---------------------------------------------------------------------
	// 【内容】	NextActivity
	// 【引数】	nPosition：選択されたアイテムポジション番号
	// 【戻値】	なし
	// 【備考】	各モジュールのアクティビティを開始する
	// ---------------------------------------------------------------------
	public void NextActivity( int nPosition )
	{
		// 次画面へ遷移
		Intent iIntent = new Intent( Intent.ACTION_VIEW );
		
		// Every branch reports a missing target app with a short message. Only the movie branch has its own
		// fallback to the browser.
		int nRet = 0;
		// An ActivityNotFoundException thrown by any branch ends up as RLIB_NOT_ACTIVITY_ERROR in
		// nRet.
		try {
			// m_strModuleID must be non-null, since equals is called on it.
			if( m_dMenu.m_strModuleID.equals( "map" )) {
				// マップモジュールの場合
				DocMapInfo dInfo = m_aryMapInfo.get( nPosition );
				// An explicit class is targeted. If that app is missing, the outer catch handles
				// ActivityNotFoundException and shows a message.
				iIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				// Locale.US keeps '.' as the decimal mark, so latitude 35.5 becomes "35.500000"
				// and not "35,500000" under a comma-decimal locale, which would break the
				// comma-separated daddr pair.
				iIntent.setData( Uri.parse( String.format( Locale.US, ServerInfo.getMapsApiPath() + "?myl=saddr&daddr=%f,%f&dirflg=w", dInfo.m_fLatitude, dInfo.m_fLongitude )) );
				// Throws ActivityNotFoundException when the targeted maps class is not installed.
				startActivity( iIntent );
			}
			else if( m_dMenu.m_strModuleID.equals( "phone" )) {
				// 電話モジュールの場合
				nRet = ROtherIntent.ExecIntentDial( m_csActivity, m_aryContentInfo.get( nPosition ).m_strContent );
			}
			else if( m_dMenu.m_strModuleID.equals( "twitter" )) {
				// ツイッターモジュールの場合
				nRet = ROtherIntent.ExecIntentBrowser( m_csActivity, String.format( "https://twitter.com/#!/%s", m_aryContentInfo.get( nPosition ).m_strContent ));
			}
			else if( m_dMenu.m_strModuleID.equals( "movie" )) {
				// ムービーモジュールの場合
				try{
					// youtubeで見る
					ROtherIntent.ExecIntentSettingYoutube( m_csActivity, m_aryContentInfo.get( nPosition ).m_strContent );
				}catch( ActivityNotFoundException e ){
					// youtubeで開けない場合はブラウザで開く
					nRet = ROtherIntent.ExecIntentBrowser( m_csActivity, m_aryContentInfo.get( nPosition ).m_strContent );
				}
			}
			else if( m_dMenu.m_strModuleID.equals( "membership" )) {
				// メール一括送信モジュールの場合
				// @を含む場合はメール、それ以外はブラウザで開く
				if( m_aryContentInfo.get( nPosition ).m_strContent.indexOf( "@" ) != -1 ) {
					// The mail call's return value is not kept, so on this path only the outer
					// catch can lead to the message.
					ROtherIntent.ExecIntentMail( m_csActivity, m_aryContentInfo.get( nPosition ).m_strContent, "このまま送信してください", "" );
				}
				else {
					// Content without '@', such as a URL, is opened in the browser.
					nRet = ROtherIntent.ExecIntentBrowser( m_csActivity, m_aryContentInfo.get( nPosition ).m_strContent );
				}
			}
			else if( m_dMenu.m_strModuleID.equals( "inquiry" )) {
				// お問い合わせモジュールの場合
				// @を含む場合のみメールを開く
				if( m_aryContentInfo.get( nPosition ).m_strContent.indexOf( "@" ) != -1 ) {
					// Inquiry content without '@' does nothing when tapped.
					ROtherIntent.ExecIntentMail( m_csActivity, m_aryContentInfo.get( nPosition ).m_strContent, "お問い合わせ", "" );
				}
			}
			else if( m_dMenu.m_strModuleID.equals( "share" )) {
				// ソーシャルシェア
				iIntent.setAction( Intent.ACTION_SEND );
				// The same intent object is reused, so its action is switched from VIEW to SEND
				// before the type and text are set.
				iIntent.setType("text/plain");
				iIntent.putExtra( Intent.EXTRA_TEXT, m_aryContentInfo.get( nPosition ).m_strContent );
				// No data Uri or class is set here, so any activity that accepts plain-text SEND
				// can handle it.
				startActivity( iIntent );
			}
			else{
				// それ以外の場合
				nRet = ROtherIntent.ExecIntentBrowser( m_csActivity, m_aryContentInfo.get( nPosition ).m_strContent );
			}
		}
		catch( ActivityNotFoundException e ) {
			// Catching this here, rather than crashing, lets the single check below report every
			// failure.
			nRet = ROtherIntent.RLIB_NOT_ACTIVITY_ERROR;
		}
		// nRet stays 0 unless a helper returned the error code or the catch set it.
		if( nRet == ROtherIntent.RLIB_NOT_ACTIVITY_ERROR ) {
			// Toast shown when no activity could handle the intent.
			Toast.makeText( m_csActivity, "利用可能なアプリが見つかりません", Toast.LENGTH_LONG ).show();
		}
	}
	/**
     * キーボードアクションのイベント
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; all keys still go to super.onKeyDown below.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
               	// バックキー押下
                if( m_asyncGet != null ) {
                	// 非同期処理のキャンセル
                	m_asyncGet.cancel( false );
                }
            break;
        }
        // For back, the default handling still runs, so the activity closes even when no task
        // exists.
        return super.onKeyDown(keyCode, event);
	}



    // 非同期でパッケージ情報を取得するクラス
    public class AsnycGetContentInfo extends AsyncTask< Integer, Void, Integer > {

    	// プログレスダイアログ
    	private ProgressDialog m_pdProgressDialog = null;

    	// ----------------------------------------------------------------------
    	// 　【機　　能】 ： 前処理
    	// 　【説　　明】 ： 前処理
    	// 　【引　　数】 ： なし
    	// 　【戻 り 値】 ： なし
    	// ----------------------------------------------------------------------
    	@Override
    	protected void onPreExecute(){

    		// Only the update path shows a spinner; a read from the local database shows none.
    		if( m_dMenu.m_bUpdate == true ) {
        		// 更新フラグがたっている場合

    			// プログレスダイアログを表示
    			m_pdProgressDialog = new ProgressDialog( m_csActivity );
    			m_pdProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
    			m_pdProgressDialog.setMessage( m_csActivity.getString( R.string.STR_READING ) );
    			// onPostExecute or onCancelled dismisses the dialog, whichever AsyncTask calls.
    			m_pdProgressDialog.show();
    		}

    	}

    	/**
    	 * Picks the fetch that matches the module ID. Every fetch gets the same app ID.
    	 */
    	protected InputStream PostGetContentData() {

    		// モジュールごとに読み込み処理を変更する
    		if( m_dMenu.m_strModuleID.equals( "map" )) {
    			// マップの場合
    			return HttpRequest.PostGetMapData( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "twitter" )) {
    			// ツイッターの場合
    			return HttpRequest.PostGetTwitterData( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "tabelog" )) {
    			// 食べログの場合
    			return HttpRequest.PostGetTabelogData( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "facebook" )) {
    			// Facebookの場合
    			return HttpRequest.PostGetFacebookData( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "movie" )) {
    			// ムービーの場合
    			return HttpRequest.PostGetMovieData( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "phone" )) {
    			// 電話の場合
    			return HttpRequest.PostGetPhoneData( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "membership" )) {
    			// メールの場合
    			return HttpRequest.PostGetMembershipData( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "link" )) {
    			// 外部リンクの場合
    			return HttpRequest.PostGetOutLinkInfo( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "link2" )) {
    			// 外部リンクの場合
    			return HttpRequest.PostGetOutLinkInfo2( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "site" )) {
    			// サイトの場合
    			return HttpRequest.PostGetSiteInfo( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "blog" )) {
    			// ブログの場合
    			return HttpRequest.PostGetBlogInfo( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "shopping" )) {
    			// パンフ・クーポンの場合
    			return HttpRequest.PostGetShoppingInfo( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "inquiry" )) {
    			// お問い合わせの場合
    			return HttpRequest.PostGetInquiryInfo( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "share" )) {
    			// おすすめシェアの場合
    			return HttpRequest.PostGetShareInfo( m_nAppID );
    		}
    		else if( m_dMenu.m_strModuleID.equals( "external_request" )) {
    			// 外部リンク申し込みの場合
    			return HttpRequest.PostGetExternal_requestInfo( m_nAppID );
    		}

    		// An unknown module ID gives null, which doInBackground turns into result -1.
    		return null;

    	}

    	// ----------------------------------------------------------------------
    	// 　【機　　能】 ： バックグランド処理
    	// 　【説　　明】 ： バックグランド処理
    	// 　【引　　数】 ： params         ： 不定個引数
    	// 　【戻 り 値】 ： Integer        ： 結果コード(成功=0 それ以外=失敗)
    	// ----------------------------------------------------------------------
    	@Override
    	protected Integer doInBackground( Integer... params ){

    		// キャンセルチェック
    		if( isCancelled() == true ) {
    			// -2 marks cancellation; AsyncTask does not pass a cancelled task's result to
    			// onPostExecute.
    			return -2;
    		}

	    	InputStream	iStream;
	    	// 0 means success and -1 means failure; onPostExecute treats any non-zero value as an
	    	// error.
	    	Integer		nResultCode	= 0;

    		// With the update flag set but no network, control falls to the cached read below.
    		if( m_dMenu.m_bUpdate == true
    				&& RDeviceManager.isNetWorkConnected( m_csActivity ) ) {
        		// 更新フラグがたっている場合 かつ ネットワーク接続されている場合

    			// Postデータ取得
    			iStream = PostGetContentData();

        		// キャンセルチェック
        		if( isCancelled() == true ) {
        			// Checked again because the fetch can take a long time.
        			return -2;
        		}

    			// A null stream means the fetch failed or the module ID was unknown.
    			if( iStream != null ) {
    				// XMLパースクラス
    				RXmlParser csRXml = new RXmlParser();
    				// Map data goes to the map table; all other modules share the content table,
    				// keyed by module ID.
    				if( m_dMenu.m_strModuleID.equals( "map" )) {
    					// マップの場合
						// マップ情報の取得
						m_aryMapInfo = csRXml.GetMapXmlData( iStream );
						try{
							// The stream is closed only after parsing; a close failure is just
							// printed.
							iStream.close();
						}catch( IOException e ){
							e.printStackTrace();
						}
						
						// If the database cannot be opened, the parsed list is still kept in
						// memory and the result stays 0.
						RDBShopapp	csDB;

						// データベースのクラス
						csDB = new RDBShopapp();

						// データベース読み書き
						if( csDB.OpenDB( m_csActivity.getApplicationContext(), "shopapp2.db", 8 )) {
							// 一旦該当のコンテントをクリア
							csDB.DeleteAllMapTable();
							// データベースの更新
							for( int i=0; i<m_aryMapInfo.size(); i++ ) {
								// Rows are written after the whole table was cleared, so the table
								// ends up holding exactly the parsed entries.
								csDB.UpdateMapInfoTable( m_aryMapInfo.get(i) );
							}
			        		// キャンセルチェック
			        		if( isCancelled() == true ) {
			        			csDB.CloseDB();
			        			// A cancel here leaves the new rows written but the menu's
			        			// last-modified time unchanged.
			        			return -2;
			        		}
							// メニュー情報の更新
							csDB.UpdateMenuInfoLastModified( m_dMenu );
							csDB.CloseDB();

							// Clears the flag on ShopappMainMenu's static m_dSelMenu; m_dMenu's
							// own flag is left as it is.
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
    				}
    				else {
    					// それ以外の場合
    					
						// XMLの解析
						m_aryContentInfo = csRXml.GetContentXmlData( iStream );
						try{
							// The stream is closed after parsing; a close failure is just printed.
							iStream.close();
						}catch( IOException e ){
							e.printStackTrace();
						}

						RDBShopapp	csDB;

						// データベースのクラス
						csDB = new RDBShopapp();

						// データベース読み書き
						if( csDB.OpenDB( m_csActivity.getApplicationContext(), "shopapp2.db", 8 )) {
			        		// 一旦該当のコンテントをクリア
			        		csDB.DeleteAllContentTable( m_dMenu.m_strModuleID );
			        		// データベースの更新
			        		for( int i=0; i<m_aryContentInfo.size(); i++ ) {
			        			// Each row is stored under the current module ID, the same key
			        			// DeleteAllContentTable cleared above.
			        			csDB.UpdateContentInfoTable( m_aryContentInfo.get(i), m_dMenu.m_strModuleID );
			        		}
			        		// キャンセルチェック
			        		if( isCancelled() == true ) {
			        			csDB.CloseDB();
			        			return -2;
			        		}
			        		// メニュー情報の更新
			        		csDB.UpdateMenuInfoLastModified( m_dMenu );

			        		csDB.CloseDB();

			        		// Clears the flag on ShopappMainMenu's static m_dSelMenu, as in the
			        		// map branch.
			        		ShopappMainMenu.m_dSelMenu.m_bUpdate = false;

						}

					}

    				// キャンセルチェック
    				if( isCancelled() == true ) {
    					// Checked once more before reporting success.
    					return -2;
    				}

    			}
    			else {
            		// データ取得に失敗した場合
                   	nResultCode = -1;
    			}

    		}
    		else {
    			// データベース読み書きクラス
    			RDBShopapp	csDB = new RDBShopapp();

    			// データベースの読み出し
    			if( csDB.OpenDB( m_csActivity.getApplicationContext(), "shopapp2.db", 8 )) {

    				// Map rows are read with no selection, so every row in the map table is
    				// returned.
    				if( m_dMenu.m_strModuleID.equals( "map" )) {
    					// マップの場合
    					m_aryMapInfo = csDB.GetMapInfoTable( null, null );
    				}
    				else {
    					// それ以外の場合
    					m_aryContentInfo = csDB.GetContentInfoTable( "content_module_id = '"+m_dMenu.m_strModuleID+"' ", null );
    				}
    				// The database is closed once the rows have been read; a failed open leaves
    				// the arrays null and sets -1.
    				csDB.CloseDB();
    			}
    			else {
	        		// データベースを開けなかった場合
	               	nResultCode = -1;
    			}

    		}

    		// Also 0 when the update path could not open the database, since that branch never
    		// sets an error code.
    		return ( nResultCode );

    	}

    	// ----------------------------------------------------------------------
    	// 　【機　　能】 ： 処理終了処理
    	// 　【説　　明】 ： 後処理
    	// 　【引　　数】 ： result          ： このタスクの結果コード(成功=0 それ以外=失敗)
    	// 　【戻 り 値】 ： なし
    	// ----------------------------------------------------------------------
    	@Override
    	protected void onPostExecute(Integer result){

    		// プログレスダイアログを閉じる
    		if( m_pdProgressDialog != null ) {
    			// The dialog exists only when the update flag was set in onPreExecute.
    			m_pdProgressDialog.dismiss();
    		}

    		// 処理結果のチェック
    		if( result.intValue() == 0 ) {

    			// For a map module with no rows, control moves to the next test, where
    			// m_aryContentInfo is null, so the error dialog is shown.
    			if( m_dMenu.m_strModuleID.equals( "map" ) && m_aryMapInfo.size() > 0 ) {
    				// マップの場合
    				if( m_aryMapInfo.size() == 1 ) {
    					// １件のみの場合は遷移先のマップにとぶ
    					NextActivity( 0 );
    					// Finishing after the launch means back returns to the menu screen, not to
    					// an empty list.
    					finish();
    				}
    				else if( m_aryMapInfo.size() > 1 ) {
    					// The array keeps the list's order, so row taps match indexes in
    					// m_aryMapInfo.
    					String aryName[] = new String[ m_aryMapInfo.size() ];
    					for( int i=0; i<m_aryMapInfo.size(); i++ ) {
    						aryName[i] = m_aryMapInfo.get( i ).m_strShopName;
    					}
    					// テンプレートの背景色を設定
    					m_csActivity.findViewById( R.id.llShopListMain ).setBackgroundColor( DefShopapp.GetStringColorThinBackground( m_csActivity, m_nTemplateNo ) );
    					// The list is shown only when there are two or more entries.
    					m_csActivity.findViewById( R.id.llList ).setVisibility( View.VISIBLE );
    					// コンテント一覧を表示する
    					DispContentList( aryName );
    				}
    			}
    			else if( m_aryContentInfo != null && m_aryContentInfo.size() > 0 ) {
    				// A single entry is opened with index 0, as on the map branch.
    				if( m_aryContentInfo.size() == 1 ) {
    					// １件のみの場合は遷移先の選択された画面にとぶ
    					NextActivity( 0 );
    					// Finishing after the launch means back returns to the menu screen, not to
    					// an empty list.
    					finish();
    				}
    				else if( m_aryContentInfo.size() > 1 ) {
    					// Titles are built in list order, so tap indexes match m_aryContentInfo.
    					String aryName[] = new String[ m_aryContentInfo.size() ];
    					for( int i=0; i<m_aryContentInfo.size(); i++ ) {
    						// Twitter rows are labelled with their content, the account name later
    						// put into the URL; other modules use m_strName.
    						if( m_dMenu.m_strModuleID.equals( "twitter" )) {
    							// ツイッターの場合
    							aryName[i] = m_aryContentInfo.get( i ).m_strContent;
    						}
    						else{
    							// ツイッター以外の場合
    							aryName[i] = m_aryContentInfo.get( i ).m_strName;
    						}
    					}
    					// テンプレートの背景色を設定
    					m_csActivity.findViewById( R.id.llShopListMain ).setBackgroundColor( DefShopapp.GetStringColorThinBackground( m_csActivity, m_nTemplateNo ) );
    					// The list is shown only when there are two or more entries.
    					m_csActivity.findViewById( R.id.llList ).setVisibility( View.VISIBLE );
    					// コンテント一覧を表示する
    					DispContentList( aryName );
    				}
    			}
    			else {
    				// エラー
    				RAlertDialog.RMessageBox( m_csActivity ,
    						m_csActivity.getString( R.string.STR_MSG_ERROR ),
    						new DialogInterface.OnClickListener() {
    							@Override
    							public void onClick(DialogInterface dialog, int which) {
    								// This dialog is dismissed before the activity closes.
    								dialog.cancel();
    								// An empty result closes the screen once the error is
    								// acknowledged.
    								finish();
    							}
    						});
    			}
    		}
    		else {
    			// A non-zero result also closes the screen once the error is acknowledged.
    			RAlertDialog.RMessageBox( m_csActivity ,
    					m_csActivity.getString( R.string.STR_MSG_ERROR ),
    					new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							// This listener calls only finish.
    							finish();
    						}
    					});
    		}

    	}

    	// ---------------------------------------------------------------------
    	// 【内容】	onCancelled
    	// 【引数】	なし
    	// 【戻値】	なし
    	// 【備考】	非同期処理がキャンセルされたときの処理
    	// ---------------------------------------------------------------------
    	@Override
    	protected void onCancelled() {
    		
    		// プログレスダイアログを閉じる
    		if( m_pdProgressDialog != null ) {
    			// Closes the spinner, if one was shown, before the activity finishes.
    			m_pdProgressDialog.dismiss();
    		}
    		// アクティビティの終了処理
    		finish();

    	}

    }

}

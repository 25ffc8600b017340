/*
 * Builds the main menu screen from the category and menu lists passed in the launching Intent.
 * CreateMenu groups each category's menu entries under a heading, styles each group's rows with
 * corner backgrounds by position, and records whether a settings entry or popup exists. A click
 * stores the entry in the static m_dSelMenu and hands it to ShopappMenuCaller; "map" entries are
 * handled here with a GPS check. The selected entry survives recreation as an index saved in
 * onSaveInstanceState and restored in onCreate. A popup entry is never drawn in the menu and is
 * shown as a login popup on start when conditions allow.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apply2.demo04.app.ModuleId;
import apply2.demo04.popup.LoginPopupDialog;

import java.util.ArrayList;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.ROtherIntent;
import fenlelin.RLib.RPreferences;

import timber.log.Timber;

@SuppressWarnings("rawtypes")
public class ShopappMainMenu extends Activity implements View.OnClickListener{
	/** INTENT REQUEST CODE */
	private static final int INTENT_REQUEST_GPS_SETTING = 1;
	/** 選択メニュー位置の保存キー */
	private static final String STATE_KEY_SEL_MENU_INDEX = "STATE_KEY_SEL_MENU_INDEX";
	/**
	 * Static, so the selection is shared across instances. It is set on click or restored from the
	 * saved index, and read by the map and GPS callbacks.
	 */
	public static DocMenuInfo m_dSelMenu;
	private LayoutInflater m_inflater;

	// メンバ変数----------------------------------------------------------
	private Activity               m_csActivity = null;	//自身のインスタンス
	/**
	 * Read from preferences in onCreate with a default of 1. It picks the colours for the
	 * background, headings and menu rows.
	 */
	private int		               m_nTemplateNo = 0;		// 雰囲気Design
	/**
	 * Set by CreateMenu when any shown entry has module id "message". onCreateOptionsMenu reads it
	 * to add the settings item.
	 */
	private boolean				   m_bSetting = false;

	//カテゴリ情報配列
	private ArrayList<DocCategoryInfo>			m_aryCategory = null;
	//メニュー情報配列
	private ArrayList<DocMenuInfo>  m_aryMenuInfo = null;

	//ポップアップがあるか
	private boolean m_bExistPopup = false;
	/**
	 * Holds the first "popup" entry found by CreateMenu, which onCreate passes to
	 * LoginPopupDialog.
	 */
	private DocMenuInfo m_docPopup = null;

	/**
	* メニュー呼び出し用の情報
	*/
	ShopappMenuCaller.CallInfo m_CallInfo = new ShopappMenuCaller.CallInfo();

	/**
	 * <p>Activityの生成</p>
	 * @param _state 保存している状態値
	 */
	public void onCreate(Bundle _state)
	{
		// プリファレンス
		RPreferences	pre;

		// 親クラス
		super.onCreate( _state );

		// 画面セット
		setContentView( R.layout.main_menu);

		// クラスメンバ変数初期化
		m_csActivity = this;	// 自身のインスタンスをコピー
		// プリファレンスを開く
		pre = new RPreferences( m_csActivity, m_csActivity.getString( R.string.PRE_NAME), 0 );

		//リスナにmainmenu呼び出し元インスタンスを渡す
		m_CallInfo.activity = this;

		// プリファレンス
		m_CallInfo.prefs = pre;

		// 親画面からのデータを受け取る
		try
		{
			// Both casts are unchecked; any exception is only logged, which leaves the lists null.
			m_aryCategory = (ArrayList<DocCategoryInfo>)getIntent().getSerializableExtra( getString( R.string.INTENT_EXTRA_KEY_ARY_CATEGORY_INFO ) );
			m_aryMenuInfo = (ArrayList<DocMenuInfo>)getIntent().getSerializableExtra( getString( R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO ) );
		}
		catch( Exception e )
		{
			Timber.e( e.getMessage() );
		}

		// 選択メニューを復元
		if( _state != null && m_aryMenuInfo != null )
		{
			// Falls back to -1 when no index was saved, and indexOf also saves -1 for a missing
			// entry. The bounds check rejects both before get is called.
			int nSelIndex = _state.getInt( STATE_KEY_SEL_MENU_INDEX, -1 );
			if( nSelIndex >= 0 && nSelIndex < m_aryMenuInfo.size() )
			{
				m_dSelMenu = m_aryMenuInfo.get( nSelIndex );
				m_CallInfo.doc = m_dSelMenu;
			}
		}

		// デザイン取得
		m_nTemplateNo = pre.GetPreferencesInt(m_csActivity.getString( R.string.PRE_KEY_TEMPLATE_NO), 1);

		//プッシュ通知
		PushTokenRegisterTask.register().subscribe(result->Timber.d("result : "+result), Timber::e);

		// レイアウト
		m_inflater = (LayoutInflater) m_csActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		findViewById(R.id.svMainMenu).setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));

		//メニューの表示
		CreateMenu();

		//ヘッダーロゴの配置
		Bitmap bmp = RDeviceManager.ResizeBmpResorceID(m_csActivity.getApplicationContext(), R.drawable.logo,RDeviceManager.GetDeviceDisplayWidth(m_csActivity));
		ImageView ivTopLogo = (ImageView) findViewById(R.id.ivToplogo);
		ivTopLogo.setMinimumHeight(bmp.getHeight());
		ivTopLogo.setImageDrawable( new BitmapDrawable( bmp ));

		// Must run after CreateMenu, which sets m_bExistPopup and m_docPopup. The popup also needs
		// a network connection and a pass from LoginDayPassedJudge.
		if (m_bExistPopup && RDeviceManager.isNetWorkConnected(this)
				&& LoginDayPassedJudge.Judge(this, 1)) {

			new LoginPopupDialog(this, m_docPopup);
		}


	}

	/**
	 * ニューアイテムを表示.
	 *
	 * @param  itemInfo 項目情報
	 * @param  position メニュー情報配列における位置
	 * @param  view  表示するView
	 * @param  item メニュー情報
	 */
	private void ShowNewImage(DocCategoryInfo itemInfo,int position, View view, DocMenuInfo item) {
		// The new badge is toggled only in categories with item id information, contents or link,
		// or for external_request modules; every other row keeps its layout default.
		if( !itemInfo.m_strItemID.equals("information")  && !itemInfo.m_strItemID.equals("contents") && !itemInfo.m_strItemID.equals("link")) {
			if( !item.m_strModuleID.equals("external_request"))
			{
				return;
			}
		}
		// myphoto entries never have their badge changed.
		if(item.m_strModuleID.compareTo(("myphoto"))==0) return;

		// position is the entry's index in m_aryMenuInfo, so this reads the same entry's update
		// flag.
		if (m_aryMenuInfo.get(position).m_bUpdate) {
			view.findViewById(R.id.newImage).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.newImage).setVisibility(View.GONE);
		}
	}
	/**
	 * <p>Activityの破棄</p>
	 */
	public void onDestroy()
	{
		// 親クラス
		super.onDestroy();
	}

	/**
	 * <p>状態の保存</p>
	 * @param _outState 保存先
	 */
	@Override
	protected void onSaveInstanceState( Bundle _outState )
	{
		super.onSaveInstanceState( _outState );
		if( m_aryMenuInfo != null && m_dSelMenu != null )
		{
			// Saves an index rather than the object, so onCreate can look the entry up again in
			// the list passed through the Intent.
			_outState.putInt( STATE_KEY_SEL_MENU_INDEX, m_aryMenuInfo.indexOf( m_dSelMenu ) );
		}
	}

	/**
	 * 選択したメニューが地図の場合、GPS利用有無による分岐を行う。
	 */
	public void SelectMenuMap( DocMenuInfo docSelMenu )
	{
		if( RDeviceManager.isGpsEnable( m_csActivity ))
		{
			// GPS is already on, so the shop list opens directly for the selected menu entry.
			RIntentManager.StartIntentModuleShopList( m_csActivity, m_dSelMenu);
		}
		else
		{
			// メッセージを表示
			AlertDialog.Builder alert = new AlertDialog.Builder( m_csActivity );
			alert.setTitle( "GPS設定" );
			alert.setMessage( "GPS機能がオフになっています。次のように設定すると、正確に現在地を検出できるようになります:\n\n" + "● GPS機能をオンにする\n\n" + "● Wi-Fiをオンにする" );

			alert.setPositiveButton( "GPS設定画面へ", new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int which )
				{
					// OK のみ処理
					if( which == DialogInterface.BUTTON_POSITIVE )
					{
						try
						{
							// The settings screen is opened for a result, and onActivityResult
							// opens the shop list when it returns. If no settings activity exists,
							// the shop list opens at once instead.
							ROtherIntent.ExecIntentSettingGPSForResult( m_csActivity, INTENT_REQUEST_GPS_SETTING );
						}
						catch( ActivityNotFoundException e )
						{
							RIntentManager.StartIntentModuleShopList( m_csActivity, m_dSelMenu);
						}
					}
				}
			});
			alert.setNegativeButton( "地図へ", new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int which)
				{
					// キャンセル時のみ処理
					if( which == DialogInterface.BUTTON_NEGATIVE )
					{
						// The "地図へ" button skips the GPS settings and opens the shop list anyway.
						RIntentManager.StartIntentModuleShopList( m_csActivity, m_dSelMenu);
					}
				}
			});
			alert.show();
		}
	}

	/**
	 * <p>Viewのクリックリスナー</p>
	 * @param v toggleView
	 */
	public void onClick( View v )
	{
		// 選択した項目を記憶
		m_dSelMenu = (DocMenuInfo) v.getTag();
		// The tag is the DocMenuInfo attached to the row in CreateMenu, and the newImage badge is
		// hidden as soon as the row is tapped.
		m_CallInfo.doc = m_dSelMenu;
		//ニューアイテム表示の消去
		v.findViewById(R.id.newImage).setVisibility(View.GONE);

		// ShopappMenuCaller handles the module first; only when it returns false does this screen
		// check for "map".
		if (ShopappMenuCaller.call(m_CallInfo, m_dSelMenu.m_strModuleID))
			return;

	  	if( m_dSelMenu.m_strModuleID.equals( "map" ))
		{
			// 地図アプリ
	  		SelectMenuMap(m_dSelMenu);
		}

	}

	/**
	 * <p>オプションメニューを生成する。</p>
	 * @param _menu メニュー
	 * @return 結果
	 */
	@Override
	public boolean onCreateOptionsMenu( Menu _menu )
	{
		// 親クラス
		boolean ret = super.onCreateOptionsMenu( _menu );

		// メッセージ・設定は有効？
		if(m_bSetting)
		{
			// 設定メニュー
			_menu.add( 0, 1, 0, getString( R.string.SETTING_NAME_SETTING ));
		}
		return ret;
	}

	/**
	 * <p>オプションメニュー生成前処理</p>
	 * @param _menu メニュー
	 * @return 結果
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu _menu)
	{
		super.onPrepareOptionsMenu(_menu);

		// Always returning true lets the options menu be shown.
		return true;
	}

	/**
	 * <p>オプションメニューが選択されたら</p>
	 * @param item メニューアイテム
	 * @return 結果
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = false;

		// メニューアイテムによる処理
		switch(item.getItemId())
		{
		// 設定
		case 1:
			RIntentManager.StartIntentModuleSetting(m_csActivity);
			ret = true;
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * <p>Intent戻り値受取り処理</p>
	 * @param _requestCode リクエストコード
	 * @param _resultCode リザルトコード
	 * @param _data データ
	 */
	protected void onActivityResult( int _requestCode, int _resultCode, Intent _data )
	{
		// 親クラス
		super.onActivityResult( _requestCode, _resultCode, _data );

		switch( _requestCode )
		{
			// GPS設定ＩＮＴＥＮＴ
			case INTENT_REQUEST_GPS_SETTING:
			{
				// The shop list opens with whatever GPS state the user left, regardless of the
				// result code.
				RIntentManager.StartIntentModuleShopList( m_csActivity, m_dSelMenu );
			}break;
		}
	}



	/**
	 *<p> メニューを作成する</p>
	 */
	private boolean CreateMenu()
	{
		// 取得項目数
		int nMenuItemNum = 0;

		boolean bRet = false;

		LinearLayout linearlayout = (LinearLayout)findViewById( R.id.llMenu );
		// Clearing the container first keeps a repeated build from stacking a second copy of every
		// category.
		linearlayout.removeAllViews();

		// カテゴリ毎の処理
		for(int cnt = 0; cnt < m_aryCategory.size(); cnt ++)
		{
			// カテゴリ情報ドキュメント
			DocCategoryInfo docCategoryInfo = m_aryCategory.get(cnt);

			//カテゴリー用リニア層
			LinearLayout linearCategory = new LinearLayout( m_csActivity );
			// Each category gets its own vertical layout holding its heading and its rows.
			ViewGroup.LayoutParams layoutLL = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		 	linearCategory.setLayoutParams( layoutLL );

		 	linearCategory.setOrientation( LinearLayout.VERTICAL );


			//メニュータイトル
			TextView menuTitle = new TextView(m_csActivity);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		 	menuTitle.setLayoutParams( layoutParams );

		 	//文字色設定
		 	menuTitle.setTextColor(DefShopapp.GetStringColorThinMainText( m_csActivity ,m_nTemplateNo ));
		 	//テキストサイズを設定
		 	menuTitle.setTextSize( 16 );

		 	//テキスト設定
			menuTitle.setText( docCategoryInfo.m_strCategoryName );
			//表示位置設定
			menuTitle.setPadding( RDeviceManager.ChangeDip( m_csActivity, 13 ),  RDeviceManager.ChangeDip( m_csActivity, 20 ), 0, RDeviceManager.ChangeDip( m_csActivity, 5 ) ); /* 取り合えずLeft以外決め打ち */

			ArrayList<View> aryItem = new ArrayList<View>();
			// The counter restarts for each category because it feeds the per-category corner
			// backgrounds.
			nMenuItemNum = 0;
			// メニュー処理
			for(int nInnerCnt = 0; nInnerCnt < m_aryMenuInfo.size(); nInnerCnt ++)
			{
				// メニュー情報ドキュメント
				DocMenuInfo docMenuInfo = m_aryMenuInfo.get(nInnerCnt);

				// カテゴリーIDが一致？
				if ( docCategoryInfo.m_strItemID.equals(docMenuInfo.m_strCategoryID) && ModuleId.exist(docMenuInfo.m_strModuleID))
				{
					// The heading is added only once, and only when a matching entry exists. A
					// category with no matching entries still adds an empty layout without a
					// title.
					if(nMenuItemNum == 0 && menuTitle.getParent() == null)
						linearCategory.addView(menuTitle);

					// 設定
					if(m_aryMenuInfo.get(nInnerCnt).m_strModuleID.equals("message"))
						m_bSetting = true;

					// ポップアップ
					if( m_bExistPopup == false && docMenuInfo.m_strModuleID.equals( "popup" ))
					{
						// ポップアップ存在フラグ
						m_bExistPopup = true;

						// ポップアップドキュメント
						m_docPopup = docMenuInfo;

						// メニューには表示しない
						continue;
					}
					else
					{
						// 限定クーポン
						if(m_aryMenuInfo.get( nInnerCnt ).m_strModuleID.equals("coupon_ex"))
						{
							Timber.d("limited_coupon");
						}
						nMenuItemNum++;
					}

					//メニューＩｔｅｍ生成
					View viewMenu = m_inflater.inflate( R.layout.main_menu_item, null );
					// The dark template colour is used both as the icon's colour argument and as
					// the name's text colour.
					int nBaseBackgroundColor = DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo);

					// タグを登録
					View menuItem = viewMenu.findViewById(R.id.llMenuItem);
					menuItem.setOnClickListener(this);
					// The click listener is this Activity, and the tag carries the entry that
					// onClick reads back.
					menuItem.setTag(docMenuInfo);

					// アイコンを取得・設定
					ImageView imageView = (ImageView)viewMenu.findViewById( R.id.ivMenuIcon );
					Bitmap bitmap = DefShopapp.GetModuleIconResourceID(this, docMenuInfo.m_strIconID, nBaseBackgroundColor);
					imageView.setImageBitmap( bitmap );


					((TextView)viewMenu.findViewById( R.id.tvMenuName )).setText( docMenuInfo.m_strModuleName );
					((TextView)viewMenu.findViewById( R.id.tvMenuName )).setTextColor(nBaseBackgroundColor );

					//「ｎｅｗ」を表示するかチェックする
					ShowNewImage(docCategoryInfo, nInnerCnt, viewMenu, docMenuInfo);

				    aryItem.add(viewMenu);
				} //if

			} //for

			//カテゴリメニューを追加する
			AddMenuToCategory(aryItem, linearCategory, nMenuItemNum);

			linearlayout.addView( linearCategory );

		} //for

		bRet = true;

		return bRet;
	}

	/**
	* <p> カテゴリーにメニューを追加する </p>
	*/
	private void AddMenuToCategory(ArrayList<View> _aryMenuView, LinearLayout _llMenuCategory, int _nItemNum )
	{
		// モジュール背景
		View llModule = null;

		// カウンター
		int nItemIndex = 0;

		for(View view :_aryMenuView)
		{
			// The index is 1-based so it can be compared directly with the item count. With 3 rows
			// this gives up, no, down corners.
			nItemIndex ++;

			// モジュール背景View
			llModule = (View)view.findViewById( R.id.llMenuItem );

			// モジュール背景の設定
			llModule.setBackgroundResource( GetModuleBackgroundResorceID( _nItemNum, nItemIndex ));

			// メニューを追加する
			_llMenuCategory.addView( view );
		}
	}

	/**
	* <p>指定した数と現在設定した個数が同じである項目に対して、背景画像を当てる。</p>
	*
	* <p>xmlファイルのDrawableからリソースファイルのidを返す。</p>
	*/
	public static int GetModuleBackgroundResorceID( int _nModuleMax, int _nModuleIndex )
	{
		int  nDrawableID = 0;		// id

		// 1 row gets all four corners. With 3 or more rows the first gets top corners, the last
		// bottom corners and the rest none; for example, max 4 with index 2 gets no corners. 2
		// rows get top then bottom.
		if( _nModuleMax == 1 )
		{
			// 角付き（四隅）
			nDrawableID = R.drawable.selector_menu_updown_corner;
		}
		else if( _nModuleMax >= 3 )
		{
			if( _nModuleIndex == 1)
			{
				// 角付き（始め）
				nDrawableID = R.drawable.selector_menu_up_corner;
			}
			else if( _nModuleIndex == _nModuleMax )
			{
				// 角付き（終わり）
				nDrawableID = R.drawable.selector_menu_down_corner;
			}
			else
			{
				// 角なし
				nDrawableID = R.drawable.selector_menu_no_corner;
			}

		}
		else if( _nModuleMax == 2 )
		{
			if( _nModuleIndex == 1)
			{
				// 角付き（始め）
				nDrawableID = R.drawable.selector_menu_up_corner;
			}
			else if( _nModuleIndex == 2 )
			{
				// 角付き（終わり）
				nDrawableID = R.drawable.selector_menu_down_corner;
			}
		}
		// Any other combination, such as a max of 0 or an index out of range for 2 rows, returns
		// 0.
		return nDrawableID;
	}

}

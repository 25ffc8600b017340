/*
 * Shows the limited coupons for one menu entry, fetched in the background and listed on screen.
 * onCreate opens the database, reads the menu entry and colour template, and starts
 * AsnycGetCouponInfo. Its doInBackground fills m_aryCouponInfo through SetupCouponInfoArray and
 * returns 0, -1 or -2. onPostExecute then opens the single coupon directly, draws the list through
 * AdapterCouponInfo, or shows a not-found dialog. onActivityResult updates or removes a coupon
 * using the values a detail screen sends back, then redraws the list.
 */
package apply2.demo04;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import apply2.demo04.coupon.CouponNotFoundDialog;
import apply2.demo04.coupon.LoaderLimitedCouponInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RPreferences;
import fenlelin.RLib.RTime;

import timber.log.Timber;

public class ShopappLimitedCouponList extends Activity
{
	/** DEBUG */
	@SuppressWarnings("unused")
	private static final String TAG = "ShopappLimitedCouponList";

	//メンバ変数--------------------------------------------------------------
	private Activity		             m_csActivity  = null;	// 自身のActivity
	/**
	 * Opened in onCreate and closed in onDestroy, so it is only usable between those two
	 * callbacks.
	 */
	private RDBShopapp	                 m_csDB        = null;		// データベース関連
	private ListView			         m_lvNews      = null;		// リストビュー
	/**
	 * Stays null until SetupCouponInfoArray runs on the background thread. It is later edited in
	 * place by onActivityResult, and the adapter is built directly on this list.
	 */
	private ArrayList<DocLimitedCouponInfo> m_aryCouponInfo = null;		// ＣＭＳ上のクーポンが入っている
	private AdapterCouponInfo	         m_adapCouponList = null;	//ＣＭＳ上のクーポンを画面へ表示するためのアダプタ
	/**
	 * Parsed from the app_id string resource and sent with the coupon request. A non-numeric
	 * resource makes onCreate throw NumberFormatException.
	 */
	private int			                 m_nAppID       = 0;		// アプリＩＤ
	/**
	 * Its m_bUpdate flag decides whether a progress dialog is shown and whether the fetch runs at
	 * all. It is also forwarded whenever a coupon detail screen is opened.
	 */
	private DocMenuInfo                  m_dMenu = null;
	/**
	 * Kept so that onDestroy and the back key can cancel the fetch and close its dialog.
	 */
	private AsnycGetCouponInfo           m_AsyncGetCoupon = null;
	private RPreferences                 m_csRPre         = null;

	// アプリで設定した雰囲気No
	private int                          m_nTemplateNo = 0;		// 雰囲気テンプレートNo


	/**
	 * <p>指定した文字列から改行コードを切り出します。</p>
	 * @param _strNormal 検査したい文字列
	 * @return 改行コードを切り出した文字列
	 */
	public String ReplaceLineBreak(String _strNormal) {

		byte[] bReplaceCheck = null;
		String strLine = null;
		// The Java literal holds a backslash, a backslash and n, which as a regex matches a
		// literal backslash followed by the letter n.
		String strLineBreak = "\\\\n";

		try
		{
			// Both charsets encode these ASCII characters identically, so the round trip leaves
			// the pattern unchanged.
			bReplaceCheck = strLineBreak.getBytes("ISO-8859-1");

			strLine = new String(bReplaceCheck, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			// Every Java platform supports ISO-8859-1 and UTF-8, so this rethrow is not reached in
			// practice.
			throw new IllegalArgumentException(e.getMessage());
		}

		// For example, a title stored as the characters Sale, backslash, n, Today becomes two
		// display lines, "Sale" and "Today".
		return _strNormal.replaceAll(strLine, "\n");

	}


	/**
	* <p>Activityの生成</p>
	* @param _state 保存している状態値
	*/
	public void onCreate( Bundle _state )
	{
		super.onCreate( _state );

		// タイトル、画面レイアウト設定
		this.setTitle( this.getString( R.string.app_name ) + " : " + this.getString( R.string.MENU_NAME_COUPON ) );
		setContentView( R.layout.limited_coupon_list_main);

		// クラスメンバ変数初期化
		m_csActivity = this;	// 自身のインスタンスをコピー

		// データベースを開く
		m_csDB = new RDBShopapp();
		m_nAppID = Integer.parseInt(this.getApplicationContext().getString( R.string.app_id));
		// Opened with the application context, so the connection does not depend on this Activity
		// instance.
		m_csDB.OpenDB( this.getApplicationContext(), "shopapp2.db", 8);

		// 前画面からの引数を受け取る
		Intent csIntent = this.getIntent();
		// The menu entry must be non-null, because onPreExecute and doInBackground read
		// m_dMenu.m_bUpdate without checking it.
		m_dMenu = (DocMenuInfo)csIntent.getSerializableExtra(m_csActivity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO ));

		 // プリファレンスを読み込む
		m_csRPre = new RPreferences( m_csActivity, m_csActivity.getString( R.string.PRE_NAME ), 0 );

		// アプリで設定した雰囲気Noを読み出す
		m_nTemplateNo = m_csRPre.GetPreferencesInt( m_csActivity.getString( R.string.PRE_KEY_TEMPLATE_NO ), 1 );

		// 雰囲気切替（背景）
		LinearLayout	llBack;
		llBack = (LinearLayout)findViewById( R.id.llCouponList );
		// The background colour follows the template number, which defaults to 1 when none is
		// stored.
		llBack.setBackgroundColor( DefShopapp.GetStringColorThinBackground( m_csActivity, m_nTemplateNo ) );

		// 非同期通信でクーポン情報を取得し、リスト表示
		m_AsyncGetCoupon = new AsnycGetCouponInfo();
		// The empty Integer array is never read by doInBackground; it only satisfies the execute
		// signature.
		m_AsyncGetCoupon.execute( new Integer[0] );
	}

	/**
	 * <p>Activityの破棄</p>
	 */
	public void onDestroy()
	{
		super.onDestroy();

		// 非同期処理を止め、プログレスダイアログを閉じる
		if( null != m_AsyncGetCoupon )
		{
			// cancel(false) does not interrupt a running doInBackground; the task stops only at
			// its next isCancelled check, and Android then calls onCancelled instead of
			// onPostExecute.
			m_AsyncGetCoupon.cancel( false );
			// The dialog is dismissed here so it is not left attached to the destroyed Activity.
			if( null != m_AsyncGetCoupon.progressDialog )
			{
				m_AsyncGetCoupon.progressDialog.dismiss();
				m_AsyncGetCoupon.progressDialog = null;
			}
		}

		// データベースを閉じる
		if( null != m_csDB )
		{
			m_csDB.CloseDB();
		}
	}

	/**
	 * <p>キーダウンイベント<p>
	 * @param keyCode キーコード
	 * @param event イベントオブジェクト
	 */
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
				if( m_AsyncGetCoupon != null )
				{
					// The task is cancelled before super handles the back key, and onCancelled
					// also calls finish, so the screen closes either way.
					m_AsyncGetCoupon.cancel( false );
				}
				break;
		}
		return super.onKeyDown( keyCode, event );
	}

	/**
	 * <p>クーポンのリストを描く</p>
	 */
	void SetupCouponList()
	{
			//ＣＭＳ上のクーポン情報を画面へ配置するためのアダプタを作成する
			m_adapCouponList = new AdapterCouponInfo( m_csActivity.getApplicationContext(), R.layout.coupon_list_row, m_aryCouponInfo );

			//リストビューに作成したアダプタをセットする
			m_lvNews = (ListView)m_csActivity.findViewById( R.id.lvCouponList );
			// A new adapter is built on every call, which is how onActivityResult redraws the list
			// after changing m_aryCouponInfo.
			m_lvNews.setAdapter( m_adapCouponList );

			// リストクリックリスナーを設定
			m_lvNews.setOnItemClickListener
			(
					// アイテムクリック
					new AdapterView.OnItemClickListener()
					{
						// 生成
						ListView list = null;
						public void onItemClick(AdapterView<?> parent, View                         view, int position, long id)
						{
							list = (ListView)parent;
							if( list.getCount() >= position)
							{
								// The adapter returns the DocLimitedCouponInfo itself, which is
								// passed with m_dMenu to open that coupon's detail screen.
								DocLimitedCouponInfo item = (DocLimitedCouponInfo)list.getItemAtPosition( position );
								RIntentManager.StartIntentModuleLimitedCoupon(m_csActivity, m_dMenu, item);
							}
						}
					}
			 );

	}


	/**
	 * <p>ＣＭＳ上のクーポン情報群をセットアップ</p>
	 */
	private int SetupCouponInfoArray(AsnycGetCouponInfo _AsyncGetCoupon)
	{
		int ret = 0;

		// Runs on the background thread. A null stream returns -2, the same code as a cancel, so
		// onPostExecute shows the not-found dialog.
		InputStream is = HttpRequest.PostGetLimitedCouponInfo(m_nAppID);
		if(is == null)
		{
			return -2;
		}
		// The stream is closed right after the loader is built, so anything the loader needs from
		// it has to be read in its constructor.
		LoaderLimitedCouponInfo loader = new LoaderLimitedCouponInfo(is, this);
		try
		{
			is.close();
		}
		catch (IOException e)
		{
			Timber.d( e );
		}

		// The cancel check comes after the network round trip, so a cancelled task never replaces
		// m_aryCouponInfo.
		if( _AsyncGetCoupon.isCancelled())
		{
			return -2;
		}

		// ＣＭＳ上のクーポン情報を読み出す
		m_aryCouponInfo = loader.GetCouponInfoArray();
		if( null == m_aryCouponInfo )
		{
			Timber.e( "loader coupon info is null" );
			// A return of 0 therefore guarantees a non-null list, although that list may still be
			// empty.
			ret = -1;
		}

		return ret;
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// 親クラス
		super.onActivityResult( requestCode, resultCode, data );
		if( null == data )
		{
			// 引数が無ければ何もしない
			return;
		}
		Bundle extras = data.getExtras();
		if( null == extras )
		{
			// 引数が無ければ何もしない
			return;
		}
		String strKey = extras.getString( "COUPON_KEY_ID" );
		// Bundle.getInt yields 0 when the key is absent, which counts as no remaining uses.
		int  nKey = extras.getInt( "COUPON_KEY_REMAIN" );
		for(DocLimitedCouponInfo doc : m_aryCouponInfo)
		{
			if(doc.m_strId.equals(strKey))
			{
				// For example, remain 2 stores "2". Remain 0 on a "term" coupon stores "0" and
				// keeps the coupon, while remain 0 on any other type removes it.
				if(nKey > 0 || doc.m_strType.equals("term"))
				{
					doc.m_strRemain = String.valueOf(nKey);
					continue;
				}
				// The loop breaks right after removal, so the for-each iterator is never advanced
				// over the changed list.
				m_aryCouponInfo.remove(doc);
				break;
			}
		}
		SetupCouponList();
	}

	//インナークラス----------------------------------------------------------

	/**
	 * <p>提携クーポン一覧画面の表示データを管理するためのアダプタ</p>
	 */
	public class AdapterCouponInfo extends ArrayAdapter<DocLimitedCouponInfo>
	{
		//メンバ変数------------------------------------------------------------

		private LayoutInflater	m_inflater;

		/**
		 * コンストラクタ<br>
		 * @param	_context	コンテキスト
		 * @param	_resource	レイアウト
		 * @param	_objects	クーポン一覧
		 */
		public AdapterCouponInfo( Context _context, int _resource, ArrayList<DocLimitedCouponInfo> _objects )
		{
			// 親クラス
			super( _context, _resource, _objects );

			// レイアウトインフレータを取得
			m_inflater  =  (LayoutInflater)_context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}

		/**
		 * <p>表示時Viewを取得</p>
		 * @param _position アイテムのポジション
		 * @param _convertView 再利用するView
		 * @param _parent  親
		 * @return			アイテムview
		 */
		public View getView( int _position, View _convertView, ViewGroup _parent )
		{
			//コンバートビュー
			View vConvert = _convertView;

			// リスト項目のViewを取得
			ViewHolder csViewHolder = null;
			// New rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse that holder instead of calling findViewById again.
			if( null == vConvert )
			{
				// リスト項目のViewを取得
				vConvert  = this.m_inflater.inflate( R.layout.limited_coupon_list_row, null );

				// 参照しやすくするためテキストビューとイメージビューをフィールドに持つ。
				csViewHolder = new ViewHolder();
				csViewHolder.tvDetail 		= (TextView)vConvert.findViewById( R.id.tvDetail );
				csViewHolder.tvLimit  		= (TextView)vConvert.findViewById( R.id.tvLimit );
				csViewHolder.tvRemain 		= (TextView)vConvert.findViewById( R.id.tvRemain );
				csViewHolder.tvLinear 		= (LinearLayout)vConvert.findViewById( R.id.llLimitedCouponList);

				// このViewに対しViewHolderを持つ。
				vConvert.setTag( csViewHolder );
			}
			else
			{
				// 持ち回っていたtagからＶｉｅwHolderを取り出す。
				csViewHolder = (ViewHolder)vConvert.getTag();
			}

			// リストから次の値（ポジション）のオブジェクトを獲得する
			DocLimitedCouponInfo doc = (DocLimitedCouponInfo)getItem( _position );

			// nullチェック
			if( null != doc && null != csViewHolder )
			{
				if( null != csViewHolder.tvDetail )
				{
					// タイトルの表示
					csViewHolder.tvDetail.setText( ReplaceLineBreak( doc.m_strTitle));
					csViewHolder.tvDetail.setTextColor(DefShopapp.GetStringColorThinMainText( m_csActivity, m_nTemplateNo ));

					// On white-background templates, the row uses a selector that turns black when
					// selected.
					if( Utility.IsBackGroundWhite( m_nTemplateNo ))
					{
						// 白背景の場合、選択時に黒くする
						csViewHolder.tvLinear.setBackgroundResource(R.drawable.selector_coupon_list_item_black);
					}
				}
				if( null != csViewHolder.tvLimit )
				{

					// 残り回数タイプでなく期限がある場合のみ日付表示
					if( true == doc.m_strType.equals("remain") || doc.m_strTerm.length() <= 0  )
					{
						// 日付につき何も表示しない。
						csViewHolder.tvLimit.setText("");					}
					else
					{
						// もし、日付の形式が正しくなければ出力しない
						try{
						// 日付の表示（フォーマットを変更する）
							long ndate = 0;
							// The term is parsed as yyyy-MM-dd and reformatted as yyyy年MM月dd日. Any
							// parse or format exception leaves the field blank.
							ndate = RTime.GetMillisecond(doc.m_strTerm, "yyyy-MM-dd");
							csViewHolder.tvLimit.setText(RTime.GetStrDate(ndate, "yyyy年MM月dd日"));
							csViewHolder.tvLimit.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo ));
						}
						catch( Exception e )
						{
							// 日付につき何も表示しない。
							csViewHolder.tvLimit.setText("");
						}
					}
				}

				if( null != csViewHolder.tvLimit )
				{
					// 期間タイプでなく残り回数がある場合のみ表示
					if( true == doc.m_strRemain.length() <= 0 || doc.m_strType.equals("term") )
					{
						csViewHolder.tvRemain.setText("");
					}
					else
					{
						csViewHolder.tvRemain.setText("残り" + doc.m_strRemain + "回");
					}
					csViewHolder.tvRemain.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo ));
				}
			}

			// 作成したViewを返す
			return vConvert;
		}

		/**
		 * <p>クーポンの扱い方をするためのclass</p>
		 */
		private class ViewHolder
		{
			// メンバ定義
			public TextView	tvDetail	= null;
			public TextView	tvLimit = null;
			public TextView tvRemain = null;
			public LinearLayout tvLinear = null;
		}
	}

	/**
	 *<p> クーポン情報の取得結果をハンドルする</p>
	 */
	public class AsnycGetCouponInfo extends AsyncTask<Integer, Integer, Integer>
	{
		// 定義----------------------------------------------------------------

		// メンバ変数
		private ProgressDialog	progressDialog	= null;	// プログレスダイアログ

		/**
	         *<p> 事前処理</p>
		 * <p>
		 * このメソッドはdoInBackground直前にUIスレッド上で呼ばれる。
		 * </p>
		 */
		protected void onPreExecute()
		{
			// The spinner appears only when an update will actually be attempted; otherwise
			// doInBackground skips the fetch immediately.
			if( m_dMenu.m_bUpdate == true)
			{

				// プログレスダイアログ設定
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage( m_csActivity.getString( R.string.STR_READING ) );
				progressDialog.show();
			}
		}

		/**
		 *<p> クーポン情報の取得処理</p>
		 * <p>
		 * このメソッドはバックグラウンドスレッドで実行される。
		 * クーポン情報の取得が処理されます。
		 * </p>
		 */
		@SuppressLint("UseValueOf")
		protected Integer doInBackground( Integer etc[] )
		{

			// -1 is returned whenever the menu has no update or the device is offline, and
			// onPostExecute turns that into the not-found dialog.
			Integer nMessagePushResult = new Integer( -1 );

			// キャンセルされていれば戻る
			if( isCancelled() ) return new Integer( -2 );

			if( m_dMenu.m_bUpdate == true && RDeviceManager.isNetWorkConnected( m_csActivity ))
			{
				// キャンセルされていれば戻る
				if( isCancelled() ) return new Integer( -2 );

				// クーポン情報を読み出す。
				if (isCancelled() == false) {
					// The task passes itself so that SetupCouponInfoArray can check isCancelled
					// after the network call.
					nMessagePushResult = SetupCouponInfoArray(this);
				}
			}
			return nMessagePushResult;
		}

		/**
		 *<p> 取得後処理</p>
		 * @param _result 取得結果
		 * <p>
		 * このメソッドはdoInBackground終了後にUIスレッド上で呼ばれる。
		 * プログレスダイアログを消し、結果に応じてクーポン情報を描きます。
		 * </p>
		 */
		protected void onPostExecute(Integer _result)
		{

			// プログレスダイアログ破棄
			if( progressDialog != null )
			{
				progressDialog.dismiss();
			}
			// 取得に成功？
			if( (_result == 0) && (m_aryCouponInfo.size() > 0) )
			{
				// クーポンが一つの場合は、クーポン詳細へ飛ぶ
				if( m_aryCouponInfo.size() == 1 )
				{
					// Success requires a result of 0 and a non-empty list. The && keeps size()
					// from running on a null list when the result is -1 or -2. A single coupon
					// skips the list: its detail opens directly and this screen finishes.
					DocLimitedCouponInfo doc = m_aryCouponInfo.get(0);
					RIntentManager.StartIntentModuleLimitedCoupon(m_csActivity, m_dMenu, doc);
					m_csActivity.finish();
				}
				else
				{
					// クーポン情報を画面表示
					SetupCouponList();
				}
			}

			// クーポンが始めからない場合
			else
			{
				// Covers -1, -2 from a null stream, and a successful fetch that returned no
				// coupons.
				new CouponNotFoundDialog(m_csActivity).Show();
			}
		}

		/**
		 * <p> Task Cancel 時に呼ばれる処理</p>
		 */
		protected void onCancelled( )
		{
			//プログレスダイアログを閉じて、前画面へ戻る。
			if( null != progressDialog )
			{
				progressDialog.dismiss();
			}
			// A cancelled fetch always closes this screen, whichever caller triggered the cancel.
			m_csActivity.finish();
		}
	}
}

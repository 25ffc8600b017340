/*
 * Shows the coupon list for one menu entry. onCreate opens the app database, reads the menu passed
 * in the intent, tints the background from the saved template number and starts
 * AsnycGetCouponInfo. The task either downloads coupons, keeps those not yet expired and rewrites
 * the coupon table, or reads the stored table when no refresh is requested or no network is up.
 * onPostExecute then does one of three things: it jumps straight to the detail screen for a single
 * coupon, fills the ListView through AdapterCouponInfo for several, or shows an error dialog.
 * m_csDB is shared by the background read and onDestroy, and both use it under the same lock.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RPreferences;
import fenlelin.RLib.RTime;

import timber.log.Timber;

public class ShopappCouponList extends Activity
{
	private final static String TAG = "ShopappCouponList";
	private Activity								m_csActivity				= null;
	/**
	 * Opened in onCreate and closed in onDestroy. Of the task's two branches, only the offline
	 * read uses it, always inside synchronized(m_csDB).
	 */
	private RDBShopapp							m_csDB						= null;								// アプリDBデータ管理

	//クーポンリスト表示
	private ListView								m_lvNews					= null;								// 一覧表示リスト
	/**
	 * Written on the background thread and read by onPostExecute and the adapter. On the download
	 * path it holds only unexpired coupons.
	 */
	private ArrayList<DocCouponInfo>		m_aryCouponInfo			= null;								// クーポン情報配列
	private AdapterCouponInfo				m_adapCouponList			= null;								// 一覧表示アダプタ
	private int										m_nAppID						= 0;									// アプリID
	private DocMenuInfo							m_dMenu						= null;								// メニュー情報
	private AsnycGetCouponInfo					m_AsyncGetCoupon			= null;								// 非同期通信
	private RPreferences							m_csRPre						= null;								// プリファレンス
	/**
	 * Read from preferences in onCreate, defaulting to 1. It selects the background colour here
	 * and the text colour and row selector in getView.
	 */
	private int										m_nTemplateNo				= 0;									// 画面テンプレート番号

	/***************************************************************************************************
	 * 関数名／機能名　　　：String ReplaceKaigyou(String strMain)
	 * 機能概要　　　　　　：改行文制御記号を対応する記号に置き換える。
	 ***************************************************************************************************/
	public String ReplaceKaigyou(String strMain)
	{
		String strRep = "";
		// As a Java literal this is the regex backslash-backslash-n, which matches a literal
		// backslash followed by the letter n in the text.
		String strCode = "\\\\n";
		try
		{
			// The ISO-8859-1 to UTF-8 round trip leaves these ASCII characters unchanged, so
			// strRep ends up equal to strCode. The checked exception can only come from an
			// unsupported charset name, and it is rethrown unchecked.
			byte[] byteStr = strCode.getBytes("ISO-8859-1");
			strRep = new String(byteStr, "UTF-8");
		}
		catch(UnsupportedEncodingException err)
		{
			throw new IllegalArgumentException(err.getMessage());
		}

		// Turns escaped line breaks into real ones. For example, the four characters A, backslash,
		// n, B become A, a newline and B.
		return strMain.replaceAll(strRep, "\n");
	}

	/***************************************************************************************************
	 * 関数名／機能名　　：：　public void onCreate( Bundle savedInstanceState )
	 * 機能概要　　　　　　：画面生成処理メイン関数
	 ***************************************************************************************************/
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		this.setTitle(getString(R.string.app_name) + " : " + getString(R.string.MENU_NAME_COUPON) );
		this.setContentView(R.layout.coupon_list_main);
		m_csActivity = this;

		// DB初期化
		m_csDB = new RDBShopapp();
		m_nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));		// アプリIDセット
		// The offline branch of the task reads through this instance, so it must be opened before
		// the task is started below.
		m_csDB.OpenDB(getApplicationContext(), "shopapp2.db", 8);

		// 選択されたボタン情報を取得
		Intent callerIntent = getIntent();
		// The caller must supply a DocMenuInfo under this key. onPreExecute and doInBackground
		// read m_dMenu.m_bUpdate without a null check.
		m_dMenu = (DocMenuInfo)callerIntent.getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));


		//画面テンプレートのニュートラルの色を取得して、背景色指定する。
		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), 0);
		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
		View csLinear = findViewById(R.id.llCouponList);
		csLinear.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));		//白や黒などの薄い系背景色を取得

		// クーポン情報取得
		m_AsyncGetCoupon = new AsnycGetCouponInfo();
		// Started last, because the task and the adapter read m_dMenu, m_csDB and m_nTemplateNo,
		// which are all set above.
		m_AsyncGetCoupon.execute();
	}

	/***************************************************************************************************
	 * 関数名／機能名　　：public void onDestroy()
	 * 機能概要　　　　　　：画面終了処理
	 ***************************************************************************************************/
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if(m_AsyncGetCoupon != null)
		{
			// cancel(false) does not interrupt the worker thread; doInBackground stops at its next
			// isCancelled check, and onCancelled then closes the screen.
			m_AsyncGetCoupon.cancel(false);
		}

		if(m_csDB != null)
		{
			// The lock makes CloseDB wait while the worker is inside its synchronized read.
			// Because cancel runs first, a worker that enters that block later sees isCancelled
			// and returns before touching the closed database.
			synchronized(m_csDB)
			{
				m_csDB.CloseDB();
			}
		}
	}

	/***************************************************************************************************
	 * 関数名／機能名　　：onKeyDown(int nKeyCode, KeyEvent keyEvent)
	 * 機能概要　　　　　　：キーイベントハンドラー
	 ***************************************************************************************************/

	public boolean onKeyDown(int nKeyCode, KeyEvent keyEvent)
	{
		// Back cancels the task before the key is passed on. HOME and SEARCH also reach
		// super.onKeyDown, so every key gets the default handling.
		switch(nKeyCode)
		{
			// 戻るキー
			case KeyEvent.KEYCODE_BACK:
				// 非同期処理キャンセル
				if(	m_AsyncGetCoupon != null)
				{
					m_AsyncGetCoupon.cancel(false);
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

		return super.onKeyDown(nKeyCode, keyEvent);
	}


	/***************************************************************************************************
	 * 関数名／機能名　　：public class AsnycGetCouponInfo extends AsyncTask<Integer, Integer, Integer>
	 * 機能概要　　　　　　：クーポン情報取得スレッド
	 ***************************************************************************************************/
	public class AsnycGetCouponInfo extends AsyncTask<Integer, Integer, Integer>
	{
		/**
		 * Created only when a refresh is requested, which is why both dismiss calls check for
		 * null.
		 */
		private ProgressDialog	progressDialog	= null;											// プログレスダイアログ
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
				// -2 marks cancellation. A cancelled AsyncTask calls onCancelled instead of
				// onPostExecute, so this value is never examined there.
				return -2;
			}

			// 0 means a list was obtained and -1 means none was. onPostExecute tests only for 0.
			int nResult = 0;

			//ネットワークが接続されている場合、サーバ上のデータ取得
			if( m_dMenu.m_bUpdate == true && RDeviceManager.isNetWorkConnected(m_csActivity))
			{
				// クーポン情報取得
				// キャンセル確認
				if ( isCancelled() == true )
				{
					return -2;
				}
				else
				{
					// Returns null when the stream is missing or a term date cannot be parsed;
					// that null becomes -1 below.
					m_aryCouponInfo = CreateCouponInfoArray();
				}

				// キャンセル確認
				if ( isCancelled() == true )
				{
					return -2;
				}
				else
				{
					if(m_aryCouponInfo != null)
					{
						// A separate database instance opened on the worker thread, so the
						// download path never uses m_csDB and needs no lock.
						RDBShopapp csDB = new RDBShopapp();
						if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8))
						{
							// ここで一旦全部消す
							csDB.DeleteAllCouponTable();

							// クーポン情報更新
							for(int nl=0; nl < m_aryCouponInfo.size(); nl++)
							{
								// The table was emptied just before this loop, so an empty
								// download leaves no stored coupons.
								csDB.UpdateCouponInfoTable(m_aryCouponInfo.get(nl));
							}

							// キャンセル確認
							if ( isCancelled() == true )
							{
								// Closed before returning. The menu's last-modified stamp is not
								// saved and the update flag stays set.
								csDB.CloseDB();
								return -2;
							}
							else
							{
								csDB.UpdateMenuInfoLastModified(m_dMenu);

								//DBクローズ
								csDB.CloseDB();
								// Reached only after a full rewrite. If OpenDB fails, nothing is
								// stored and nResult stays 0, so the downloaded list is still
								// shown.
								ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
							}
						}
					}
					else
					{
						// Null means the request returned no stream or the data could not be read.
						nResult = -1;
					}
				}
			}
			//ネットワークが接続されていない＝DBからのデータ取得
			else
			{
				// クーポン情報取得
				if(m_csDB != null)
				{
					synchronized(m_csDB)
					{
						if ( isCancelled() == true )
						{
							return -2;
						}
						// The expiry filter in CreateCouponInfoArray is not applied on this
						// branch; the stored rows are shown as read.
						m_aryCouponInfo = m_csDB.GetCouponInfoTable(null, null);		//ポインタが渡される
					}

					// キャンセル確認
					if ( isCancelled() == true )
					{
						return -2;
					}
					else
					{
						if(m_aryCouponInfo == null)
						{
							nResult = -1;
						}
					}
				}
				else
				{
					// Without an open database instance there is nothing to read, so the error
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

			// Both branches return 0 only with a non-null list, so size() can be called here. An
			// empty list gets the same error dialog as a failure.
			if( result.intValue( ) == 0 && m_aryCouponInfo.size( ) > 0 )
			{
				if(m_aryCouponInfo.size( ) == 1)			//クーポン情報が1件だけの時は個別詳細画面へジャンプ
				{
					DocCouponInfo dCoupon = m_aryCouponInfo.get(0);		//クーポン1件目の情報を取得

					//個別クーポン詳細画面へ遷移
					RIntentManager.StartIntentModuleCoupon(m_csActivity, m_dMenu, dCoupon);
					// Finishing here means Back from the detail screen returns to the screen that
					// opened this one.
					m_csActivity.finish();
				}
				else				//クーポン情報が2件以上ある時はリスト表示画面のまま
				{
					// 一覧表示のセット
					// アダプタセット
					m_adapCouponList = new AdapterCouponInfo(m_csActivity.getApplicationContext(), R.layout.coupon_list_row, m_aryCouponInfo);
					//リスト生成
					m_lvNews = (ListView) m_csActivity.findViewById(R.id.lvCouponList);
					//リストにアダプタ割り当て
					m_lvNews.setAdapter(m_adapCouponList);
					//選択イベント定義
					m_lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						//---------------------------
						// リストオブジェクト
						//---------------------------
						ListView listView = null;

						public void onItemClick(AdapterView<?> parent, View view, int position, long id){
							// クリックした場所のリスト取得
							listView = (ListView) parent;
							if(listView.getCount() >= position){
								// Index を用いて選択した Item を取得する
								DocCouponInfo dCoupon = (DocCouponInfo) listView.getItemAtPosition(position);

								//クーポン詳細画面へ遷移
								RIntentManager.StartIntentModuleCoupon(m_csActivity, m_dMenu, dCoupon);
							}
						}
					});
				}

			}
			else
			{
				// アラートダイアログ
				RAlertDialog.RMessageBox(	m_csActivity,
											m_csActivity.getString( R.string.STR_MSG_ERROR ),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Closes the screen for both a failed load and an
													// empty coupon list.
													finish();
												} } );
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
				progressDialog.dismiss();
			}

			// 画面終了
			m_csActivity.finish();
		}
	}

	/////////////////////////////////////////////////////////////////////
	//
	//		クーポンリスト用アダプタ設定文
	//
	/////////////////////////////////////////////////////////////////////
	public class AdapterCouponInfo extends ArrayAdapter<DocCouponInfo>
	{
		private LayoutInflater m_inflater = null;

		/**
		 * The layout id is handed to ArrayAdapter, but getView inflates coupon_list_row itself.
		 */
		public AdapterCouponInfo(Context context, int nTextViewResourceId, ArrayList<DocCouponInfo> aryCoupon)
		{
			super(context, nTextViewResourceId, aryCoupon);
			this.m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/***************************************************************************************************
		 * 関数名／機能名　：getView メソッド
		 * 機能概要　　　　：表示する要素を返す
		 ***************************************************************************************************/
		@Override
		public View getView(int nPosition, View convertView, ViewGroup parent)
		{
			// 特定の行(position)のデータを得る
			final DocCouponInfo nr = (DocCouponInfo)this.getItem(nPosition);
			// convertViewは使い回しされている可能性があるのでnullの時だけ新しく作る
			if (null == convertView) {
				// The child views are looked up only for a new row; recycled rows reuse the
				// ViewHolder stored as their tag.
				convertView = m_inflater.inflate(R.layout.coupon_list_row, null); 	// R.layout.coupon_list_row をインフレート
				// ViewHolderを生成
				holder = new ViewHolder();
				holder.tvDetail = (TextView)convertView.findViewById(R.id.tvDetail);

				holder.tvLimit = (TextView)convertView.findViewById(R.id.tvLimit);

				//背景テンプレート用LinearLayout要素取得
				holder.tvLinear = (LinearLayout)convertView.findViewById(R.id.llCouponList);

				//ビューとviewHolder要素をタグとして設定
				convertView.setTag(holder);

			}
			else
			{
				//タグよりViewHolder要素取得
				holder = (ViewHolder)convertView.getTag();
			}

			// Holder内Viewの設定
			{
				// If the row data or a child view is null, that part of the row is left as
				// inflated or recycled.
				if(nr != null){
					// テンプレートNoにより、背景色設定も行う。
					if(holder != null)
					{
						// クーポン詳細アイテム設定
						if(holder.tvDetail != null)
						{
							holder.tvDetail.setText(ReplaceKaigyou(nr.m_strTitle));
							holder.tvDetail.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));		//メインテキストの色取得
							// The black selector is set only for white-background templates. Other
							// templates keep the layout's own background.
							if(Utility.IsBackGroundWhite(m_nTemplateNo) == true)
							{
								//背景が白系の時にはクリック時に黒系のselector設定
								holder.tvLinear.setBackgroundResource(R.drawable.selector_coupon_list_item_black);
							}
						}
						if(holder.tvLimit != null)
						{
							// An empty term date blanks the limit text, which clears any date left
							// on a recycled row.
							if(nr.m_strTermDate.length() > 0)
							{
								try
								{
									//String型yyyy-MM-ddをlong型に変換
									long nDate = RTime.GetMillisecond(nr.m_strTermDate, "yyyy-MM-dd" );
									//long型を"yyyy年MM月dd日"型に変更
									String strLimit = RTime.GetStrDate(nDate, "yyyy年MM月dd日" );
									holder.tvLimit.setText(strLimit);				//String型データをTextViewへセット
									holder.tvLimit.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));		//メインテキストの色取得

								} catch(Exception e)
								{
									holder.tvLimit.setText("");						//String型データをTextViewへセット
								}
							}
							else
							{
								holder.tvLimit.setText("");			//String型データをTextViewへセット
							}
						}

					}
				}
			}
			return convertView;
		}

		//ViewHolderを定義。このクラスを定義しておくと再利用時のfindViewByIdの回数が減って早くなる。
		private class ViewHolder
		{
			TextView tvDetail = null;				//記事内容
			TextView tvLimit = null;				//有効期限
			LinearLayout tvLinear = null;			//背景指定用
		}

		/**
		 * Assigned on every getView call and meaningful only within that call; the per-row holders
		 * live in each view's tag.
		 */
		private ViewHolder holder;		//viewHolder型変数

	}

	/***************************************************************************************************
	 * 関数名／機能名　　：public ArrayList<DocCouponInfo> CreateCouponInfoArray()
	 * 機能概要　　　　　　：サーバーデータよりｸｰﾎﾟﾝ情報取得
	 ***************************************************************************************************/
	private ArrayList<DocCouponInfo> CreateCouponInfoArray()
	{
		// Returns null when there is no stream or the data cannot be read. Otherwise the result is
		// a list, possibly empty.
		InputStream 				is 			= HttpRequest.PostGetCouponInfo(m_nAppID);
		RXmlParser	 				csParser 	= new RXmlParser();
		ArrayList<DocCouponInfo>	dCouponInfo = null;
		ArrayList<DocCouponInfo>	aryOKInfo = null;

		if(is != null)
		{
			// パーサでシステムデータを作成
			dCouponInfo = csParser.GetCouponXmlData(is);
			try
			{
				// The stream is closed only after parsing. A close failure is just logged and does
				// not change the result.
				is.close();
			}
			catch(IOException e)
			{
				Timber.e(e.getMessage());
			}

			//受け取ったクーポン情報から期限を判断して範囲内のものだけピックアップ
			aryOKInfo = new ArrayList<DocCouponInfo>();
			// The try wraps the whole loop. One unparsable date or a null parser result makes the
			// method return null.
			try
			{
				// The current time is taken once, so every coupon is compared against the same
				// instant.
				Calendar csCalClient = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);		//現在時刻を取得
				// Reused for every coupon. setTimeInMillis resets it on each pass, so the one-day
				// addition does not accumulate.
				Calendar csCalLimit = Calendar.getInstance();			//クーポン日時情報用

				for(DocCouponInfo dInfo: dCouponInfo)
				{
					//クーポン期限のString型をlong型に変更
					long nDate = RTime.GetMillisecond(dInfo.m_strTermDate, "yyyy-MM-dd" );		//Calendar型に指定できるmil秒を取得

					//クーポン期限時間を取得
					csCalLimit.setTimeInMillis(nDate);
					// If a term date parses to the midnight starting day D, the limit becomes the
					// midnight starting D+1. The coupon is kept through all of D, including that
					// exact midnight, and dropped after it.
					csCalLimit.add(Calendar.DATE, 1);
					// compareTo compares instants, so the zones and locales set on the two
					// calendars do not affect the result. A coupon is kept until the day after its
					// limit begins.
					if(csCalClient.compareTo(csCalLimit) <= 0)			//現在時間がクーポン期限以内
					{
						aryOKInfo.add(dInfo);
					}
				}
			}
			catch(Exception e)
			{
				// 期限文字列の変換失敗などの例外をキャッチ
				Timber.e(e.getMessage());
				// Partial results are discarded, so the caller gets null and reports an error
				// instead of showing a short list.
				aryOKInfo = null;
			}

		}
		// Stays null when the request gave no stream.
		return aryOKInfo;
	}
}

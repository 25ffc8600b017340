/*
 * Shows the news list for the menu passed in the launching intent, either straight from the local
 * SQLite cache or after refreshing that cache from the server. When the menu's update flag is set,
 * GetMessage sends one HTTP request. On success, ConvertXml parses up to DISPROWCOUNT item
 * elements and replaces the news table, and on success or failure ResetListView then reloads the
 * table. ResetListView turns each run of text starting with http into an HTML link and hands the
 * list to AdapterNewsIchiran, which renders clickable links with a trailing arrow icon. The
 * database handle is opened in onCreate, shared by both paths and closed in onDestroy.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import apply2.demo04.server.ServerInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RPreferences;

public class ShopappNewsEx extends Activity
{
	/**
	 * Sent as the server's limit parameter. ConvertXml also stops after this many item
	 * elements.
	 */
	static final int DISPROWCOUNT = 50;

	/**
	 * Kept so the anonymous callbacks and the adapter can use the activity as a Context.
	 */
	private Activity m_csActivity = null ;
	private ListView m_lvNews = null ;

	/**
	 * Rows read from the news table; ResetListView replaces this list and rewrites each
	 * m_strDetail into HTML in memory only, not in the database.
	 */
	private ArrayList<DocNewsInfo> m_aryNewsIchiran = null ;

	private AdapterNewsIchiran m_adapIchiran = null ;
	private RDBShopapp m_csDB = null ;

	private RPreferences m_csRPre = null ;
	/**
	 * Colour template index read from preferences with default 1, used for the background and link
	 * colours.
	 */
	private int m_nTemplateNo = 0;

	//選択中メニュー情報
	private DocMenuInfo m_dMenu = null ;

	/**
	 * Non-null once a request has started, so GetMessage sends at most one request per activity
	 * instance.
	 */
	private HttpConnection m_Connection = null;

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_main);
		
		m_csActivity = this ;

		m_aryNewsIchiran = new ArrayList<DocNewsInfo>() ;
		m_csDB = new RDBShopapp() ;
		// ConvertXml reopens the same file name and version if the handle is missing.
		m_csDB.OpenDB(getApplicationContext(), "shopapp2.db", 8) ;
		
		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Activity.MODE_PRIVATE) ;
		
		//Menu情報を受け取る
		Intent intent = getIntent() ;
		// The menu info must be present in the intent, because its update flag is read below.
		m_dMenu = (DocMenuInfo)intent.getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1); 
		
		// With the update flag set, the list is filled from the request callbacks instead of here.
		if(m_dMenu.m_bUpdate == true)
		{
			//受信
			GetMessage() ;
		}
		else
		{
			ResetListView() ;
		}

		// 通知を消す
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted under the app_name id, so opening this screen clears it.
		manager.cancel(R.string.app_name);
		
		LinearLayout llBackGroudn = (LinearLayout)findViewById(R.id.llNewsMain) ;
		llBackGroudn.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo)) ;
	}
	
	
	private void ResetListView()
	{
		// Reads every news row, with no selection or arguments.
		m_aryNewsIchiran = m_csDB.GetNewsInfoTable(null, null) ;
		
		//ArrayList検索
		for(int i = 0 ; i < m_aryNewsIchiran.size() ; i ++)
		{
			DocNewsInfo dNewsInfo = m_aryNewsIchiran.get(i) ;
	
			//Link文字検索
			String strNewsInfo = dNewsInfo.m_strDetail.replaceAll("　", " ") ;
			String strSet = "" ;
			boolean bLinkFlag = false ;
	
			while(true)
			{
				int nIndex = strNewsInfo.indexOf("http") ;
				
				if(nIndex == -1)
				{//見つからなければ抜ける
					int nSize = strNewsInfo.length() ;
					strSet += strNewsInfo ;
					break;
				}
	
				String strOne = strNewsInfo.substring(nIndex) ;			
				// The link runs from http up to the next ASCII space or to the end of the text.
				String[] aryOne = strOne.split(" ") ;
				String strLink = aryOne[0] ;
	
				String strSetLink = "<b>" + "<font" + " " + "color=\"" + DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo) + "\">" 
						+ "<a href=\"" + strLink + "\">" + strLink + "</a>"
						+ "</font>" + "</b>" ;		
				strSet += strNewsInfo.substring(0, nIndex) ;
				strSet += strSetLink ;
	
				// Skipping past the link lets the next indexOf find the following one.
				strNewsInfo = strNewsInfo.substring(nIndex + strLink.length()) ;
				bLinkFlag = true ;
			}
			
			dNewsInfo.m_strDetail = strSet ;
			m_aryNewsIchiran.set(i, dNewsInfo) ;
			
			// The flag decides whether the adapter draws the arrow icon on the row.
			if(bLinkFlag == true)
			{
				m_aryNewsIchiran.get(i).setVisiblityLinkImage(true) ;
			}
			else
			{
				m_aryNewsIchiran.get(i).setVisiblityLinkImage(false) ;
			}
		}
		
		//Adapterに表示
		if(m_aryNewsIchiran != null && m_aryNewsIchiran.size() > 0)
		{
			m_adapIchiran = new AdapterNewsIchiran(m_csActivity, R.layout.news_ichiran_row, m_aryNewsIchiran) ;
			m_lvNews = (ListView)findViewById(R.id.lvNews) ;
			m_lvNews.setAdapter(m_adapIchiran) ;
		}
		else
		{
			//Alertを表示して終了
			RAlertDialog.RMessageBox(this, "まだお知らせはありません", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					finish() ;
				}
			});
		}
	}


	//データ表示用アダプタークラス定義
	public class AdapterNewsIchiran extends ArrayAdapter<DocNewsInfo> 
	{
		private LayoutInflater m_inflater = null ;

		//Contextとx.xmlと表示させるstringの配列
		public AdapterNewsIchiran(Context csContext, int nTextViewResourceId, ArrayList<DocNewsInfo> objects)
		{
			super(csContext, nTextViewResourceId, objects);
			m_inflater = (LayoutInflater)csContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		}

		@Override
		public View getView(final int nPosition, View convertView, ViewGroup parent)
		{
			// A recycled row keeps its old state, so each branch below sets the drawables
			// explicitly rather than leaving them as they were.
			View selectedView = convertView ;

			// Adapterが管理している呼び出し元(ListView/GridView)が指定位置にあるViewを
			// 欲しい時に呼び出されます。

			if(selectedView == null)
			{
				selectedView = (View)m_inflater.inflate(R.layout.news_ichiran_row, null) ;
			}

			DocNewsInfo dNewsInfo = (DocNewsInfo)this.getItem(nPosition) ;
			if(dNewsInfo == null)
			{
				return selectedView ;
			}

			//タイル
			TextView tvTitle = (TextView)selectedView.findViewById(R.id.tvTitle) ;
			if(tvTitle != null)
			{
				// LinkMovementMethod makes the anchors built in ResetListView respond to taps.
				tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
				tvTitle.setText(Html.fromHtml(dNewsInfo.m_strDetail)) ;
				tvTitle.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo)) ;
				
				//Linkがあるなら矢印を追加
				if(dNewsInfo.getVisiblityLinkImage() == true)
				{
					tvTitle.setCompoundDrawablesWithIntrinsicBounds(
							0, 										// 左
							0,							// 上
							R.drawable.push_notification_page_move, 	// 右
							0); 									// 下
				}
				else
				{
					tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0) ;
				}
			}

			//日付
			final TextView tvDate = (TextView)selectedView.findViewById(R.id.tvDate) ;
			if(tvDate != null)
			{
				tvDate.setText(dNewsInfo.m_strDate) ;
				tvDate.setTextColor(m_csActivity.getResources().getColor(R.color.black)) ;
			}

			return selectedView ;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume() ;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy() ;

		//DBを閉じる
		if(m_csDB != null)
		{
			m_csDB.CloseDB() ;
		}
	}
	
	//受信メッセージ
	private void GetMessage()
	{
		if (m_Connection == null) {
			HttpConnection.ResponseCallback csReceiveCallBack = new HttpConnection.ResponseCallback()
			{
				public void onSuccess(HttpConnection.StResponseData data)
				{
					// The parsed items are stored before the reload, so ResetListView shows the
					// new data.
					ConvertXml(data.m_strResult) ;
					ResetListView() ;
				}

				public void onFailed(HttpConnection.StResponseData data)
				{
					// On failure the rows already cached are shown unchanged.
					ResetListView() ;
				}
			};
			
			ProgressDialog csProgress = new ProgressDialog(m_csActivity);
			csProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			csProgress.setMessage(m_csActivity.getString(R.string.STR_READING));
			// The spinner dialog is handed to HttpConnection together with the callback; it is not
			// shown here.
			m_Connection = new HttpConnection(csReceiveCallBack, csProgress);
			
			String strPerms = m_csActivity.getString(R.string.app_id) ;

			//パラメータ設定
			final String strURL = ServerInfo.getServerPath() 
					+ "api/contents2.php?modid=message_ex&appid=" + strPerms + "&limit=" + DISPROWCOUNT ;

			m_Connection.RequestExecute(strURL) ;
		}
	}
	
	//データをXmlPullParserでParseして情報の配列に設定する
	private void ConvertXml(String strData)
	{
		ArrayList<DocNewsInfo> aryNewsInfo = new ArrayList<DocNewsInfo>() ;

		XmlPullParser parser = Xml.newPullParser();
		try
		{
			parser.setInput(new StringReader(strData));
			int nEventType = parser.getEventType();
			String name = parser.getName();

			//ITEMが来たら1件登録
			int nCount = 0 ;
			// Each item start tag passes the parser to Get1NewsInfo, which returns positioned on
			// the matching end tag, so the inner tags are not seen again here; text events have a
			// null name and are skipped.
			while (true)
			{
				int nTag = parser.next() ;
				// Once 50 items are parsed, the rest of the document is not read.
				if(XmlPullParser.END_DOCUMENT == nTag || nCount >= DISPROWCOUNT)
				{
					break ;
				}

				name = parser.getName() ;
				if(name == null)
				{
					continue ;
				}

				if(XmlPullParser.START_TAG == nTag && name.compareTo("item") == 0)
				{
					aryNewsInfo.add(Get1NewsInfo(parser)) ;
					nCount ++ ;
				}
			}
		}
		catch (XmlPullParserException e)
		{
			// A parse error returns before anything is deleted, so the cached news stays in place.
			e.printStackTrace() ;
			return ;
		}
		catch (IOException e)
		{
			e.printStackTrace() ;
			return ;
		} ;

		//ニュースがあれば全削除する
		if(m_csDB == null)
		{
			m_csDB = new RDBShopapp() ;
			m_csDB.OpenDB(m_csActivity, "shopapp2.db", 8);
		}
		// The table is cleared even when no item was parsed; the reload then finds it empty and
		// shows the no-news notice.
		m_csDB.DeleteAllNewsTable() ;

		//Item情報を1件ずつ単一DBに追加
		for(DocNewsInfo dDocNewsInfo : aryNewsInfo)
		{
			// The last-modified stamp and the shared update flag are set only inside this loop, so
			// they stay unchanged when zero items were parsed.
			m_csDB.InsertNewsInfoTable(dDocNewsInfo) ;
			//DB登録 Latest更新
			m_csDB.UpdateMenuInfoLastModified(m_dMenu) ;
			ShopappMainMenu.m_dSelMenu.m_bUpdate = false ;
		}
	}

	/**
	 * Called with the parser on an item start tag; reads its ctime attribute and body text and
	 * stops at the matching item end tag or at the end of the document.
	 */
	private DocNewsInfo Get1NewsInfo(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		int nEventType = parser.getEventType();
		String name = parser.getName();
		
		DocNewsInfo dNewsInfo = new DocNewsInfo() ;

		while (XmlPullParser.END_DOCUMENT != nEventType)
		{
			if(name == null)
			{
				nEventType = parser.next() ;
				name = parser.getName() ;
				continue ;
			}

			if (XmlPullParser.END_TAG == nEventType && name.compareTo("item") == 0)
			{
				break ;
			}
			else if(XmlPullParser.START_TAG == nEventType && name.compareTo("item") == 0 )
			{
				dNewsInfo.m_strDate = parser.getAttributeValue(null, "ctime") ;
				
				if(dNewsInfo.m_strDate != null)
				{//"-"を"/"に変換する
					// For example, a-b-c becomes a/b/c.
					dNewsInfo.m_strDate = dNewsInfo.m_strDate.replaceAll("-", "/") ;
				}
			}
			else if (XmlPullParser.START_TAG == nEventType && name.compareTo("body") == 0)
			{
				// nextText returns the body text and leaves the parser on the body end tag.
				dNewsInfo.m_strDetail = parser.nextText() ;
			}

			nEventType = parser.next() ;
			name = parser.getName() ;
		}

		return dNewsInfo ;
	}
}

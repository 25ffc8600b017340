/*
 * Shows the news list for a menu entry. On create it opens the local database and reads the menu
 * info from the intent. If the menu is flagged as updated, it requests up to 50 items from the
 * server; otherwise it lists what the database holds. A successful response is parsed from XML,
 * replaces the news table, and then the list is rebuilt. A failed request rebuilds the list from
 * the existing rows. ResetListView turns each http substring into a bold colored HTML link, and
 * the adapter renders it with clickable links. An empty list shows a message whose button closes
 * the screen.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

/** お知らせ画面
 *
 */
public class ShopappNews extends Activity {

    /**
     * Used both as the request's limit parameter and as the cap on items parsed in ConvertXml.
     */
    static final int DISPROWCOUNT   = 50;    // 表示件数
    //--------------------------------------------------------------------------
    private Activity            m_csActivity            = null;
    /**
     * ResetListView replaces this with a fresh list from the database on every rebuild.
     */
    private ArrayList<DocNewsInfo>  m_aryNewsIchiran        = null; // お知らせデータリスト

    private RDBShopapp          m_csDB                  = null; // DB
    /**
     * Selects the colors used through DefShopapp. It defaults to 1 when the preference is unset.
     */
    private int                 m_nTemplateNo           = 0;
    private DocMenuInfo m_dMenu = null;
    //--------------------------------------------------------------------------
    private HttpConnection      m_Connection            = null; // 通信接続処理
    //--------------------------------------------------------------------------

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_main);

        m_csActivity = this;
        m_aryNewsIchiran = new ArrayList<>();
        m_csDB = new RDBShopapp();
        // The file name and version 8 match the fallback open in ConvertXml.
        m_csDB.OpenDB(getApplicationContext(), "shopapp2.db", 8);
        RPreferences prefs = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
        // メニュー情報を引き継ぐ
        m_dMenu = (DocMenuInfo) getIntent().getSerializableExtra( m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
        // m_dMenu is dereferenced just below, so the intent must carry the menu info extra or
        // onCreate throws.
        m_nTemplateNo = prefs.GetPreferencesInt( m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1 /*default templateNo*/ );

        // 更新ありならサーバーから取得、なければDBの内容を表示
        if(m_dMenu.m_bUpdate){
            GetMessage(); // メッセージ更新処理開始
        }else{
            ResetListView();
        }

        // 通知を消す
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification whose id is the app_name string resource id.
        nm.cancel(R.string.app_name);

        View line = findViewById(R.id.llNewsMain);
        line.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
    }


    /**
     * お知らせ一覧アダプター
     *
     */
    public class AdapterNewsIchiran extends ArrayAdapter<DocNewsInfo> {

        private LayoutInflater m_inflater;

        /**
         * The row layout passed to super is not used for inflation, because getView inflates the
         * row itself.
         */
        AdapterNewsIchiran(Context context, int textViewResourceId, ArrayList<DocNewsInfo> list) {
            super(context, textViewResourceId, list);
            m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // 特定の行(position)のデータを得る
            if (convertView == null) {
                // view インフェイトする
                convertView = m_inflater.inflate(R.layout.news_ichiran_row, parent, false);
            }

            DocNewsInfo item = getItem(position);
            if(item != null){
                TextView tv = convertView.findViewById(R.id.tvTitle);
                //リンクテキストを有効にします
                if (tv != null) {
                    // The link spans produced by Html.fromHtml react to taps only with
                    // LinkMovementMethod set.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    //HTMLで設定されたリンクをタップした時に反応するようにします

                    tv.setText(Html.fromHtml(item.m_strDetail));
                    tv.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo ));
                    // リンクありの場合は画像を追加
                    if(item.getVisiblityLinkImage()) {
                        // Both branches set the drawables explicitly because rows are recycled.
                        // Without the else, a row with no link could keep the icon of an earlier
                        // row.
                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.push_notification_page_move, 0);
                    } else {
                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }

                TextView tv2 = convertView.findViewById(R.id.tvDate);
                if(tv2 != null){
                    tv2.setText(item.m_strDate);
                    tv2.setTextColor(m_csActivity.getResources().getColor(R.color.black));
                }
            }
            return convertView;
        }
    }


    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(m_csDB != null){
            m_csDB.CloseDB();
        }
    }

    /**
     * リストビュー生成
     */
    private void ResetListView()
    {
        // The detail rewriting below changes only the in-memory entries. Each rebuild re-reads the
        // plain text from the database, so links are never wrapped twice.
        m_aryNewsIchiran = m_csDB.GetNewsInfoTable(null,null);

        {
            for(int nowElement = 0; nowElement < m_aryNewsIchiran.size(); nowElement++) {
                DocNewsInfo dInfo = m_aryNewsIchiran.get(nowElement);
                String host = dInfo.m_strDetail;
                // Full-width spaces become ASCII spaces, so a URL followed by a full-width space
                // also ends at the split on " " below.
                host = host.replaceAll("　"," ");

                String hostedString = "";
                boolean visiblityLink = false;
                while(true){
                    int httpIndex = host.indexOf("http");
                    if(httpIndex == -1){
                        // 後続にリンクがもう存在しない場合はここまでの文字列をすべて合体させてループ終了
                        dInfo.m_strDetail = hostedString + host;
                        m_aryNewsIchiran.set(nowElement, dInfo);
                        // The flag is true if at least one link was wrapped, and the adapter then
                        // shows the link icon.
                        m_aryNewsIchiran.get(nowElement).setVisiblityLinkImage(visiblityLink);
                        break;
                    }else{
                        String url = host.substring(httpIndex);  // 例)http://unkn/
                        String[] splited = url.split(" ");
                        url = splited[0];
                        String beforeHttpStr = host.substring(0, httpIndex);
                        String urlCopy = url;
                        hostedString += beforeHttpStr + "<b><font color=\"" + DefShopapp.GetStringColorThinBackground(m_csActivity,m_nTemplateNo) +
                                "\"><a href=\"" + urlCopy + "\">" + urlCopy + "</a></font></b>";
                        host = host.substring(httpIndex + url.length());
                        visiblityLink = true;
                    }
                }
            }
        }

        // With no rows, a dialog is shown instead of an adapter, and its button finishes the
        // activity.
        if(m_aryNewsIchiran != null && m_aryNewsIchiran.size() > 0) {
            AdapterNewsIchiran Adapter = new AdapterNewsIchiran(
                    m_csActivity,
                    R.layout.news_ichiran_row,
                    m_aryNewsIchiran);
            ((ListView) findViewById(R.id.lvNews)).setAdapter(Adapter);
        }else{
            RAlertDialog.RMessageBox(this, "まだお知らせはありません",
                    (dialog, which) -> {
                        // 前の画面に戻る
                        finish();
                    }
            );
        }
    }

    /**
     * メッセージ取得処理
     */
    private void GetMessage() {

        if (m_Connection != null) {
            return;
        }

        HttpConnection.ResponseCallback responseCallback = new HttpConnection.ResponseCallback() {
            @Override
            public void onSuccess(HttpConnection.StResponseData res) {
                // Both outcomes end in ResetListView. If parsing fails, ConvertXml returns early
                // and the earlier database rows are shown.
                ConvertXml(res.m_strResult);
                ResetListView();
            }

            @Override
            public void onFailed(HttpConnection.StResponseData res) {
                ResetListView();
            }
        };


        // The spinner dialog is handed to the connection together with the callback.
        ProgressDialog pb = new ProgressDialog(m_csActivity);
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setMessage(m_csActivity.getString(R.string.STR_READING));

        m_Connection = new HttpConnection(responseCallback, pb);

        // 通信開始
        String appId = getString(R.string.app_id);
        // The app id and the limit are appended to the query string without URL encoding.
        String url = ServerInfo.getServerPath() + "api/contents.php?modid=message&appid=" + appId + "&limit=" + DISPROWCOUNT;
        m_Connection.RequestExecute( url );
    }

    /**
     * xmlからデータリスト変換
     *
     * @param   strXML      XML文字列
     */
    private void ConvertXml(String strXML){
        ArrayList<DocNewsInfo>  aryList = new ArrayList<>();
        int                         evType;
        int                         cntElm;
        XmlPullParser parser;

        parser = Xml.newPullParser();
        try {
            parser.setInput( new StringReader( strXML ) );

            evType = parser.getEventType();
            String      strTag = parser.getName();

            cntElm = 0;
            // cntElm counts parsed items only. Other named events do not use up the cap.
            while( XmlPullParser.END_DOCUMENT != evType
                    && cntElm < DISPROWCOUNT ){
                // Text events have no name and are skipped without counting toward the cap.
                strTag = parser.getName();

                if( null == strTag ){
                    evType = parser.next();
                    continue;
                }

                // Get1NewsInfo consumes events up to the matching item end tag. The next() call
                // below then moves past that tag.
                if( XmlPullParser.START_TAG == evType
                        && 0 == strTag.compareTo( "item" ) ){
                    DocNewsInfo dInfo = Get1NewsInfo( parser );
                    aryList.add( dInfo );
                    cntElm++;
                }

                evType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // On a parse or read error, the method returns before touching the database, so the
            // stored news stays. Items parsed up to that point are discarded.
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // DBが未生成の場合は生成する
        if(m_csDB == null){
            m_csDB = new RDBShopapp();
            m_csDB.OpenDB(m_csActivity, "shopapp2.db", 8);
        }

        // The table is cleared even when no items were parsed. In that case, the loop below never
        // runs, so the update flag stays true.
        m_csDB.DeleteAllNewsTable();

        for(DocNewsInfo dInfo : aryList){
            m_csDB.InsertNewsInfoTable(dInfo);
            // The last-modified update and the flag reset repeat once per item, with the same
            // effect each time.
            m_csDB.UpdateMenuInfoLastModified( m_dMenu );
            // 更新済みとする
            ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
        }

    }

    /**
     * xmlから1データ変換
     *
     * @param   parser          パーサー
     * @return  お知らせ情報
     */
    private DocNewsInfo Get1NewsInfo( XmlPullParser parser )
            throws XmlPullParserException, IOException
    {
        // The parser is positioned on the item start tag. Its ctime attribute gives the date, and
        // the body element's text gives the detail.
        int     evType = parser.getEventType();
        String  strTag = parser.getName();

        DocNewsInfo dInfo = new DocNewsInfo();
        while( XmlPullParser.END_DOCUMENT != evType ){
            // Text and other unnamed events carry no tag name and are skipped.
            if( null == strTag ){
                evType = parser.next();
                strTag = parser.getName();
                continue;
            }

            // An end tag named item stops the loop. Fields not found before it keep their
            // DocNewsInfo defaults.
            if( XmlPullParser.END_TAG == evType
                    && 0 == strTag.compareTo( "item" ) ){
                break;
            }

            if( XmlPullParser.START_TAG == evType ){
                if( 0 == strTag.compareTo( "item" ) ){
                    dInfo.m_strDate = parser.getAttributeValue(null, "ctime");
                    if( null != dInfo.m_strDate ){
                        // Dashes become slashes, so "a-b-c" displays as "a/b/c".
                        dInfo.m_strDate = dInfo.m_strDate.replaceAll("-", "/" );
                    }
                }
            }

            if( XmlPullParser.START_TAG == evType ){
                if( 0 == strTag.compareTo( "body" ) ){
                    // nextText leaves the parser on the body end tag, and the next() call below
                    // steps past it.
                    dInfo.m_strDetail = parser.nextText();
                }
            }

            evType = parser.next();
            strTag = parser.getName();
        }

        return( dInfo );
    }

}

/*
 * Shows the prize entries for the currently selected menu module as a list, and a tap on a row
 * opens a detail screen. onCreate reads the app ID, the theme template number and the menu info,
 * then starts AsnycGetPrivilegeInfo. That task shows a spinner and fills m_aryPriv: when the
 * device is online it parses server XML and rewrites the local DB tables, and when offline it
 * reads those tables back. onPostExecute either shows an error box that closes the screen or binds
 * m_aryPriv to an AdapterPrivilegeInfo. The back key and onDestroy cancel the task, and the module
 * ID comes from the static ShopappMainMenu.m_dSelMenu.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apply2.demo04.server.ServerInfo;
import apply2.demo04.slot.SlotGamePrivilegeDetailActivity;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RPreferences;

import timber.log.Timber;

public class ShopappPrivilegeInfo extends Activity {
    // 個別のお手当店舗/景品の情報
    private ArrayList<DocPamphletInfo> m_aryPriv = null ;

    // このアクティビティのインスタンス
    private Activity m_csActivity = null ;

    // アプリのID
    private int m_nAppID = 0 ;

    // バックグランドでデータ取得するタスク
    private AsnycGetPrivilegeInfo m_AsyncPriv = null ;

    //テンプレートNo
    private int m_nTemplateNo = 0;

    /**
     * Menu info passed in the starting intent; it is only used to stamp the menu's last-modified
     * time in the DB after a complete server load.
     */
    private DocMenuInfo m_dMenu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_privilege);

	// このアクティビティのインスタンス
	m_csActivity = this;

	// The app_id string resource must be numeric, or parseInt throws NumberFormatException and the
	// screen never opens.
	m_nAppID = Integer.parseInt(m_csActivity.getString(R.string.app_id)) ;
	// Starts as an empty list so that the size check in onPostExecute still works when the offline
	// path leaves it untouched.
	m_aryPriv = new ArrayList<DocPamphletInfo>();

	//カスタムユーザ設定取得の為
	RPreferences csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), MODE_PRIVATE);
	//メニュー情報の取得
	m_dMenu = (DocMenuInfo)getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
	//テンプレートNo
	m_nTemplateNo = csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

	// The background colour follows the template number, which defaults to 1 when the preference
	// was never saved.
	findViewById(R.id.activity_privilege_root).setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo));

	// 景品、キャンペーン情報のダウンロードタスク
	m_AsyncPriv = new AsnycGetPrivilegeInfo();
	// Runs with no parameters; doInBackground ignores its arguments.
	m_AsyncPriv.execute();
    }

    /**
     * Background loader whose result codes are 0 for success, -1 for any failure (no stream, parse
     * result null, DB not opened) and -2 for cancellation.
     */
    public class AsnycGetPrivilegeInfo extends AsyncTask<Integer, Integer, Integer> {
        private ProgressDialog progressDialog = null ;

        @Override
        protected void onPreExecute(){
            // プログレスダイアログを表示
            progressDialog = new ProgressDialog(m_csActivity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            // Checks for a cancel that arrived before the work started, such as a back press
            // during the spinner.
            if(isCancelled() == true)
                return -2 ;

            // Online loading also refreshes the DB, so offline loading shows whatever the last
            // successful server load saved.
            if (RDeviceManager.isNetWorkConnected(m_csActivity) == true)
            {
                return loadDataFromServer();
            }
            else
            {
                return loadDataFromLocal();
            }
        }

        /**
         * A cancelled AsyncTask calls onCancelled instead of this method, so -2 never arrives
         * here; an empty list is treated the same as -1.
         */
        @Override
        protected void onPostExecute(Integer result) {
            // ダイアログを消す
            if(progressDialog != null) {
                progressDialog.dismiss();
            }

            // 必要な情報が無い場合
            if (result == -1 || m_aryPriv.size() <= 0) {
                // エラーメッセージ
                RAlertDialog.RMessageBox(
                        m_csActivity,
                        m_csActivity.getString(R.string.STR_MSG_ERROR),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The error box closes the screen once acknowledged, because there
                                // is nothing to list.
                                ShopappPrivilegeInfo.this.finish() ;
                            }
                        }) ;
            }
            // 必要な情報がある場合
            else{
                // Listadapter
                final AdapterPrivilegeInfo adp = new AdapterPrivilegeInfo(
                        m_csActivity.getApplicationContext(),
                        R.layout.syukin_ichiran_row,
                        m_aryPriv) ;

                // ListViewにAdapterをセットして、リスナー設定
                ListView csLvPrivilege = m_csActivity.findViewById(R.id.activity_privilege_lv) ;
                // The adapter wraps the m_aryPriv reference as it stands now, which the background
                // task may have replaced with a parsed or DB-read list.
                csLvPrivilege.setAdapter(adp) ;
                // A tap opens SlotGamePrivilegeDetailActivity and hands it the tapped
                // DocPamphletInfo under the pamphlet-info extra key.
                csLvPrivilege.setOnItemClickListener((adapterView, view, i, l) -> {
                    final ListView csListView = (ListView)adapterView ;
                    if (csListView.getCount() >= i) {
                        // 選択した情報を取得
                        final DocPamphletInfo dPam = (DocPamphletInfo)csListView.getItemAtPosition(i) ;
                        // 現在のコンテキストから、詳細画面へのインテントを発行
                        startActivity((new Intent(
                                m_csActivity,
                                SlotGamePrivilegeDetailActivity.class))
                                .putExtra(getString(R.string.INTENT_EXTRA_KEY_PAMPHLET_INFO), dPam));
                    }
                });
            }
        }

        @Override
        protected void onCancelled() {
            // ダイアログを消す
            if(progressDialog != null) {
                progressDialog.dismiss();
            }

            // Any cancellation, whether from the back key or from onDestroy, also closes the
            // screen.
            m_csActivity.finish();
        }


        //ネットに接続してない時に、ローカルテーブルから景品情報の一覧を読み込む
        private int loadDataFromLocal()
        {
            // DBがオープンできない場合は処理しない
            RDBShopapp csDbShopapp = new RDBShopapp();
            // The DB name and version used here must match those in loadDataFromServer, which
            // writes the same tables.
            if (csDbShopapp.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) != true) {
                return -1;
            }

            // Only the "slot" module reads the prize table; for any other module the list stays
            // empty and onPostExecute shows the error box.
            if("slot".equals(ShopappMainMenu.m_dSelMenu.m_strModuleID))
            {
                //景品情報のテーブルから読み込む
                m_aryPriv = csDbShopapp.GetPrivilegeInfoTable(null, null);
            }

            for (int i = 0; i < m_aryPriv.size(); i++)
            {
                //サムネイル画像を取得
                DocPamphletInfo dPami = m_aryPriv.get(i);

                // For each entry, the thumbnail and one detail image are read by item ID, and the
                // detail image is appended, so m_aryImage must already be non-null.
                dPami.m_csThmubImg = csDbShopapp.GetOneImageData(dPami.m_strItemID, 15);
                //イメージ情報を取得
                dPami.m_aryImage.add(csDbShopapp.GetOneImageData(dPami.m_strItemID, 16));
            }

            // The DB is closed only on this path; the early -1 return happens before any open
            // succeeded.
            csDbShopapp.CloseDB();
            return 0 ;
        }

        // インターネット経由でサーバからxmlを読み込んで、お手当情報を取得する
        // 取得したお手当情報はDBに保存する
        private int loadDataFromServer(){
            Timber.d(ShopappMainMenu.m_dSelMenu.m_strModuleID) ;
            // A null stream means the request failed and becomes -1.
            final InputStream inputStream = HttpRequest.PostGetPamphletInfo(
                    m_nAppID,
                    ShopappMainMenu.m_dSelMenu.m_strModuleID) ;

            // キャンセルされたかどうかチェック
            if (isCancelled() == true)
                return -2 ;

            // ネットに接続できない、数値のエラーコードが帰ってきたとか
            if(inputStream == null)
                return -1 ;


            final RXmlParser csXmlParser = new RXmlParser();
            // 景品、キャンペーン情報を取得
            m_aryPriv = csXmlParser.GetPrivilegeInfoXmlData(inputStream);
            try {
                // The stream is closed whether or not parsing succeeded, and a close failure is
                // only logged.
                inputStream.close() ;
            } catch (IOException e) {
                Timber.d(e) ;
            }
            // キャンセルされたかどうかチェック
            if (isCancelled() == true)
                return -2 ;
            // An empty but non-null list passes this check, saves nothing, and still becomes the
            // error box in onPostExecute.
            if (m_aryPriv == null)
                return -1 ;


            // DBがオープンできない場合は処理しない
            RDBShopapp csDbShopapp = new RDBShopapp();
            // If the DB fails to open, the parsed list stays in m_aryPriv but the -1 result still
            // makes onPostExecute show the error.
            if (csDbShopapp.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) != true)
                return -1 ;

            // 景品選択の場合
            if("slot".equals(ShopappMainMenu.m_dSelMenu.m_strModuleID) == true)
                //古い景品データを全部削除
                csDbShopapp.DeleteAllPrivilegeInfoTable();

            // 景品、キャンペーン情報を取得
            for (int i = 0; i < m_aryPriv.size(); i++)
            {
                // 店舗・景品、キャンペーン情報
                final DocPamphletInfo dPam = m_aryPriv.get(i) ;

                // 景品情報をテーブルに保存
                csDbShopapp.UpdatePrivilegeInfoTable(dPam);

                // 店舗・景品、キャンペーン情報内のサムネイル画像をDBに保存
                if(dPam.hasValidThumbnail()) {
                    // The thumbnail is stored only when hasValidThumbnail reports it is usable.
                    csDbShopapp.UpdateImageInfoTable(dPam.m_csThmubImg);
                }

                // 店舗の画像をDBに保存
                for(DocImageInfo dImg : dPam.m_aryImage){
                    // Images are stored only when both the URL path and the file ID are non-empty;
                    // either being null would throw here.
                    if(dImg.m_strImageURLPath.length()  > 0 &&
                            dImg.m_strFileID.length() > 0 )
                        csDbShopapp.UpdateImageInfoTable(dImg) ;
                }
            }

            // キャンセルされたかどうかチェック
            if (isCancelled() == true) {
                // On a late cancel the rows already saved are kept, but the last-modified stamp
                // and the m_bUpdate reset are skipped.
                csDbShopapp.CloseDB();
                return -2 ;
            }

            // The menu is stamped only after every entry and image has been written.
            csDbShopapp.UpdateMenuInfoLastModified(m_dMenu);
            csDbShopapp.CloseDB();

            // The update flag on the shared selected menu is cleared only after a full successful
            // save.
            ShopappMainMenu.m_dSelMenu.m_bUpdate = false;

            return 0 ;
        }
    }

    public class AdapterPrivilegeInfo extends ArrayAdapter<DocPamphletInfo> {
	private LayoutInflater m_inflater = null;

	/**
	 * The resource ID goes to the superclass, but getView inflates the row layout itself.
	 */
	AdapterPrivilegeInfo(Context context, int textViewResourceId, ArrayList<DocPamphletInfo> objects) {
	    super(context, textViewResourceId, objects);
	    m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@NonNull
    @Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
	    View viewRow = convertView;
	    ViewHolder holder = null;
	    // New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
	    // read the holder back instead of searching for the views again.
	    if (viewRow == null) {
		viewRow = m_inflater.inflate(R.layout.syukin_ichiran_row, parent, false);

		holder = new ViewHolder();
		holder.ivPerson = viewRow.findViewById(R.id.ivPerson);
		holder.tvName = viewRow.findViewById(R.id.tvName);
		holder.tvKara = viewRow.findViewById(R.id.tvKara);
		holder.tvHourStart = viewRow.findViewById(R.id.tvHourStart);
		holder.tvHourEnd = viewRow.findViewById(R.id.tvHourEnd);
		viewRow.setTag(holder);
	    } else {
		holder = (ViewHolder)viewRow.getTag();
	    }

	    final DocPamphletInfo dPami = this.getItem(position);
	    if(dPami!=null) {
		// サムネイル画像を表示
		if(holder.ivPerson !=null)
		{
		    // Clearing the bitmap first stops a recycled row from showing the previous item's
		    // image while Picasso loads; a non-zero image flag loads the server path plus the URL
		    // path, and zero shows the placeholder.
		    holder.ivPerson.setImageBitmap(null);

		    // DBに画像が登録されているかどうかフラグを見て画像を読み込む
		    if (dPami.m_csThmubImg.m_nImageFlag != 0) {
			// 画像をダウンロード
			Picasso.with(getContext()).load(ServerInfo.getServerPath() + dPami.m_csThmubImg.m_strImageURLPath).into(holder.ivPerson);
		    } else // サムネイル画像が登録されていないフラグ場合、NO-IMAGE画像を使う
		    {
			holder.ivPerson.setImageResource(R.drawable.person_no_image);
		    }
		}

		if(holder.tvName!=null)
        {
		    holder.tvName.setText(dPami.m_strTitle);
		    // Title colour follows the template number read in onCreate.
		    holder.tvName.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));
        }

		// The shared row layout has a time block that this list never fills, so it is hidden on
		// every bound row.
		viewRow.findViewById(R.id.llStaffTime).setVisibility(View.GONE);
	    }
	    return viewRow;
	}
    }

    /**
     * Caches row views per inflated row; only ivPerson and tvName are ever filled.
     */
    private class ViewHolder {
        ImageView ivPerson = null;
        TextView  tvName = null;
        TextView  tvHourStart = null;
        TextView  tvKara = null;
        TextView  tvHourEnd = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK :
        // cancel(false) does not interrupt doInBackground; its isCancelled checks make it return
        // -2, and onCancelled then finishes the screen, while the key still goes on to super.
        if (m_AsyncPriv != null)
            m_AsyncPriv.cancel(false) ;
		break ;
	    }
	return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
	if (m_AsyncPriv != null) {
	    m_AsyncPriv.cancel(false) ;
	    // The spinner is dismissed here so that it does not outlive the destroyed activity.
	    if (m_AsyncPriv.progressDialog != null) {
		m_AsyncPriv.progressDialog.dismiss();
	    }
	}
	super.onDestroy();
    }
}

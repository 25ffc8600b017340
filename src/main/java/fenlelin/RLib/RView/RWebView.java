/*
 * Builds a WebView screen with an optional progress overlay and hands out its root for
 * setContentView. The constructor inflates one of three layouts by progress style, finds the
 * WebView, horizontal bar and overlay in it, and enables scripts, storage and cookies. It then
 * attaches an RWebViewClient and a chrome client whose progress callback drives the bar and
 * overlay. The inner client subclass also clears history and toggles the activity's title-bar
 * spinner for the styles other than BIG.
 */
package fenlelin.RLib.RView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fenlelin.RLib.R;
import fenlelin.RLib.RView.RWebViewClients.RWebViewClient;

/*
 * RWebViewを使う場合の入門と使い方
 *
 * １ WebViewとProgressBarなどを表示するための設定をまとめて行うクラスになります。
 *
 * ２ 表示するプログレスのスタイルを決める必要があります。すべてのスタイルはRWebViewが持っています。
 *    RWebView.R_WEBVIEW_PROGRESS_STYLE_NONE;  ・・・　プログレスなし
 *    RWebView.R_WEBVIEW_PROGRESS_STYLE_BIG; ・・・　大きいプログレス
 *    RWebView.R_WEBVIEW_PROGRESS_STYLE_SMALL; ・・・　小さなプログレス
 *
 * ３　使い方
 *    this.mwbMainGame = new RWebView(this, RWebView.R_WEBVIEW_PROGRESS_STYLE_BIG);
 *    this.setContentView(this.mwbMainGame.getView());
 */
public class RWebView {

	//=========================================
	// プログレスバーの表示スタイル種類
	//=========================================
	public static final int R_WEBVIEW_PROGRESS_STYLE_NONE = 0;
	public static final int R_WEBVIEW_PROGRESS_STYLE_BIG = 1;
	public static final int R_WEBVIEW_PROGRESS_STYLE_SMALL = 2;

	//=====================
	// コントロールやビュー
	//=====================
	private WebView mwvWebView 			= null;
	private View mvView 				= null;
	private ProgressBar mpbHorizen 		= null;
	private RelativeLayout mrlProgress 	= null;

	private Activity mcsActivity = null;

	//プログレスバーの表示スタイル
	private int mnProgressType = 1;

	/*
	 * 初期化
	 */
	public RWebView(Activity csActivity, int nProgressType) {

		//=====================================
		// そのままセットするもの
		//=====================================
		this.mcsActivity = csActivity;
		this.mnProgressType = nProgressType;

		//========================================
		// WebviewなどのViewをインスタンス化
		//========================================
		LayoutInflater cls = (LayoutInflater)mcsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// nProgressType must be one of the three style constants. Any other value leaves mvView
		// null, and the findViewById below then throws NullPointerException.
		switch(nProgressType) {
		case R_WEBVIEW_PROGRESS_STYLE_NONE:
			//プログレスなし
			this.mvView = cls.inflate(R.layout.r_web_view_pbnone, null);
			break;

		case R_WEBVIEW_PROGRESS_STYLE_BIG:
			//大きいスタイル
			this.mvView = cls.inflate(R.layout.r_web_view_pbbig, null);
			break;

		case R_WEBVIEW_PROGRESS_STYLE_SMALL:
			this.mvView = cls.inflate(R.layout.r_web_view_pbsmall, null);
			break;
		}
		// The progress callback checks the bar and the overlay for null, but the WebView must
		// exist in every layout because its settings are used at once.
		this.mwvWebView = (WebView)this.mvView.findViewById(R.id.wvWeb);
		this.mpbHorizen = (ProgressBar)this.mvView.findViewById(R.id.pb_horizen);
		this.mrlProgress = (RelativeLayout)this.mvView.findViewById(R.id.rl_progress_bar);

		//================================
		// WebViewの初期化
		//================================
		WebSettings csWebSetteings = this.mwvWebView.getSettings();

		//JAvaScriptのサポートをする。
		csWebSetteings.setJavaScriptEnabled(true);
		//DomStorageを有効にする。
		csWebSetteings.setDomStorageEnabled(true);
		//プラグインを有効にする。
		csWebSetteings.setPluginsEnabled(true);
		//ファイルアクセスを許可する。
		csWebSetteings.setAllowFileAccess(true);
		//ズームコントロールを無効にする。
		csWebSetteings.setBuiltInZoomControls(false);
		//データーベースを有効にする。
		csWebSetteings.setDatabaseEnabled(true);
		//ポップアップをありにするよ
		csWebSetteings.setJavaScriptCanOpenWindowsAutomatically(true);
		//データベースの保存先
		csWebSetteings.setDatabasePath("/data/data/" + this.mcsActivity.getPackageName() + "/databases");

		//=============================================
		// クッキー機能の設置
		//=============================================
		CookieSyncManager.createInstance(this.mcsActivity);
		// CookieSyncManager.createInstance must come before getInstance, which otherwise throws
		// IllegalStateException. startSync then flushes cookies to storage periodically.
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().removeExpiredCookie();

		//========================================
		// Listner登録
		//========================================
		this.mwvWebView.setWebViewClient(new RWebViewClient(this.mwvWebView, this.mnProgressType, mcsActivity));

		//========================================
		// プログレスバーの更新
		//========================================
		this.mwvWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					if(mpbHorizen != null) {
						//プログレスバー
						mpbHorizen.setProgress(progress);
					}
						// Progress runs from 0 to 100. For example, 35 sets the bar to 35 and
						// shows the overlay; only 100 hides it, so each new load shows the overlay
						// again.
						if(progress == 100) {
							if(mrlProgress != null) {
								mrlProgress.setVisibility(RelativeLayout.GONE);
							}
						} else {
							if(mrlProgress != null) {
								mrlProgress.setVisibility(RelativeLayout.VISIBLE);
							}
				        }
				}

				// Grants a fixed 5 * 1024 * 1024 = 5,242,880 bytes whatever size is requested, and
				// the L suffix keeps the product in long.
				@Override
				public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
					/*  クォータを5MBに引き上げる。*/
					quotaUpdater.updateQuota(5 * 1024L * 1024L);
				}
		});

	}

	/**
	 * Root of the inflated layout, to be passed to setContentView; the WebView inside it comes
	 * from getWebView.
	 */
	public View getView() {
		return this.mvView;
	}

	public WebView getWebView() {
		return this.mwvWebView;
	}

	/**
	 * WebViewClientの実装用クラス
	 */
	class test extends RWebViewClient {

		/**
		 * The class is inner rather than static, so it needs an enclosing RWebView and reaches
		 * that object's fields through RWebView.this.
		 */
		public test(WebView webView, int nStyleNo, Activity csActivity) {
			//親クラスのコンストラクタを設定
			super(webView, nStyleNo, csActivity);
		}

		   /**
	     * 各リクエストに対する割り込みもここでできる。
	     */
	    @Override
	    public void onLoadResource(WebView view, String url) {
	        //Cookie取得
	        String strCookie = CookieManager.getInstance().getCookie(url);
	    }

		/**
		 * 読み込み開始リスナ
		 * 履歴の消去とプログレスの表示。
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			//プログレスタイプ毎に変化。
			super.onPageStarted(view, url, favicon);
			// This runs after the parent handler on every page start, so history is dropped each
			// time a page begins loading.
			RWebView.this.mwvWebView.clearHistory();
			// For the NONE and SMALL styles the activity's title-bar spinner is used. It only
			// appears if the activity requested the indeterminate-progress window feature before
			// setting its content.
			if(RWebView.this.mnProgressType != R_WEBVIEW_PROGRESS_STYLE_BIG) {
				//一応行っとこう。
				RWebView.this.mcsActivity.setProgressBarIndeterminateVisibility(true);
			}
		}


		/**
		 * ページの読込が完了したタイミングでコールされる。
		 * プログレスの非表示。
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Turns off the same spinner that onPageStarted turned on, again for every style
			// except BIG.
			if(RWebView.this.mnProgressType != R_WEBVIEW_PROGRESS_STYLE_BIG) {
				//一応行っとこう。
				RWebView.this.mcsActivity.setProgressBarIndeterminateVisibility(false);
			}

		}
	}

}

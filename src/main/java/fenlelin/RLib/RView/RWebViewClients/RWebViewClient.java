/*
 * Drives page-load side effects for a WebView. Whenever a page starts loading, the client clears
 * the history of the WebView it was built with, and shows the activity's indeterminate progress
 * indicator, hiding it again when the page finishes, unless the progress type is 1. Every HTTP
 * authentication request is cancelled.
 */
package fenlelin.RLib.RView.RWebViewClients;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * <P> WebViewClient追加クラス。
 * <P> 親クラスのWebViewClientをオーバーライドし、RLib
 * 用の機能を実装している。
 *
 * <P> 構造：WebViewClientをオーバライドしている。
 */
public class RWebViewClient extends WebViewClient {

	/**
	 * <P> WebView用変数。
	 */
	private WebView mwvWebView = null;

	/**
	 * <P> プログレスバーの形態変数。1の場合はプログレスを表示しない。
	 */
	private int mnProgressType = 0;

	/**
	 * <P> Activityオブジェクト。
	 */
	private Activity mcsActivity = null;

	/**
	 * <P> コンストラクタ。
	 *
	 * <P> 構造：WebView用，プログレスタイプ，Activityオブジェクトを
	 * 受け取る，引数が必須となるので注意すること。
	 *
	 * <P> 引数：WebView用，プログレスタイプ，Activityオブジェクト。
	 */
	public RWebViewClient(WebView wvWebView, int nProgressType, Activity csActivity){
		// No null checks are made: onPageStarted always uses the WebView, and the Activity
		// whenever the type isn't 1, so a null here fails on the first load.
		mwvWebView = wvWebView;
		mnProgressType = nProgressType;
		mcsActivity = csActivity;
	}

	/**
	 * <P> ページ読込開始時のコールバックを拾う。
	 *
	 * <P> 構造：ページ読込開始時のコールバック。
	 */
	@Override
	public void onPageStarted(WebView webview, String url, Bitmap favicon) {
		// The history clear below acts on the constructor's WebView, not this callback's argument.
		super.onPageStarted(webview, url, favicon);

		// 履歴を消す
		mwvWebView.clearHistory();

		// プログレスを表示させる
		if(mnProgressType != 1) {
			// Any value but 1 shows the indicator, including the default 0.
			mcsActivity.setProgressBarIndeterminateVisibility(true);
		}
	}

	/**
	 * <P> リソース読込時のコールバックを拾う。
	 *
	 * <P> 構造：リソース読込コールバック。
	 */
    @Override
    public void onLoadResource(WebView wvWebView, String csUrl) {

    	CookieManager cs = CookieManager.getInstance();
    	String csCookie = cs.getCookie(csUrl);
    }

	/**
	 * <P> ページ読込完了時のコールバックを拾う。
	 *
	 * <P> 構造：ページ読込完了時のコールバック。
	 */
	@Override
	public void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);

		// Same test as onPageStarted, so showing and hiding stay paired.
		if(mnProgressType != 1) {
			// プログレスを消す
			mcsActivity.setProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * <P> 認証用コールバック。認証要求はキャンセルする。
	 */
	@Override
	public void onReceivedHttpAuthRequest(WebView wvWebView, HttpAuthHandler hahHandler, String csHost, String csRealm) {
		// Cancelled for any host or realm, so no credentials are ever sent.
		hahHandler.cancel();
	}

}

package apply2.demo04.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page whose URL is given in the intent extra "WEB_URL". Links open in the same view;
 * back goes back in the page history before leaving the screen.
 */
public class WebActivity extends Activity {
    private static final String EXTRA_WEB_URL = "WEB_URL";

    private WebView m_webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_webView = new WebView(this);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.setWebViewClient(new WebViewClient());
        setContentView(m_webView);

        String url = getIntent().getStringExtra(EXTRA_WEB_URL);
        if (url == null || url.length() == 0) {
            finish();
            return;
        }
        m_webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (m_webView != null && m_webView.canGoBack()) {
            m_webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (m_webView != null) {
            m_webView.destroy();
            m_webView = null;
        }
        super.onDestroy();
    }
}

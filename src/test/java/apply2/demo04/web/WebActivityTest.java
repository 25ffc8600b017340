package apply2.demo04.web;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheUrlGivenInWebUrl() {
        String url = "https://localhost:18443/resource/file/1001/popup/detail.html";
        // Built as the login popup's detail button builds it.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .putExtra("WEB_URL", url)
                .setClass(RuntimeEnvironment.getApplication(), WebActivity.class);

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        assertFalse(activity.isFinishing());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}

/*
 * Robolectric tests for the login popup in its two forms. Both take a menu entry with module
 * "popup", ask the server's information endpoint for that module, and show the image and body it
 * returns. The first form is a dialog built on an activity and opens its detail page in
 * WebActivity. The second is a DialogFragment that opens the detail in the browser and must remove
 * itself when its image cannot be loaded, even if the screen was stopped in the meantime.
 */
package apply2.demo04.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import apply2.demo04.DocMenuInfo;
import apply2.demo04.R;
import apply2.demo04.TestServer;
import apply2.demo04.web.WebActivity;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginPopupDialogTest {
    private static final String BODY = "本日のご来店ありがとうございます。ただいま春のキャンペーン実施中です！";
    /**
     * The detail link the server's popup content is expected to carry, as built by the server on
     * port 18443.
     */
    private static final String DETAIL = "https://localhost:18443/resource/file/1001/popup/detail.html";

    /** The first "popup" menu of the menu feed, as the main menu holds it back for the popup. */
    private static DocMenuInfo popupMenu() {
        // Only the category and module ids are set; they are what make the dialog ask for module
        // "popup".
        DocMenuInfo menu = new DocMenuInfo();
        menu.m_strCategoryID = "information";
        menu.m_strModuleID = "popup";
        return menu;
    }

    @Test
    public void v1ShowsTheServersPopupAndOpensTheDetailPage() throws Exception {
        ContentServer server = TestServer.get();
        // Earlier tests may already have called the endpoint, so this test's request is the one at
        // this index.
        int before = server.received("api/information.php").size();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LoginPopupDialog dialog = new LoginPopupDialog(activity, popupMenu());
        // The dialog shows itself only once the server's answer arrives, so the test polls instead
        // of asserting at once.
        TestServer.waitFor(dialog::isShowing);

        Map<String, String> sent = server.received("api/information.php").get(before);
        assertEquals("popup", sent.get("modid"));
        assertEquals("1001", sent.get("appid"));
        ViewGroup content = dialog.findViewById(R.id.popup_login_content);
        // The content holds exactly two views: the image first, then the body text.
        assertEquals(2, content.getChildCount());
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
        assertEquals(BODY, ((TextView) content.getChildAt(1)).getText().toString());

        dialog.findViewById(R.id.popup_login_detail_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The detail URL goes to WebActivity in its WEB_URL extra, not as intent data.
        assertEquals(DETAIL, next.getStringExtra("WEB_URL"));
    }

    @Test
    public void v2ShowsTheDescriptionAndImageAndOpensTheDetailInTheBrowser() throws Exception {
        ContentServer server = TestServer.get();
        int before = server.received("api/information.php").size();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        LoginPopupDialogV2 dialog = LoginPopupDialogV2.newInstance(popupMenu());
        // The fragment is added without a tag; the test keeps its own reference to it.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
        // The view exists before the image arrives, so the wait also covers the image download.
        TestServer.waitFor(() -> dialog.getView() != null
                && ((ImageView) dialog.getView().findViewById(R.id.image)).getDrawable() != null);

        Map<String, String> sent = server.received("api/information.php").get(before);
        assertEquals("popup", sent.get("modid"));
        assertEquals("1001", sent.get("appid"));
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(BODY, ((TextView) dialog.getView().findViewById(R.id.description)).getText().toString());

        View detail = dialog.getView().findViewById(R.id.show_detail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        detail.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // This form hands the URL to the browser as intent data with ACTION_VIEW.
        assertEquals(DETAIL, next.getDataString());
    }

    @Test
    public void v2WhoseImageIsMissingClosesEvenWhenTheScreenWasLeftWhileItLoaded() throws Exception {
        ContentServer server = TestServer.get();
        // The popup feed now points at an image file the server does not have, so loading the
        // image fails.
        server.replaceContent("popup.xml", "<item id=\"1\"><body>x</body><image1><path>file/1001/popup/gone.png</path></image1></item>");
        try {
            ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            LoginPopupDialogV2 dialog = LoginPopupDialogV2.newInstance(popupMenu());
            // commitNow adds the fragment at once, so it is attached before the screen is stopped.
            screen.get().getSupportFragmentManager().beginTransaction().add(dialog, null).commitNow();

            // Once instance state is saved, an ordinary fragment commit would throw, so this
            // checks that the failed load can still dismiss the dialog.
            screen.pause().saveInstanceState(new Bundle()).stop();   // the user leaves while it loads
            TestServer.waitFor(() -> !dialog.isAdded());
            screen.restart().start().resume();
            // After the screen returns, the dialog must not come back with it.
            assertFalse(screen.get().getSupportFragmentManager().getFragments().contains(dialog));
        } finally {
            // Puts the original popup feed back even if an assertion fails, since the server is
            // shared by later tests.
            server.restoreContent();
        }
    }
}

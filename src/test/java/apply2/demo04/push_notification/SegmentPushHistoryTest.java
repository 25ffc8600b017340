/*
 * Robolectric tests for the history of segment pushes sent to one member. Each test saves a member
 * id in the shared preferences, opens the history through the menu's "enquete" entry, and waits
 * for the server's answer. With messages, the list shows only that member's pushes, newest first,
 * with dates and clickable links. With none, an alert says so and closes the screen when OK is
 * tapped.
 */
package apply2.demo04.push_notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import apply2.demo04.R;
import apply2.demo04.TestServer;
import apply2.demo04.manager.ResourceManager2;
import contentserver.ContentServer;
import contentserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SegmentPushHistoryTest {

    /** Opens the history from the menu, for the member the app has registered as. */
    private static ShopappMemberSegmentPushNotificationHistory open(String memberId) throws Exception {
        ResourceManager2 resources = ResourceManager2.GetInstance();
        // The history reads the member id from the preferences, so they must be set up and
        // committed before the screen opens.
        resources.Initialize(RuntimeEnvironment.getApplication()); // as the splash does
        resources.GetPreferenceData().user_id = memberId;
        resources.CommitPreferenceData();
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent comes from the menu, so the test also checks that "enquete" routes to this
        // screen.
        Intent intent = TestServer.openFromMenu(menu, "enquete");
        return Robolectric.buildActivity(ShopappMemberSegmentPushNotificationHistory.class, intent).setup().get();
    }

    private static View row(ListView list, int position) {
        // Builds the row straight from the adapter with no recycled view, which works without the
        // ListView laying out its children.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsTheMessagesSentToTheMemberNewestFirstWithTheirLinks() throws Exception {
        ContentServer server = TestServer.get();
        int before = server.received("api/enquete-history.php").size();
        Store.Push first = server.store().sendSegmentPush("100701",
                "春のアンケートにご協力ください。https://localhost/enquete?id=1 から回答できます。");
        Store.Push second = server.store().sendSegmentPush("100701", "ご回答ありがとうございました。");
        // A push to another member; it must not appear, so the list below holds exactly 2.
        server.store().sendSegmentPush("100702", "別の会員へのお知らせ");

        ShopappMemberSegmentPushNotificationHistory history = open("100701");
        ListView list = history.findViewById(R.id.lvNotifications);
        // The adapter fills in after the request returns; a count of 2 means only member 100701's
        // pushes were listed.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);

        Map<String, String> sent = server.received("api/enquete-history.php").get(before);
        assertEquals("1001", sent.get("appid"));
        assertEquals("100701", sent.get("memberid"));
        assertEquals("ご回答ありがとうございました。", ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText().toString());
        // The row shows the server's date with each hyphen turned into a slash.
        assertEquals(second.date.replace('-', '/'), ((TextView) row(list, 0).findViewById(R.id.tvDate)).getText().toString());
        TextView older = row(list, 1).findViewById(R.id.tvTitle);
        // The older push is second, and its text is shown in full.
        assertEquals(first.body, older.getText().toString());
        URLSpan[] links = ((Spanned) older.getText()).getSpans(0, older.length(), URLSpan.class);
        // Only the URL inside the body becomes a link span, and it ends before the text that
        // follows it.
        assertEquals(1, links.length);
        assertEquals("https://localhost/enquete?id=1", links[0].getURL());
        assertEquals(first.date.replace('-', '/'), ((TextView) row(list, 1).findViewById(R.id.tvDate)).getText().toString());
    }

    @Test
    public void noMessagesSaysSoAndClosesOnOk() throws Exception {
        // Called to make sure the shared server is running; its result is not needed here.
        TestServer.get();
        // Member 100703 is sent nothing in any test here, so the history comes back empty.
        ShopappMemberSegmentPushNotificationHistory history = open("100703");

        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("まだお知らせはありません", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity finishes from work posted on the main looper, so the looper must run before
        // isFinishing can be true.
        shadowOf(getMainLooper()).idle();
        assertTrue(history.isFinishing());
    }
}

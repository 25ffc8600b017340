/*
 * Calls API_GetMenuInfo directly from a plain activity, as the v2 menu's refresh does, and records
 * what its callback reports in three atomic fields that the tests poll with waitFor. One test
 * checks the parsed categories and menus, the rows written to the database and the map request
 * that follows. The other checks that, offline, an error dialog appears first and onError fires
 * only after it is confirmed, with no modules request sent.
 */
package apply2.demo04.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import apply2.demo04.DocCategoryInfo;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.R;
import apply2.demo04.RDBShopapp;
import apply2.demo04.TestServer;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class API_GetMenuInfoTest {
    /**
     * Set by onFinish; null means no result yet, which is what the polls wait on.
     */
    private final AtomicReference<ArrayList<DocCategoryInfo>> categories = new AtomicReference<>();
    private final AtomicReference<ArrayList<DocMenuInfo>> menus = new AtomicReference<>();
    /**
     * Set only by onError; the offline test checks it stays false until the dialog is confirmed.
     */
    private final AtomicBoolean failed = new AtomicBoolean();

    /** Runs the refresh as the v2 main menu's pull-to-refresh does. */
    private void refresh(Activity activity) {
        // execute() returns at once; the results come back only through the callback.
        new API_GetMenuInfo(activity, new API_GetMenuInfo.ResponseCallbackUpdateAPI() {
            @Override
            public void onFinish(ArrayList<DocCategoryInfo> c, ArrayList<DocMenuInfo> m) {
                categories.set(c);
                menus.set(m);
            }

            @Override
            public void onError() {
                failed.set(true);
            }
        }).execute();
    }

    @Test
    public void yieldsAndStoresTheServersMenu() throws Exception {
        ContentServer server = TestServer.get();
        // Counts taken first so the assertions index only the requests this test causes.
        int before = server.received("api/modules3.php").size();
        int mapsBefore = server.received("api/contents.php").size();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        refresh(activity);
        TestServer.waitFor(() -> menus.get() != null);

        // The first new modules request must carry app id 1001.
        assertEquals("1001", server.received("api/modules3.php").get(before).get("appid"));
        assertEquals(5, categories.get().size());
        assertEquals("information", categories.get().get(0).m_strItemID);
        assertEquals("お知らせ", categories.get().get(0).m_strCategoryName);
        assertEquals(50, menus.get().size());
        DocMenuInfo news = menus.get().get(0);
        assertEquals("message", news.m_strModuleID);
        assertEquals("information", news.m_strCategoryID);
        assertEquals("ニュース", news.m_strModuleName);

        RDBShopapp db = new RDBShopapp();
        // Opens the same database file and version the API writes to, so the assertions see the
        // stored rows.
        assertTrue(db.OpenDB(activity.getApplicationContext(), "shopapp2.db", 8));
        assertEquals(5, db.GetCategoryInfoTable(null, null).size());
        // Exactly one row for the news module.
        assertEquals(1, db.GetMenuInfoTable("module_id = 'message' AND module_name = 'ニュース'", null).size());
        assertEquals(50, db.GetMenuInfoTable(null, null).size());
        // Stored in feed order, which an offline start sorts by.
        String last = menus.get().get(49).m_strModuleID;
        // The 50th menu is stored at position 49, so positions follow the feed's 0-based order.
        assertEquals(49, db.GetMenuInfoTable("module_id = '" + last + "'", null).get(0).m_iPosition);
        db.CloseDB();
        // A "map" menu and no stored map: the map is fetched too.
        assertEquals("map", server.received("api/contents.php").get(mapsBefore).get("modid"));
        assertFalse(failed.get());
    }

    @Test
    public void offlineWithNothingStoredShowsTheErrorThenReportsIt() throws Exception {
        ContentServer server = TestServer.get();
        int before = server.received("api/modules3.php").size();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        refresh(activity);
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.STR_MSG_ERROR), shadowOf(dialog).getMessage().toString());
        // No error is reported while the dialog is still open.
        assertFalse(failed.get());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(failed::get);
        assertNull(menus.get());
        // No modules request was sent while offline.
        assertEquals(before, server.received("api/modules3.php").size());
    }
}

/*
 * Runs the app's iBeacon screens under Robolectric against a local content server. Each test opens
 * a screen the way a main-menu tap does, simulates a beacon sighting, and checks the popup, list,
 * dialogs and toasts that follow, along with what the server recorded. setUp fetches the shared
 * server and initialises the resource manager before each test. tearDown restores any content a
 * test replaced, so later tests see the default lists. Private helpers cover the steps the tests
 * repeat: opening from the menu, idling the main looper, reading text from views and dialogs,
 * scanning, and confirming a popup's use button.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import apply2.demo04.ap2.Shopapp_iBeaconPopupActivity;
import apply2.demo04.api.API_GetMenuInfo;
import apply2.demo04.api.API_Get_iBeaconList;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.ibeacon.BeaconScanServiceTest;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.structure.St_iBeaconCoupon;
import apply2.demo04.structure.St_iBeaconProduct;
import contentserver.ContentServer;
import contentserver.Store;
import host.Devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The iBeacon screens, opened from the server's menu, with the beacons the server lists. */
@RunWith(RobolectricTestRunner.class)
public class BeaconScreensTest {
    /**
     * Reuses the shop identifier from the scan-service test, so the beacons simulated here carry
     * the same identifier.
     */
    private static final String SHOP = BeaconScanServiceTest.SHOP;
    /**
     * The link that both the product beacon and the news message carry; the product and news tests
     * compare against it.
     */
    private static final String DETAIL = "https://localhost:18443/resource/file/1001/popup/detail.html";

    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // This has to precede setUser, which reads and commits preference data through this
        // manager.
        ResourceManager2.GetInstance().Initialize(app.getApplicationContext()); // as the splash does
        Devices.bluetoothLe();
    }

    @After
    public void tearDown() {
        // Undoes the content edits made by replaceContent, so each test starts from the default
        // served files.
        server.restoreContent();
    }

    private static String content(String name) throws Exception {
        // Reads a file from the server's default content folder as UTF-8, so a test can edit the
        // text and serve the result through replaceContent.
        return new String(Files.readAllBytes(Paths.get(ContentServer.DEFAULT_CONTENT, name)), StandardCharsets.UTF_8);
    }

    /**
     * Sets the user id and adds the given points to the beacon balance, then commits so the
     * screens opened afterwards read them; passing 0 leaves the balance as it was.
     */
    private static void setUser(String userId, int points) {
        ResourceManager2 resources = ResourceManager2.GetInstance();
        ResourceManager2.StPreferenceData prefs = resources.GetPreferenceData();
        prefs.user_id = userId;
        prefs.addBeaconPoint(points);
        resources.CommitPreferenceData();
    }

    /** Opens a module's screen as a tap on its main-menu tile does, with the menu the server gives. */
    private static <T extends Activity> T open(String modid, Class<T> screen) throws Exception {
        // A bare FragmentActivity stands in for the main menu, giving the menu caller a host to
        // start the screen from.
        Activity menu = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The callback cannot assign a captured local, so the menu list is passed out through this
        // reference.
        AtomicReference<ArrayList<DocMenuInfo>> menus = new AtomicReference<>();
        new API_GetMenuInfo(menu, new API_GetMenuInfo.ResponseCallbackUpdateAPI() {
            @Override public void onFinish(ArrayList<DocCategoryInfo> c, ArrayList<DocMenuInfo> m) { menus.set(m); }
            @Override public void onError() { }
        }).execute();
        // The reference stays null until onFinish runs, so this wait holds the test until the
        // server's menu has been parsed.
        TestServer.waitFor(() -> menus.get() != null);
        ShopappMenuCaller.CallInfo info = new ShopappMenuCaller.CallInfo();
        info.activity = menu;
        // findFirst().get() throws if the menu has no entry with this module id, which fails the
        // test at this point.
        info.doc = menus.get().stream().filter(m -> m.m_strModuleID.equals(modid)).findFirst().get();
        // The caller must report that it handled the module id; otherwise no screen would have
        // been started.
        assertTrue(ShopappMenuCaller.call(info, modid));
        // Builds the screen from the intent the caller started, which is the intent a real tap
        // would launch.
        return Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so dialogs and posted callbacks take effect
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String alertMessage() {
        // Reads the message text of the most recent AlertDialog from the platform message view.
        return text(ShadowAlertDialog.getLatestAlertDialog(), android.R.id.message);
    }

    /** Scans and lets the beacon be found; returns the popup it opens. */
    private static Dialog scan(Activity screen, int major, int minor) {
        // Presses load first, so the screen is reading when the beacon with this major and minor
        // appears.
        screen.findViewById(R.id.button_load).performClick();
        Devices.beacon(SHOP, major, minor, -60);
        idle();
        // The newest dialog after idling is taken to be the popup that the sighting opened.
        return ShadowDialog.getLatestDialog();
    }

    /** The popup's use button, then はい in the confirmation, then the server's answer. */
    private static void use(Dialog popup) throws Exception {
        // The use button opens a confirmation AlertDialog, which the idle makes current.
        popup.findViewById(R.id.button_popup).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Presses the positive button of that confirmation, which sends the use to the server.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The popup closing marks the point where the server's answer has been handled, so the
        // test waits for it.
        TestServer.waitFor(() -> !popup.isShowing());
    }

    @Test
    public void theCouponScreenShowsAFoundCouponAndUsesIt() throws Exception {
        setUser("coupon-user", 0);
        // Counts the uses of c1 already recorded, so the expected count holds whatever ran
        // earlier: with 1 earlier use the popup shows 2 left, and 1 after this use.
        int uses = server.store().couponUses("c1").size();
        ShopappiBeaconCoupon screen = open("iBeacon_coupon", ShopappiBeaconCoupon.class);
        // Waits until the screen has its beacon reader before scanning.
        TestServer.waitFor(() -> screen.m_BeaconReader != null);
        assertEquals("ビーコンクーポン", text(screen.getWindow().getDecorView(), R.id.text_title));

        Dialog popup = scan(screen, 4, 1);
        assertEquals("ドリンク1杯無料", text(popup, R.id.popup_title));
        assertEquals("ドリンクを1杯サービスします。", text(popup, R.id.popup_description));
        assertEquals("使用期限：今月末まで", text(popup, R.id.popup_datetime));
        assertEquals("先着" + (3 - uses) + "名まで", text(popup, R.id.popup_count));
        // After a find, the load button is back to its idle label.
        assertEquals("読み込み", ((Button) screen.findViewById(R.id.button_load)).getText().toString());
        ListView list = screen.findViewById(R.id.list_coupon);
        // The found coupon appears once in the screen's list.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ドリンク1杯無料", ((St_iBeaconCoupon) list.getAdapter().getItem(0)).title);

        use(popup);
        assertEquals("クーポンを使用しました", alertMessage());
        // The server's record can lag behind the dialog, so the test waits for it before reading.
        TestServer.waitFor(() -> server.store().couponUses("c1").size() == uses + 1);
        // Index uses is the record this test added, after the earlier ones.
        Store.CouponUse sent = server.store().couponUses("c1").get(uses);
        assertEquals("coupon-user", sent.userId);
        assertEquals("ドリンク1杯無料", sent.title);
        // The listed coupon's remaining count drops by one: 3 - uses - 1.
        assertEquals(3 - uses - 1, ((St_iBeaconCoupon) list.getAdapter().getItem(0)).remain);
    }

    @Test
    public void aCouponIsUsedOnlyWhileSomeRemain() throws Exception {
        setUser("remain-user", 0);
        ShopappiBeaconCoupon screen = open("iBeacon_coupon", ShopappiBeaconCoupon.class);
        TestServer.waitFor(() -> screen.m_BeaconReader != null);

        // The last bouquet is taken by someone else after the list came: the server refuses it.
        server.store().useCoupon("another-user", "c3", "花束プレゼント");
        // The refusal for c3 is expected as a toast, and the store keeps only the other user's
        // single use.
        use(scan(screen, 4, 3));
        assertEquals("使用できませんでした", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().couponUses("c3").size());

        // The last dessert coupon is used, then no longer found.
        Dialog popup = scan(screen, 4, 2);
        assertEquals("先着1名まで", text(popup, R.id.popup_count));
        use(popup);
        assertEquals("クーポンを使用しました", alertMessage());
        ListView list = screen.findViewById(R.id.list_coupon);   // the dessert has left the list
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("花束プレゼント", ((St_iBeaconCoupon) list.getAdapter().getItem(0)).title);
        // A second scan for the same dessert beacon finds nothing, and ten seconds of looper time
        // let the scan end and report that no device was found.
        scan(screen, 4, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("情報発信端末を検知できませんでした", alertMessage());
    }

    @Test
    public void theProductScreenShowsAFoundProductAndOpensItsSite() throws Exception {
        ShopappiBeaconProduct screen = open("iBeacon_product", ShopappiBeaconProduct.class);
        TestServer.waitFor(() -> screen.m_BeaconReader != null);

        // Major 3, minor 1 is the product beacon whose title and text are checked below.
        Dialog popup = scan(screen, 3, 1);
        assertEquals("本日のおすすめ", text(popup, R.id.popup_title));
        assertEquals("今週の一押し、季節のタルトです。", text(popup, R.id.popup_description));
        Button site = popup.findViewById(R.id.button_popup);
        assertEquals("サイトを表示", site.getText().toString());

        site.performClick();
        // The site button starts an ACTION_VIEW intent for the product link instead of showing the
        // page itself.
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(DETAIL, browser.getDataString());
    }

    @Test
    public void theProductScreenShowsATitleHoldingTheWordNullAsTheShopWroteIt() throws Exception {
        // Swaps a product title containing the word null into the served list; the popup must show
        // it exactly as written.
        server.replaceContent("ibeacon/3.json", content("ibeacon/3.json").replace("本日のおすすめ", "Dolce far nulla"));
        ShopappiBeaconProduct screen = open("iBeacon_product", ShopappiBeaconProduct.class);
        TestServer.waitFor(() -> screen.m_BeaconReader != null);

        Dialog popup = scan(screen, 3, 1);
        assertEquals("Dolce far nulla", text(popup, R.id.popup_title));
        assertEquals("今週の一押し、季節のタルトです。", text(popup, R.id.popup_description));
    }

    @Test
    public void withNoProductListedTheLoadButtonDoesNotShowTheScreenLoading() throws Exception {
        // Serves an empty beacon list for the product major.
        server.replaceContent("ibeacon/3.json", "{\"status\":\"200\",\"beacons\":[]}");
        // Counts earlier list requests, so the wait below is met only by this screen's own
        // request.
        int lists = server.received("api/ibeacon-list.php").size();
        ShopappiBeaconProduct screen = open("iBeacon_product", ShopappiBeaconProduct.class);
        TestServer.waitFor(() -> server.received("api/ibeacon-list.php").size() > lists);
        // Idles so the empty response is handled before load is pressed.
        idle();

        Button load = screen.findViewById(R.id.button_load);
        load.performClick();
        // With nothing listed, load leaves the progress view hidden and the button label
        // unchanged.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progress_loading).getVisibility());
        assertEquals("読み込み", load.getText().toString());
    }

    @Test
    public void thePointScreenShowsTheBalanceAndTicketsAndUsesOne() throws Exception {
        // Starts the user with 35 points, which both the balance and the all-time total show.
        setUser("point-user", 35);
        ShopappiBeaconPoint screen = open("iBeacon_point", ShopappiBeaconPoint.class);
        View root = screen.getWindow().getDecorView();
        assertEquals("35 pt", text(root, R.id.reserved_point));
        assertEquals("35 pt", text(root, R.id.full_total_point));
        ViewGroup tickets = screen.findViewById(R.id.list_coupon);
        TestServer.waitFor(() -> tickets.getChildCount() == 2);   // the expired one is not shown
        View coffee = tickets.getChildAt(0);
        assertEquals("コーヒー1杯", text(coffee, R.id.ticket_title));
        assertEquals("10 pt", text(coffee, R.id.ticket_point));

        coffee.findViewById(R.id.button_use).performClick();
        // The confirmation opens with the ticket's cost before asking.
        assertTrue(alertMessage().startsWith("10 pt使用します。"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Using the 10-point ticket takes 35 down to 25, while the all-time total stays at 35, so
        // only the balance falls.
        assertEquals("25 pt", text(root, R.id.reserved_point));
        assertEquals(25, ResourceManager2.GetInstance().GetPreferenceData().getBeaconPoint());
        assertEquals(35, ResourceManager2.GetInstance().GetPreferenceData().getBeaconPointAllTime());

        screen.findViewById(R.id.used_history).performClick();
        // The history screen is built from the intent the history button started.
        Activity history = Robolectric.buildActivity(ShopappiBeaconCouponUsedHistory.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ViewGroup used = history.findViewById(R.id.container_coupon_history);
        assertEquals(1, used.getChildCount());
        assertEquals("コーヒー1杯", text(used.getChildAt(0), R.id.title));
        // The history shows the used ticket's cost as a bare number, without the pt suffix.
        assertEquals("10", text(used.getChildAt(0), R.id.point));
    }

    @Test
    public void aTicketWhosePointsAreWrittenWithACommaIsShownWithoutItsUseButton() throws Exception {
        String list = new String(Files.readAllBytes(Paths.get(ContentServer.DEFAULT_CONTENT, "tickets.json")), StandardCharsets.UTF_8);
        // Rewrites the 30-point ticket's cost as 1,000, a value with a comma in it.
        server.replaceContent("tickets.json", list.replace("\"necessary_point\":\"30\"", "\"necessary_point\":\"1,000\""));
        // The finally block restores the content even if an assertion fails, in addition to
        // tearDown.
        try {
            setUser("point-user", 35);
            ShopappiBeaconPoint screen = open("iBeacon_point", ShopappiBeaconPoint.class);
            ViewGroup tickets = screen.findViewById(R.id.list_coupon);
            TestServer.waitFor(() -> tickets.getChildCount() == 2);
            // The cost is shown as written, but that ticket's use button is disabled while the
            // first ticket's stays enabled.
            assertEquals("1,000 pt", text(tickets.getChildAt(1), R.id.ticket_point));
            assertFalse(tickets.getChildAt(1).findViewById(R.id.button_use).isEnabled());
            assertTrue(tickets.getChildAt(0).findViewById(R.id.button_use).isEnabled());
        } finally {
            server.restoreContent();
        }
    }

    @Test
    public void theNewsScreenShowsTheMessagesReceivedWithTheirLinks() throws Exception {
        setUser("", 0);
        // The scan service runs before the news screen opens, so the message comes from the
        // simulated visit itself.
        BeaconScanServiceTest.startService(app);
        Devices.beacon(SHOP, 2, 1, -60);   // the first visit's message

        ShopappiBeaconNews screen = open("iBeacon_news", ShopappiBeaconNews.class);
        ViewGroup news = screen.findViewById(R.id.container_news);
        // Exactly one message is shown for the single visit.
        assertEquals(1, news.getChildCount());
        TextView message = news.getChildAt(0).findViewById(R.id.news_description);
        assertEquals("ご来店ありがとうございます。詳しくは " + DETAIL + " をご覧ください。", message.getText().toString());
        // The URL inside the message text is turned into a link span that points at it.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals(DETAIL, links[0].getURL());
        // The timestamp is today's date in yyyy/MM/dd, the day the visit was simulated.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date()),
                text(news.getChildAt(0), R.id.news_timestamp));
    }

    /** The beacons of a major, as the app reads the server's list. */
    private static String serverList(String major) throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        // On failure the body is set to empty, so the wait below ends instead of waiting on null.
        new API_Get_iBeaconList(RuntimeEnvironment.getApplication(), new HTTPConection.ResponseCallback() {
            @Override public void onSuccess(HTTPConection.StResponseData d, HTTPConection c) { body.set(d.m_strResult); }
            @Override public void onFailed(HTTPConection.StResponseData d, HTTPConection c) { body.set(""); }
            @Override public void onConnectionEnd(HTTPConection.StResponseData d, HTTPConection c) { }
        }).Connection(major);
        TestServer.waitFor(() -> body.get() != null);
        return body.get();
    }

    @Test
    public void thePopupActivityShowsACouponAndUsesIt() throws Exception {
        // Takes the first coupon the server lists, parsed with the app's own converter.
        List<St_iBeaconCoupon> coupons = API_Get_iBeaconList.convertJson2CouponList(serverList(API_Get_iBeaconList.COUPON));
        // The coupon is passed under the data extra, which is where the popup activity reads it.
        Intent intent = new Intent(app, Shopapp_iBeaconPopupActivity.class).putExtra("data", coupons.get(0));
        Robolectric.buildActivity(Shopapp_iBeaconPopupActivity.class, intent).setup();
        idle();

        // The activity shows its popup as a dialog, so the test takes the latest dialog after
        // idling.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("ドリンク1杯無料", text(popup, R.id.popup_title));
        use(popup);
        // From the popup activity the success shows as a toast, whereas the coupon screen shows an
        // AlertDialog.
        assertEquals("クーポンを使用しました", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePopupActivityShowsAProductAndOpensItsSite() throws Exception {
        List<St_iBeaconProduct> products = API_Get_iBeaconList.convertJson2Product(serverList(API_Get_iBeaconList.PRODUCT));
        Intent intent = new Intent(app, Shopapp_iBeaconPopupActivity.class).putExtra("data", products.get(0));
        Activity screen = Robolectric.buildActivity(Shopapp_iBeaconPopupActivity.class, intent).setup().get();
        idle();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("本日のおすすめ", text(popup, R.id.popup_title));
        // A product has no remaining count, so the count view is not shown.
        assertFalse(popup.findViewById(R.id.popup_count).isShown());
        popup.findViewById(R.id.button_popup).performClick();
        assertEquals(DETAIL, shadowOf(screen).getNextStartedActivity().getDataString());
    }
}

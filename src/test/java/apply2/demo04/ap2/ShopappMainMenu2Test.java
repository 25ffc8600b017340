/*
 * Drives the v2 main menu through Robolectric, reaching it only as the launcher does: start() runs
 * the splash against the shared content server and relaunches the intent the splash emits. page()
 * and titles() then read the pager's grids, idling the main looper first so posted layout and
 * loader work lands before views are read. The preference written in setUp must be in place before
 * start(), or the splash picks another screen and start() fails its class check. Tests that swap
 * server files with replaceContent depend on tearDown's restoreContent so that later tests see the
 * default content again.
 */
package apply2.demo04.ap2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apply2.demo04.DocMenuInfo;
import apply2.demo04.R;
import apply2.demo04.ShopappCouponList;
import apply2.demo04.ShopappShopList;
import apply2.demo04.ShopappSplash;
import apply2.demo04.TestServer;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The v2 main menu, started as the splash starts it, with the replacement server in-process. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp") // tall enough for a page's four rows of tiles
public class ShopappMainMenu2Test {
    /**
     * Kept so tests can read the requests the server logged and swap its content files.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        // Not the first launch, so the splash goes to the main menu rather than to registration.
        RuntimeEnvironment.getApplication().getSharedPreferences("appplydemo2", Context.MODE_PRIVATE)
                .edit().putBoolean("isLunchered", true).commit();
    }

    @After
    public void tearDown() {
        // Undoes any replaceContent made by a test, such as the modules and billboard edits in the
        // refresh test.
        server.restoreContent();
    }

    @Test
    public void showsTheServersModulesAsTilesWithIconsOnPagesOfTwelve() throws Exception {
        ShopappMainMenu2 menu = start().get();

        DynamicGridView page1 = page(menu, 0);
        // titles() sees only attached children, so this also checks that the tall @Config screen
        // lays out all twelve tiles of page one.
        assertEquals(Arrays.asList("ニュース", "日替わりメッセージ", "店舗情報", "地図", "ビーコンのお知らせ", "クーポン",
                "期間限定クーポン", "ポイントカード", "会員証", "スタッフ紹介", "店舗紹介", "商品カタログ"), titles(page1));
        // Read after a single looper idle with no waitFor, unlike the server-fetched icon on page
        // three.
        assertNotNull(icon(page1, 0));
        assertEquals(View.VISIBLE, page1.getChildAt(0).findViewById(R.id.newIcon_img).getVisibility());
        // Dot 0 must use the "off" image and the other three the "on" image.
        assertDots(menu, 0);

        // The third page starts with the module whose icon is the server's own image.
        DynamicGridView page3 = page(menu, 2);
        assertEquals("AR", titles(page3).get(0));
        // The icon arrives over HTTP, so the test polls until the image view holds a drawable
        // instead of idling once.
        TestServer.waitFor(() -> icon(page3, 0) != null);
        // The request log shows the icon was read from the server's resource path for the module.
        assertTrue(server.received().contains("GET resource/file/1001/icon/ar.png"));
        assertDots(menu, 2);

        // The last page: game and option modules never show NEW; popup and user are no tiles.
        DynamicGridView page4 = page(menu, 3);
        assertEquals(Arrays.asList("食べログ", "電話", "お問い合わせ", "ご予約", "アプリを紹介", "パズル", "スロット",
                "パチスロ", "ガチャ", "数独", "QRコード", "設定"), titles(page4));
        // Index 5 is パズル, a game module, so its badge is GONE; index 4, アプリを紹介, still shows it.
        assertEquals(View.GONE, page4.getChildAt(5).findViewById(R.id.newIcon_img).getVisibility());
        assertEquals(View.VISIBLE, page4.getChildAt(4).findViewById(R.id.newIcon_img).getVisibility());
    }

    @Test
    public void showsTheBillboardOfTheAppInfo() throws Exception {
        ShopappMainMenu2 menu = start().get();

        // Background "ffffff": white top, black titles without shadow.
        assertEquals(menu.getColor(R.color.top_white),
                ((ColorDrawable) menu.findViewById(R.id.background_top).getBackground()).getColor());
        DynamicGridView page1 = page(menu, 0);
        // 0xFF000000 is opaque black, the title colour that goes with the white background.
        assertEquals(0xFF000000, ((TextView) page1.getChildAt(0).findViewById(R.id.item_title)).getCurrentTextColor());
        assertEquals(View.GONE, page1.getChildAt(0).findViewById(R.id.shadow_img).getVisibility());
        // Shown from yesterday to next month: the scrolling text runs.
        ViewGroup keijiban = menu.findViewById(R.id.rl_keijiban);
        assertEquals(View.VISIBLE, keijiban.getVisibility());
        // Exactly one child: the surface view that scrolls the billboard text.
        assertEquals(1, keijiban.getChildCount());
        assertTrue(keijiban.getChildAt(0) instanceof DenkoKeijibanSurfaceView);
        // The two images named are loaded from the resource path and the slideshow begins.
        ImageView first = menu.findViewById(R.id.img1);
        // The slideshow images load asynchronously; once the first view holds a bitmap, both image
        // requests are expected in the server log.
        TestServer.waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
        assertTrue(server.received().contains("GET resource/file/1001/billboard/image1/billboard1.png"));
        assertTrue(server.received().contains("GET resource/file/1001/billboard/image2/billboard2.png"));
    }

    @Test
    public void aDraggedTileKeepsItsPlaceOnTheNextStart() throws Exception {
        // The controller is kept so the first screen can be destroyed before the second start.
        ActivityController<ShopappMainMenu2> first = start();
        DynamicGridView grid = page(first.get(), 0);

        // Long-press "ニュース", drag it over the third tile and lift.
        View from = grid.getChildAt(0);
        View to = grid.getChildAt(2);
        // A DOWN with no MOVE, held past the long-press timeout, is what puts the grid into edit
        // mode.
        touch(grid, MotionEvent.ACTION_DOWN, from);
        // Advancing the looper clock fires the long-press callback; the 200 ms margin makes sure
        // the timeout has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        assertTrue(grid.isEditMode());
        // Moving to the centre of the third tile shifts tiles 1 and 2 up one place, so ニュース ends
        // at index 2, as the list below expects.
        touch(grid, MotionEvent.ACTION_MOVE, to);
        touch(grid, MotionEvent.ACTION_UP, to);
        assertFalse(grid.isEditMode());
        List<String> dragged = Arrays.asList("日替わりメッセージ", "店舗情報", "ニュース", "地図");
        assertEquals(dragged, titles(grid).subList(0, 4));
        // With the first screen destroyed, the order seen on the next start cannot come from the
        // live view.
        first.pause().stop().destroy();

        DynamicGridView again = page(start().get(), 0);
        assertEquals(dragged, titles(again).subList(0, 4));
    }

    @Test
    public void pullToRefreshReadsTheMenuAndBillboardAgain() throws Exception {
        ShopappMainMenu2 menu = start().get();
        // Counted before the pull so that the wait below can detect a new modules request.
        int before = server.received("api/modules3.php").size();
        // Renames the first module on the server; the refreshed page one must show the new name.
        server.replaceContent("modules.xml", content("modules.xml").replace("<modname>ニュース<", "<modname>今週のニュース<"));
        // The billboard turns black and its end placeholder moves from a month ahead to a day ago,
        // so after the refresh the top is black and the board is hidden.
        server.replaceContent("billboard.json", content("billboard.json")
                .replace("\"ffffff\"", "\"000000\"").replace("${now+30d}", "${now-1d}"));

        ViewPager pager = menu.findViewById(R.id.sample_viewpager);
        // Moved to page two first, so the assertion below shows that the refresh returns the pager
        // to page zero.
        pager.setCurrentItem(1, false);
        pull(menu.findViewById(R.id.swipeRefreshLayout));
        // The toast appears as soon as the refresh starts, before any reply.
        assertEquals("更新中です", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        TestServer.waitFor(() -> server.received("api/modules3.php").size() > before);

        // page() is looked up again on each poll, so the grid checked is the one showing after the
        // refresh.
        TestServer.waitFor(() -> "今週のニュース".equals(titles(page(menu, 0)).get(0)));
        // The billboard is read again too: now black, and ended yesterday.
        assertEquals(menu.getColor(R.color.top_black),
                ((ColorDrawable) menu.findViewById(R.id.background_top).getBackground()).getColor());
        assertEquals(View.GONE, menu.findViewById(R.id.rl_keijiban).getVisibility());
        // With the dark background, the title shadow image is shown again.
        assertEquals(View.VISIBLE, page(menu, 0).getChildAt(0).findViewById(R.id.shadow_img).getVisibility());
    }

    @Test
    public void aTapOpensTheModulesScreenThroughTheMenuCaller() throws Exception {
        ShopappMainMenu2 menu = start().get();
        DynamicGridView grid = page(menu, 0);
        // Index 5 on page one is クーポン, which starts with its NEW badge showing.
        View coupon = grid.getChildAt(5);
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.newIcon_img).getVisibility());

        // Goes through the grid's item click path as a tap would, passing the item id the adapter
        // reports.
        grid.performItemClick(coupon, 5, grid.getItemIdAtPosition(5));

        assertEquals(View.GONE, coupon.findViewById(R.id.newIcon_img).getVisibility());
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(ShopappCouponList.class.getName(), started.getComponent().getClassName());
        // See menuInfo(): the started intent carries the tapped module's DocMenuInfo.
        assertEquals("coupon", menuInfo(menu, started).m_strModuleID);
    }

    @Test
    public void theMapTileWithGpsOffGoesToTheSettingsThenToTheShopList() throws Exception {
        ShopappMainMenu2 menu = start().get();
        LocationManager location = menu.getSystemService(LocationManager.class);
        // With GPS off, the map tile asks for the location settings instead of opening the map.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        DynamicGridView grid = page(menu, 0);

        // Index 3 is 地図, the map module.
        grid.performItemClick(grid.getChildAt(3), 3, grid.getItemIdAtPosition(3));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS設定", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's work is posted to the looper, so it is idled before checking what was
        // started.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult settings = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The same intent also sits in the plain started-activity queue, and nothing else was
        // started before the result comes back.
        assertEquals(settings.intent, shadowOf(menu).getNextStartedActivity());
        assertNull(shadowOf(menu).peekNextStartedActivity());
        // GPS is turned on before the result arrives; the result is sent as cancelled, and the
        // shop list must still open.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(menu).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(ShopappShopList.class.getName(), started.getComponent().getClassName());
        // The shop list receives the map module's info.
        assertEquals("map", menuInfo(menu, started).m_strModuleID);
    }

    /** Runs the launcher splash through the server and starts the screen it asks for. */
    private static ActivityController<ShopappMainMenu2> start() throws InterruptedException {
        // setup() creates, starts and resumes the splash; it then loads from the server on its
        // own, so the test polls for the intent it starts.
        ActivityController<ShopappSplash> splash = Robolectric.buildActivity(ShopappSplash.class).setup();
        ShadowActivity shadow = shadowOf(splash.get());
        TestServer.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        // Fails here if the setUp preference were missing and the splash chose another screen.
        assertEquals(ShopappMainMenu2.class.getName(), intent.getComponent().getClassName());
        // The splash is torn down so only the menu activity stays live.
        splash.pause().stop().destroy();
        // The splash's own intent is reused so the menu gets the extras the splash put in it;
        // visible() attaches the window so the grids lay out and have children.
        return Robolectric.buildActivity(ShopappMainMenu2.class, intent).setup().visible();
    }

    /** Shows the page (0-based) in the pager and returns its grid. */
    private static DynamicGridView page(ShopappMainMenu2 menu, int index) {
        ((ViewPager) menu.findViewById(R.id.sample_viewpager)).setCurrentItem(index, false);
        // Idle so the pager creates the page's fragment before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            // The pager can keep neighbour pages alive, so the fragment is matched by its KEY_TYPE
            // argument equal to the page index, and only once its view exists.
            if (f instanceof GridFragmentActivity && f.getArguments().getInt(GridFragmentActivity.KEY_TYPE) == index
                    && f.getView() != null) {
                return f.getView().findViewById(R.id.dynamic_grid);
            }
        }
        throw new AssertionError("no page " + index);
    }

    /**
     * Returns the titles of the grid's attached children in order, after 100 ms of looper time so
     * pending layout and loads land; tiles that are not laid out are left out.
     */
    private static List<String> titles(DynamicGridView grid) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Returns the drawable of a tile's image view after one looper idle; it is null until an icon
     * has been set.
     */
    private static Drawable icon(DynamicGridView grid, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ImageView) grid.getChildAt(index).findViewById(R.id.item_img)).getDrawable();
    }

    /** The page dots: four, the current one drawn "off". */
    private static void assertDots(ShopappMainMenu2 menu, int current) {
        ViewGroup dots = menu.findViewById(R.id.sample_linear);
        // One dot per page, four pages.
        assertEquals(4, dots.getChildCount());
        for (int i = 0; i < 4; i++) {
            int expected = i == current ? R.drawable.img_pagenation_off : R.drawable.img_pagenation_on;
            // Compared by the resource id Robolectric records when the drawable was made, since
            // two drawables cannot simply be compared for equality.
            assertEquals(expected, shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Sends one event at the centre of a child view; getLeft and getTop are relative to the grid,
     * so the point is in the grid's coordinates.
     */
    private static void touch(View grid, int action, View at) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        // The event is recycled after dispatch because obtain() takes it from a pool.
        e.recycle();
    }

    /** A finger pulls the screen down from its top and lets go. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        float x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // Starts near the top and ends 590 px lower; the first MOVE repeats the DOWN point.
        float[] ys = {10, 40, 200, 400, 600};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (float y : ys) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        // The release must already have set the layout refreshing, before the listener is called
        // by hand below.
        assertTrue(layout.isRefreshing());
        // The spinner's settling animation ends in the refresh listener when the screen is drawn,
        // which Robolectric doesn't do: the listener is called as that end would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout, so reflection reads the listener the menu
        // registered.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static DocMenuInfo menuInfo(Context context, Intent intent) {
        // The extra is looked up under the key read from the string resource and cast to
        // DocMenuInfo.
        return (DocMenuInfo) intent.getSerializableExtra(context.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
    }

    private static String content(String name) throws Exception {
        // Reads a default content file as UTF-8 so a test can edit a copy of it and pass the copy
        // to replaceContent.
        return new String(Files.readAllBytes(Paths.get(ContentServer.DEFAULT_CONTENT, name)), StandardCharsets.UTF_8);
    }
}

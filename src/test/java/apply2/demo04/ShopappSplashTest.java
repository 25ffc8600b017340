/*
 * Robolectric tests for app launch through the splash screen. launch() builds the splash from the
 * package's launcher intent, and next() waits for the screen the splash starts and takes its
 * intent. For each test, the test thread gets an exception handler that collects uncaught
 * exceptions, and the test fails if any were collected. The cases are: reaching the main menu,
 * registration on first launch, leaving the splash early, an offline start that uses the stored
 * menu, a server that is down, and the legacy menu below API 18.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import apply2.demo04.ap2.ShopappMainMenu2;
import apply2.demo04.ap2.ShopappUserRegistration;
import apply2.demo04.manager.ResourceManager2;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappSplashTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** What would crash the app: exceptions that reach the main thread uncaught. */
    private final List<Throwable> crashes = new ArrayList<>();
    /**
     * Saved so that noCrash can put the previous handler back.
     */
    private Thread.UncaughtExceptionHandler hostHandler;

    @Before
    public void catchCrashes() {
        hostHandler = Thread.currentThread().getUncaughtExceptionHandler();
        // Collects the exceptions instead of letting them propagate, so noCrash can report them.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void noCrash() {
        Thread.currentThread().setUncaughtExceptionHandler(hostHandler);
        // Comparing against an empty list makes a failure print every exception that was
        // collected.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /** Starts the app as the launcher does. */
    private ShopappSplash launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is the splash.
        assertEquals(ShopappSplash.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(ShopappSplash.class, launcher).setup().get();
    }

    /** Waits out the splash (at least 1.5 s) and returns the screen it starts. */
    private static Intent next(ShopappSplash splash) throws InterruptedException {
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** As after the first launch: the registration screen has set the launched flag. */
    private void launchedBefore() {
        ResourceManager2.GetInstance().Initialize(app);
        // With isLaunched set, the splash goes to the main menu; without it, the first-launch test
        // shows it goes to registration.
        ResourceManager2.GetInstance().GetPreferenceData().isLaunched = true;
        ResourceManager2.GetInstance().CommitPreferenceData();
    }

    @SuppressWarnings("unchecked")
    private ArrayList<DocMenuInfo> menus(Intent intent) {
        return (ArrayList<DocMenuInfo>) intent.getSerializableExtra(app.getString(R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO));
    }

    private List<String> menuIds(Intent intent) {
        return menus(intent).stream().map(m -> m.m_strModuleID).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private ArrayList<DocCategoryInfo> categories(Intent intent) {
        return (ArrayList<DocCategoryInfo>) intent.getSerializableExtra(app.getString(R.string.INTENT_EXTRA_KEY_ARY_CATEGORY_INFO));
    }

    @Test
    public void startGoesThroughTheServerToTheMainMenuWithItsTiles() throws Exception {
        ContentServer server = TestServer.get();
        // The server is shared across tests, so the count taken before launching selects this
        // launch's request by index.
        int before = server.received("api/modules3.php").size();
        launchedBefore();

        Intent menu = next(launch());

        assertEquals("1001", server.received("api/modules3.php").get(before).get("appid"));
        assertEquals(ShopappMainMenu2.class.getName(), menu.getComponent().getClassName());
        assertEquals(5, categories(menu).size());
        List<String> ids = menuIds(menu);
        // The menu carries 50 modules, starting with "message" and ending with "user".
        assertEquals(50, ids.size());
        assertEquals("message", ids.get(0));
        assertEquals("user", ids.get(49));
        // Building the main menu from the splash's intent checks that the extras are enough to
        // show the first tile.
        ShopappMainMenu2 main = Robolectric.buildActivity(ShopappMainMenu2.class, menu).setup().get();
        TextView firstTile = main.findViewById(R.id.item_title);
        assertEquals("ニュース", firstTile.getText().toString());
    }

    @Test
    public void firstLaunchWithAUserModuleOpensRegistration() throws Exception {
        // isLaunched is not set here, so the splash opens registration, marked as the first visit.
        TestServer.get();

        Intent registration = next(launch());

        assertEquals(ShopappUserRegistration.class.getName(), registration.getComponent().getClassName());
        assertTrue(registration.getBooleanExtra("isFirst", false));
        assertTrue(menuIds(registration).contains("user"));
    }

    @Test
    public void leavingTheSplashWhileItLoadsOpensNoOtherScreen() throws Exception {
        TestServer.get();
        launchedBefore();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<ShopappSplash> splash = Robolectric.buildActivity(ShopappSplash.class, launcher).setup();

        // The splash is destroyed at once, before its loading can finish.
        splash.pause().stop().destroy(); // Back while the menu is loading
        long end = System.currentTimeMillis() + 3000; // past the 1.5 s the splash stays up
        // Idling the main looper every 10 ms for 3 s lets any delayed step run, so a late start
        // would be seen.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void offlineStartShowsTheMenuStoredByTheLastOnlineStart() throws Exception {
        TestServer.get();
        launchedBefore();
        List<String> online = menuIds(next(launch()));

        // This second launch has no server and no active network, so the menu must come from what
        // the online launch stored.
        TestServer.stop();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent offline = next(launch());

        assertEquals(ShopappMainMenu2.class.getName(), offline.getComponent().getClassName());
        assertEquals(5, categories(offline).size());
        assertEquals(online, menuIds(offline));
    }

    @Test
    public void serverDownShowsTheErrorAndClosesTheSplash() throws Exception {
        // The server is stopped, but the network is left active, so the splash tries the server
        // and fails.
        TestServer.stop();
        launchedBefore();

        ShopappSplash splash = launch();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.STR_MSG_ERROR), shadowOf(dialog).getMessage().toString());
        // Confirming the error finishes the splash without starting any other screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void legacyMenuShowsTheMenusAndItsSettingItemOpensSettings() throws Exception {
        TestServer.get();
        launchedBefore();
        Intent fromSplash = next(launch());
        // The splash's own call, on a device below API 18.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // JELLY_BEAN_MR1 is API 17; SDK_INT is restored in finally, so later tests see the real
        // value even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR1);
        try {
            RIntentManager.StartIntentMainMenu(host, categories(fromSplash), menus(fromSplash));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent legacy = shadowOf(host).getNextStartedActivity();
        assertEquals(ShopappMainMenu.class.getName(), legacy.getComponent().getClassName());

        ShopappMainMenu menu = Robolectric.buildActivity(ShopappMainMenu.class, legacy).setup().get();
        LinearLayout categoryRows = menu.findViewById(R.id.llMenu);
        // One row per category; the splash's intent carries five categories.
        assertEquals(5, categoryRows.getChildCount());
        LinearLayout information = (LinearLayout) categoryRows.getChildAt(0);
        assertEquals("お知らせ", ((TextView) information.getChildAt(0)).getText().toString());
        // Its six modules less the login popup, which the menu holds back.
        assertEquals(1 + 5, information.getChildCount());
        assertEquals("ニュース", ((TextView) information.getChildAt(1).findViewById(R.id.tvMenuName)).getText().toString());

        RoboMenu options = new RoboMenu(menu);
        menu.onCreateOptionsMenu(options);
        // Item id 1 is the settings entry.
        MenuItem setting = options.findItem(1);
        assertEquals(app.getString(R.string.SETTING_NAME_SETTING), setting.getTitle().toString());
        // Selecting it returns true and starts the settings screen.
        assertTrue(menu.onOptionsItemSelected(setting));
        assertEquals(ShopappSetting.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}

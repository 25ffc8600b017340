package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import apply2.demo04.api.API_GetMenuInfo;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.repository.AppInfoRepository;
import contentserver.ContentServer;
import fenlelin.RLib.RPreferences;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement content server in-process, once, where the app's server_path points. */
public final class TestServer {
    /**
     * JVM-wide key of the stop action of the server that holds the port: each Robolectric sandbox
     * (another graphics mode, for one) loads its own copy of this class, and the port takes one server.
     */
    private static final String RUNNING = "contentserver.test.stop";
    private static ContentServer server;
    private static Runnable stopper;

    private TestServer() {}

    public static synchronized ContentServer get() throws IOException {
        if (server != null && System.getProperties().get(RUNNING) != stopper) {
            server = null; // stopped by the copy of another sandbox
        }
        if (server == null) {
            Object other = System.getProperties().get(RUNNING);
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            server = ContentServer.start(ContentServer.DEFAULT_PORT);
            stopper = server::stop;
            System.getProperties().put(RUNNING, stopper);
        }
        return server;
    }

    /** Stops the server, as when the device is offline; the next get() starts it again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
            System.getProperties().remove(RUNNING, stopper);
        }
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Loads the app info (billboard, slot, pachi-slot) as the splash does, and waits for it. */
    public static void loadAppInfo(AppInfoRepository.Request request) throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        ResourceManager2.GetInstance().Initialize(app);
        AtomicReference<AppInfoRepository.AppInfo> loaded = new AtomicReference<>();
        app.repositories().appInfo().setup(loaded::set, request);
        waitFor(() -> loaded.get() != null);
    }

    /**
     * As waitFor, but the app's clock passes too (10 ms a round), as work on the app's other loopers
     * (such as Picasso's) needs.
     */
    public static void waitWhileTimePasses(BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    /**
     * Loads the menu from the server as the app does (API_GetMenuInfo: the menu parsed and stored,
     * its ctime kept as now, the map stored) and returns its entries by module id.
     */
    public static Map<String, DocMenuInfo> menu(Activity activity) throws Exception {
        get();
        AtomicReference<ArrayList<DocMenuInfo>> menus = new AtomicReference<>();
        new API_GetMenuInfo(activity, new API_GetMenuInfo.ResponseCallbackUpdateAPI() {
            @Override
            public void onFinish(ArrayList<DocCategoryInfo> categories, ArrayList<DocMenuInfo> m) {
                menus.set(m);
            }

            @Override
            public void onError() {
            }
        }).execute();
        waitFor(() -> menus.get() != null);
        Map<String, DocMenuInfo> byId = new HashMap<>();
        for (DocMenuInfo m : menus.get()) {
            byId.putIfAbsent(m.m_strModuleID, m);
        }
        return byId;
    }

    /** Taps a module's tile as the main menu does; returns the intent of the screen it starts. */
    public static Intent tap(Activity menu, DocMenuInfo module) {
        ShopappMainMenu.m_dSelMenu = module;
        ShopappMenuCaller.CallInfo info = new ShopappMenuCaller.CallInfo();
        info.activity = menu;
        info.prefs = new RPreferences(menu, menu.getString(R.string.PRE_NAME), Activity.MODE_PRIVATE);
        info.doc = module;
        assertTrue(ShopappMenuCaller.call(info, module.m_strModuleID));
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Starts the screen of an intent the app built, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A started plain activity standing for the main menu that the module tiles are tapped on. */
    public static Activity menuScreen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Taps a module's tile in a started activity with its entry from the server's menu. */
    public static Intent openFromMenu(Activity activity, String modid) throws Exception {
        DocMenuInfo module = menu(activity).get(modid);
        assertNotNull("no menu " + modid, module);
        return tap(activity, module);
    }
}

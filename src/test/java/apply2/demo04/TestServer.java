package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import apply2.demo04.api.API_GetMenuInfo;

import contentserver.ContentServer;
import fenlelin.RLib.RPreferences;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement content server in-process, once, where the app's server_path points. */
public final class TestServer {
    private static ContentServer server;

    private TestServer() {}

    public static synchronized ContentServer get() throws IOException {
        if (server == null) {
            server = ContentServer.start(ContentServer.DEFAULT_PORT);
        }
        return server;
    }

    /** Stops the server, as when the device is offline; the next get() starts it again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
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

    /** A module's menu entry as the app's menu fetch (API_GetMenuInfo) builds it from the server's menu. */
    public static DocMenuInfo menu(Activity activity, String moduleId) throws Exception {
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
        for (DocMenuInfo m : menus.get()) {
            if (m.m_strModuleID.equals(moduleId)) {
                return m;
            }
        }
        throw new AssertionError("no menu " + moduleId);
    }

    /**
     * Taps a module in a menu as the main menu's grid does (the entry kept as the selected menu, then
     * ShopappMenuCaller); returns the intent of the screen it started.
     */
    public static Intent tap(Activity menu, String moduleId) throws Exception {
        ShopappMenuCaller.CallInfo info = new ShopappMenuCaller.CallInfo();
        info.activity = menu;
        info.prefs = new RPreferences(menu, menu.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
        info.doc = menu(menu, moduleId);
        ShopappMainMenu.m_dSelMenu = info.doc;
        assertTrue(ShopappMenuCaller.call(info, moduleId));
        return shadowOf(menu).getNextStartedActivity();
    }
}

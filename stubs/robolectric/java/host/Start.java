// The host's part: the start of the app as a user would launch it, with Robolectric as its host (in
// place of Android) and the replacement content server (stubs/server) started in-process. It does
// what Android does and no more: the App is created, the launcher activity of the manifest is started
// with the launcher intent, the activities and services the app starts are created, time passes while
// the app works, and the taps and device input asked for are handed to the app. What the screens
// show is the app's own: their texts are printed and each screen reached is saved as a PNG under
// target/start/. Run (see README, "Start the app"):
//   mvn -B -ntp -q test -Dtest=Start [-Dstart.module=<module id>] [-Dstart.tap=<view id>,...]
//       [-Dstart.qr=<text> | -Dstart.ar=<image file>] [-Dstart.beacon=<uuid>,<major>,<minor>,<rssi>]
//       [-Dstart.location=<lat>,<lng>]
// Its name matches none of surefire's test patterns, so `mvn verify` leaves it out.
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /** How long nothing must happen (no screen, no request) before a screen counts as reached. */
    private static final long QUIET_MS = 2000;
    /** The longest wait for one step. */
    private static final long STEP_MS = 60000;

    private Application app;
    private ContentServer server;
    private String launcher;
    private int shots;
    private int requestsShown;
    private int toastCount;
    private final List<String> toasts = new ArrayList<>();

    /** The activities shown, bottom first, and whether each is resumed. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Map<ActivityController<? extends Activity>, Boolean> resumed = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String module = option("start.module");
        String taps = option("start.tap");
        String qr = option("start.qr");
        String ar = option("start.ar");
        String beacon = option("start.beacon");
        String location = option("start.location");

        if (location != null) {
            double[] at = numbers(location, 2, "start.location=<lat>,<lng>");
            Devices.location(at[0], at[1]);
        }
        if (beacon != null) {
            Devices.bluetoothLe();
        }

        File[] old = new File("target/start").listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        server = startServer();
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull("the manifest names no launcher activity", launch);
            launcher = launch.getComponent().getClassName();
            say("launch " + launcher + " (" + app.getClass().getName() + " created)");
            open(launch);
            settle();
            show();

            if (top() != null && top().getClass().getSimpleName().equals("ShopappUserRegistration")) {
                say("first launch: registration; skip it, as a user may (btn_skip)");
                tap("btn_skip");
                settle();
                show();
            }

            if (!shownDialogs().isEmpty()) {
                say("close the dialog over " + name(top()) + " with Back, as a user does");
                for (Dialog dialog : shownDialogs()) {
                    dialog.onBackPressed();
                }
                settle();
                show();
            }

            if (module != null) {
                say("tap the menu tile of module " + module);
                assertTrue("no menu tile of module " + module + " on " + name(top()), tapTile(module));
                settle();
                show();
            }

            if (taps != null) {
                for (String id : taps.split(",")) {
                    say("tap " + id.trim());
                    tap(id.trim());
                    settle();
                    show();
                }
            }

            if (qr != null || ar != null) {
                boolean delivered = qr != null ? Devices.qrFrame(qr) : Devices.imageFrame(ar);
                say(delivered ? "camera frame delivered: " + (qr != null ? "QR code of \"" + qr + "\"" : ar)
                              : "camera frame not delivered: " + name(top()) + " has no camera open");
                settle();
                show();
            }

            if (beacon != null) {
                String[] b = beacon.split(",");
                if (b.length != 4) {
                    throw new IllegalArgumentException("start.beacon=<uuid>,<major>,<minor>,<rssi>");
                }
                int n = Devices.beacon(b[0].trim(), Integer.parseInt(b[1].trim()), Integer.parseInt(b[2].trim()),
                        Integer.parseInt(b[3].trim()));
                say("iBeacon advertisement " + beacon + " delivered to " + n + " LE scan callback(s)");
                settle();
                show();
            }

            if (location != null) {
                double[] at = numbers(location, 2, "start.location=<lat>,<lng>");
                Devices.location(at[0], at[1]);
                say("location " + at[0] + "," + at[1] + " reported");
                settle();
                show();
            }
        } finally {
            server.stop();
        }
    }

    /** The replacement server on the port the app names; while another process holds it, waits. */
    private static ContentServer startServer() throws Exception {
        long end = System.currentTimeMillis() + 180000;
        boolean told = false;
        while (true) {
            try {
                return ContentServer.start(ContentServer.DEFAULT_PORT);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                if (!told) {
                    say("port " + ContentServer.DEFAULT_PORT + " is in use by another process; waiting for it");
                    told = true;
                }
                Thread.sleep(1000);
            }
        }
    }

    // ---- what Android does: activities and services ----

    /** Creates and shows the activity the intent names (or resolves to, in this app). */
    private boolean open(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            say("leaves the app: " + intent);
            return false;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null && Boolean.TRUE.equals(resumed.get(below))) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        resumed.put(controller, true);
        if (below != null && Boolean.TRUE.equals(resumed.get(below))) {
            below.stop();
            resumed.put(below, false);
        }
        say("-> " + component.getClassName());
        return true;
    }

    private void startService(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return;
        }
        ServiceController<? extends Service> controller = services.get(component.getClassName());
        if (controller == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
            controller = Robolectric.buildService(type, intent).create();
            services.put(component.getClassName(), controller);
            say("service " + component.getClassName() + " started");
        }
        controller.withIntent(intent).startCommand(0, 1);
    }

    private void stopService(String name) {
        ServiceController<? extends Service> controller = services.remove(name);
        if (controller != null) {
            controller.destroy();
            say("service " + name + " stopped");
        }
    }

    /** Starts what the app asked for and ends what finished; true when anything changed. */
    private boolean follow() throws Exception {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            if (intent.getComponent() != null) {
                stopService(intent.getComponent().getClassName());
            }
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
            changed = true;
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                stopService(name);
                changed = true;
            }
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            changed |= open(intent);
        }
        boolean removed = false;
        for (ActivityController<? extends Activity> controller : new ArrayList<>(screens)) {
            if (controller.get().isFinishing()) {
                if (Boolean.TRUE.equals(resumed.get(controller))) {
                    controller.pause().stop();
                }
                controller.destroy();
                screens.remove(controller);
                resumed.remove(controller);
                say("<- " + controller.get().getClass().getName() + " finished");
                removed = true;
            }
        }
        if (removed && !screens.isEmpty()) {
            ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
            if (!Boolean.TRUE.equals(resumed.get(top))) {
                top.restart().resume().visible();
                resumed.put(top, true);
            }
        }
        return changed || removed;
    }

    /**
     * Lets the app work: the main looper runs, its clock kept with real time, while background
     * threads and the server answer; until nothing has happened for a while and the launcher has
     * moved on.
     */
    private void settle() throws Exception {
        long last = System.nanoTime();
        long quietSince = last;
        long end = last + TimeUnit.MILLISECONDS.toNanos(STEP_MS);
        int requests = server.received().size();
        while (System.nanoTime() < end) {
            Thread.sleep(20);
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(now - last, TimeUnit.NANOSECONDS);
            last = now;
            boolean changed = follow();
            if (ShadowToast.shownToastCount() != toastCount) {
                toastCount = ShadowToast.shownToastCount();
                toasts.add(ShadowToast.getTextOfLatestToast());
            }
            int count = server.received().size();
            boolean waiting = top() != null && top().getClass().getName().equals(launcher);
            if (changed || count != requests || waiting) {
                quietSince = now;
                requests = count;
            } else if (now - quietSince > TimeUnit.MILLISECONDS.toNanos(QUIET_MS)) {
                return;
            }
        }
        say("(still working after " + STEP_MS / 1000 + " s)");
    }

    private Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    // ---- what a user does ----

    /** Taps the view with the id name on the screen shown. */
    private void tap(String idName) {
        Activity screen = top();
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        View view = id == 0 ? null : screen.findViewById(id);
        assertNotNull("no view " + idName + " on " + name(screen), view);
        view.performClick();
    }

    /**
     * Taps the menu tile whose menu has the module id, through the grid's own click handler: page by
     * page, as a user swipes, the shown grid whose item has that module id gets the tap on its tile.
     */
    private boolean tapTile(String module) throws Exception {
        Activity screen = top();
        View decor = screen.getWindow().getDecorView();
        ViewPager pager = first(decor, ViewPager.class);
        int pages = pager == null || pager.getAdapter() == null ? 1 : pager.getAdapter().getCount();
        for (int page = 0; page < pages; page++) {
            if (pager != null) {
                pager.setCurrentItem(page, false);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (AdapterView<?> grid : all(decor, AdapterView.class)) {
                if (!grid.getGlobalVisibleRect(new Rect())) {
                    continue;
                }
                for (int i = 0; i < grid.getCount(); i++) {
                    if (module.equals(moduleId(grid.getItemAtPosition(i)))) {
                        View tile = grid.getChildAt(i - grid.getFirstVisiblePosition());
                        return grid.performItemClick(tile, i, grid.getItemIdAtPosition(i));
                    }
                }
            }
        }
        return false;
    }

    /** The module id of a menu item (DocMenuInfo.m_strModuleID), or null. */
    private static String moduleId(Object item) {
        if (item == null) {
            return null;
        }
        try {
            Field field = item.getClass().getField("m_strModuleID");
            Object value = field.get(item);
            return value == null ? null : value.toString();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // ---- what the screen shows ----

    /** Prints the texts of the screen reached (and of its dialogs) and saves it as a PNG. */
    private void show() throws IOException {
        List<String> requests = server.received();
        for (String request : requests.subList(Math.min(requestsShown, requests.size()), requests.size())) {
            say("server: " + request);
        }
        requestsShown = requests.size();
        for (String toast : toasts) {
            say("toast: " + toast);
        }
        toasts.clear();

        Activity screen = top();
        if (screen == null) {
            say("== no screen: the app has closed");
            return;
        }
        say("== screen: " + screen.getClass().getName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        List<Dialog> dialogs = shownDialogs();
        for (Dialog dialog : dialogs) {
            say("== dialog over it:");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
        }
        File png = new File("target/start", String.format(Locale.ROOT, "%02d-%s.png", ++shots,
                screen.getClass().getSimpleName()));
        save(screen, dialogs, png);
        say("saved " + png.getPath());
    }

    private static List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** The texts of the shown text views on the screen, in layout order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView view : all(root, TextView.class)) {
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                continue;
            }
            CharSequence text = view.getText();
            if ((text == null || text.length() == 0) && view instanceof EditText) {
                text = view.getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace("\n", " / "));
            }
        }
        return out;
    }

    /** Draws the screen's window (and its dialogs, centred over it) into a bitmap saved as PNG. */
    private static void save(Activity screen, List<Dialog> dialogs, File png) throws IOException {
        View decor = screen.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : screen.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getHeight() > 0 ? decor.getHeight() : screen.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog dialog : dialogs) {
            View view = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            int save = canvas.save();
            canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restoreToCount(save);
        }
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---- small helpers ----

    private static <T> T first(View root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }

    private static String name(Activity screen) {
        return screen == null ? "no screen" : screen.getClass().getName();
    }

    private static String option(String name) {
        String value = System.getProperty(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private static double[] numbers(String value, int count, String form) {
        String[] parts = value.split(",");
        if (parts.length != count) {
            throw new IllegalArgumentException(form);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            out[i] = Double.parseDouble(parts[i].trim());
        }
        return out;
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}

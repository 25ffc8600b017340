// The host's part: the start of the app as a user would launch it, with Robolectric as its host (in
// place of Android) and the replacement content server (stubs/server) started in-process. It does
// what Android does and no more: the App is created, the launcher activity of the manifest is started
// with the launcher intent, the activities and services the app starts are created, time passes while
// the app works (alarms fire when due, notifications posted are opened as a user taps them), and the
// taps, pushes and device input asked for are handed to the app. What the screens show is the app's
// own: their texts are printed and each screen reached is saved as a PNG under target/start/.
// Run (see README, "Start the app"):
//   mvn -B -ntp -q test -Dtest=Start [-Dstart.module=<module id>]
//       [-Dstart.tap=<tap>,...] with a tap one of <view id>|<text>|wait=<seconds>|back|pull|type=<text>
//                              |touch=<x>:<y>|drag=<x1>:<y1>:<x2>:<y2> (points in the PNGs' pixels)
//       [-Dstart.qr=<text> | -Dstart.ar=<image file>] [-Dstart.beacon=<uuid>,<major>,<minor>,<rssi>]
//       [-Dstart.location=<lat>,<lng>] [-Dstart.push=<message>] [-Dstart.after=<taps as start.tap>]
// Its name matches none of surefire's test patterns, so `mvn verify` leaves it out.
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import contentserver.ContentServer;
import host.shadows.ShadowCanvasSurfaceView;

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
    private final Set<Notification> notifications = new HashSet<>();

    /** The activities shown, bottom first, and whether each is resumed. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Map<ActivityController<? extends Activity>, Boolean> resumed = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        // The windows are drawn frame by frame, as on a device, so view animations end as they do there.
        ShadowView.setUseRealDrawTraversals(true);
        app = RuntimeEnvironment.getApplication();
        String module = option("start.module");
        String taps = option("start.tap");
        String qr = option("start.qr");
        String ar = option("start.ar");
        String beacon = option("start.beacon");
        String location = option("start.location");
        String push = option("start.push");
        String after = option("start.after");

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
            settle(0);
            show();

            if (top() != null && top().getClass().getSimpleName().equals("ShopappUserRegistration")) {
                say("first launch: registration; skip it, as a user may (btn_skip)");
                tap("btn_skip");
                settle(0);
                show();
            }

            if (!shownDialogs().isEmpty()) {
                say("close the dialog over " + name(top()) + " with Back, as a user does");
                for (Dialog dialog : shownDialogs()) {
                    dialog.onBackPressed();
                }
                settle(0);
                show();
            }

            if (module != null) {
                say("tap the menu tile of module " + module);
                assertTrue("no menu tile of module " + module + " on " + name(top()), tapTile(module));
                settle(0);
                show();
            }

            if (taps != null) {
                taps(taps);
            }

            if (qr != null || ar != null) {
                boolean delivered = qr != null ? Devices.qrFrame(qr) : Devices.imageFrame(ar);
                say(delivered ? "camera frame delivered: " + (qr != null ? "QR code of \"" + qr + "\"" : ar)
                              : "camera frame not delivered: " + name(top()) + " has no camera open");
                settle(0);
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
                settle(0);
                show();
            }

            if (location != null) {
                double[] at = numbers(location, 2, "start.location=<lat>,<lng>");
                Devices.location(at[0], at[1]);
                say("location " + at[0] + "," + at[1] + " reported");
                settle(0);
                show();
            }

            if (push != null) {
                push(push);
                settle(0);
                show();
            }

            if (after != null) {
                taps(after);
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

    /**
     * A push: a data message {"message": text} handed to the app's messaging service (the service
     * the manifest declares for the messaging event), created as the system creates it.
     */
    private void push(String text) throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(event, 0);
        assertNotNull("the manifest names no messaging service", info);
        event.setClassName(app.getPackageName(), info.serviceInfo.name);
        startService(event);
        say("push delivered: " + text);
        ((FirebaseMessagingService) services.get(info.serviceInfo.name).get())
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("message", text)));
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
        changed |= Devices.fireDueAlarms() > 0;
        changed |= openNotifications();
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
     * A notification the app posted is shown, then opened as the user taps it (and taken away if it
     * cancels itself on a tap); true when one was.
     */
    private boolean openNotifications() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean opened = false;
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (!notifications.add(notification)) {
                continue;
            }
            say("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "; the user opens it");
            if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                manager.cancel(posted.getTag(), posted.getId());
            }
            if (notification.contentIntent != null) {
                notification.contentIntent.send();
            }
            opened = true;
        }
        return opened;
    }

    /**
     * Lets the app work for at least the given time: the main looper runs, its clock kept with real
     * time, while background threads and the server answer; until nothing has happened for a while,
     * no alarm is about to come due and the launcher has moved on.
     */
    private void settle(long atLeastMs) throws Exception {
        long last = System.nanoTime();
        long quietSince = last;
        long until = last + TimeUnit.MILLISECONDS.toNanos(atLeastMs);
        long end = until + TimeUnit.MILLISECONDS.toNanos(STEP_MS);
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
            boolean waiting = now < until || Devices.nextAlarmIn() < QUIET_MS
                    || top() != null && top().getClass().getName().equals(launcher);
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

    /** The taps of the list, in order, each followed by the screen reached. */
    private void taps(String list) throws Exception {
        for (String what : list.split(",")) {
            what = what.trim();
            long atLeastMs = 0;
            if (what.startsWith("wait=")) {
                say("wait " + what.substring(5) + " s");
                atLeastMs = Math.round(Double.parseDouble(what.substring(5)) * 1000);
            } else if (what.equals("back")) {
                say("press Back");
                back();
            } else if (what.startsWith("type=")) {
                say("type " + what.substring(5));
                type(what.substring(5));
            } else if (what.startsWith("touch=") || what.startsWith("drag=")) {
                say(what.replace("=", " "));
                boolean drag = what.startsWith("drag=");
                finger(numbers(what.substring(what.indexOf('=') + 1).replace(':', ','), drag ? 4 : 2,
                        "touch=<x>:<y> or drag=<x1>:<y1>:<x2>:<y2>"),
                        drag ? ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100 : 0);
            } else if (what.equals("pull")) {
                say("pull the screen down");
                pull();
            } else {
                say("tap " + what);
                tap(what);
            }
            settle(atLeastMs);
            show();
        }
    }

    /**
     * Taps, as a finger does, the view with this id name or showing this text: on the top window
     * (a dialog or pop-up) first, then down to the screen. A touch down and up at the view's centre
     * go through its window.
     */
    private void tap(String what) throws ReflectiveOperationException {
        View view = find(what);
        if ((view == null || !view.getGlobalVisibleRect(new Rect())) && scrollTo(what)) {
            view = find(what);
        }
        assertNotNull("no view " + what + " on " + name(top()) + " or a dialog over it", view);
        tap(view);
    }

    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view.getRootView(), down, MotionEvent.ACTION_DOWN, x, y);
        touch(view.getRootView(), down, MotionEvent.ACTION_UP, x, y);
    }

    /** One touch event of a finger put down at the time down, dispatched through the window's root. */
    private static void touch(View root, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A finger put down at the first point of x1, y1[, x2, y2], held there for hold ms, moved in steps
     * to the last and lifted: in the pixels of the PNGs, through the top window there (a dialog is
     * drawn centred on them).
     */
    private void finger(double[] at, long hold) throws ReflectiveOperationException {
        float x1 = (float) at[0];
        float y1 = (float) at[1];
        float x2 = (float) at[at.length - 2];
        float y2 = (float) at[at.length - 1];
        View decor = top().getWindow().getDecorView();
        View root = decor;
        float left = 0;
        float high = 0;
        for (View window : windows()) {
            float l = (decor.getWidth() - window.getWidth()) / 2f;
            float t = (decor.getHeight() - window.getHeight()) / 2f;
            if (window != decor && x1 >= l && x1 < l + window.getWidth() && y1 >= t && y1 < t + window.getHeight()) {
                root = window;
                left = l;
                high = t;
                break;
            }
        }
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x1 - left, y1 - high);
        shadowOf(Looper.getMainLooper()).idleFor(hold, TimeUnit.MILLISECONDS);
        int steps = x1 == x2 && y1 == y2 ? 0 : 10;
        for (int i = 1; i <= steps; i++) {
            touch(root, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps - left,
                    y1 + (y2 - y1) * i / steps - high);
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
        touch(root, down, MotionEvent.ACTION_UP, x2 - left, y2 - high);
    }

    /**
     * Types the text into the focused text field of the top window, as the keyboard does; where none
     * has the focus, the first text field is tapped first, as a user does to type.
     */
    private void type(String text) throws ReflectiveOperationException {
        View window = windows().get(0);
        if (!(window.findFocus() instanceof EditText)) {
            EditText field = first(window, EditText.class);
            assertNotNull("no text field on the top window of " + name(top()), field);
            tap(field);
        }
        View focused = window.findFocus();
        assertTrue("no text field has the focus on the top window of " + name(top()), focused instanceof EditText);
        focused.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    /**
     * The view with this id name or showing this text, on the top window first; one in sight before
     * one that is not (on another page of a pager, say).
     */
    private View find(String what) throws ReflectiveOperationException {
        int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
        for (View root : windows()) {
            View view = id == 0 ? null : root.findViewById(id);
            for (TextView text : all(root, TextView.class)) {
                if ((view == null || !view.getGlobalVisibleRect(new Rect())) && text.isShown()
                        && what.equals(String.valueOf(text.getText()).trim())) {
                    view = text;
                }
            }
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Scrolls a list to its row showing this text, or pages a pager to the page that shows it, as a
     * user swipes to it; false when none has it.
     */
    private boolean scrollTo(String text) throws ReflectiveOperationException {
        for (View root : windows()) {
            for (ViewPager pager : all(root, ViewPager.class)) {
                for (int page = 0; pager.getAdapter() != null && page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page, false);
                    shadowOf(Looper.getMainLooper()).idle();
                    View found = find(text);
                    if (found != null && found.getGlobalVisibleRect(new Rect())) {
                        return true;
                    }
                }
            }
            for (AdapterView<?> list : all(root, AdapterView.class)) {
                for (int i = 0; list.isShown() && i < list.getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    for (TextView shown : all(row, TextView.class)) {
                        if (text.equals(String.valueOf(shown.getText()).trim())) {
                            list.setSelection(i);
                            shadowOf(Looper.getMainLooper()).idle();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The shown windows, top first: the dialogs and pop-ups (newest first), then the screen on top,
     * whose base window lies under them.
     */
    private List<View> windows() throws ReflectiveOperationException {
        Field field = WindowManagerGlobal.class.getDeclaredField("mViews");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<View> all = new ArrayList<>((List<View>) field.get(WindowManagerGlobal.getInstance()));
        List<View> shown = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            View root = all.get(i);
            if (root.isShown() && ((WindowManager.LayoutParams) root.getLayoutParams()).type
                    != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                shown.add(root);
            }
        }
        shown.add(top().getWindow().getDecorView());
        return shown;
    }

    /** A finger pulls the screen's refresh view down from its top and lets go. */
    private void pull() throws Exception {
        SwipeRefreshLayout layout = first(top().getWindow().getDecorView(), SwipeRefreshLayout.class);
        assertNotNull("nothing to pull down on " + name(top()), layout);
        int[] at = new int[2];
        layout.getLocationInWindow(at);
        float x = at[0] + layout.getWidth() / 2f;
        finger(new double[] {x, at[1] + 10, x, at[1] + 600}, 0);
    }

    /** A press of the Back key on the top dialog, or else on the screen. */
    private void back() {
        List<Dialog> dialogs = shownDialogs();
        if (dialogs.isEmpty()) {
            top().onBackPressed();
        } else {
            dialogs.get(dialogs.size() - 1).onBackPressed();
        }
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
            if (dialog.isShowing() && !shown.contains(dialog)) {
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
        for (SurfaceView surface : all(decor, SurfaceView.class)) {
            Bitmap frame = ((ShadowCanvasSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder().frame();
            int[] at = new int[2];
            surface.getLocationInWindow(at);
            if (frame != null && surface.isShown()) {
                canvas.drawBitmap(frame, null, new Rect(at[0], at[1], at[0] + surface.getWidth(),
                        at[1] + surface.getHeight()), null);
            }
        }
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

/*
 * Checks how the push message service reacts to a delivered message in each notification mode
 * chosen on the settings screen, with the app in the background. In dialog mode the service
 * schedules one alarm at least two seconds ahead; when it fires, ShopappDispNotification shows the
 * latest message, and its positive button starts the splash. In notification mode no alarm is
 * scheduled: a notification is posted instead, and its content intent opens the splash.
 * setDialogMode must run before the service is set up, because it fixes the stored mode and leaves
 * no started screen.
 */
package apply2.demo04.fcm;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ToggleButton;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

import apply2.demo04.R;
import apply2.demo04.ShopappDispNotification;
import apply2.demo04.ShopappSetting;
import apply2.demo04.ShopappSplash;
import host.Devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopAppMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the settings screen, sets the notification mode with its toggle, and leaves the app for the background. */
    private void setDialogMode(boolean dialog) {
        ActivityController<ShopappSetting> setting = Robolectric.buildActivity(ShopappSetting.class).setup();
        ToggleButton toggle = setting.get().findViewById(R.id.tbNotification);
        // Clicks only when the toggle differs from the wanted mode, so the result does not depend
        // on what an earlier run saved.
        if (toggle.isChecked() != dialog) toggle.performClick();
        // Pausing and stopping the only screen leaves no started activity, which the service
        // treats as the app being in the background.
        setting.pause().stop(); // no screen of the app is left started: it is in the background
    }

    private static void deliver(ShopAppMessagingService service, String text) {
        // The payload holds a single "message" key, the field whose text the dialog shows.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", text)));
    }

    @Test
    public void dialogModeOpensTheLatestMessageInTheAppDialogTwoSecondsLater() throws Exception {
        setDialogMode(true);
        ShopAppMessagingService service = Robolectric.setupService(ShopAppMessagingService.class);
        long now = System.currentTimeMillis();

        deliver(service, "本日10時からセールです");
        deliver(service, "セールは19時までです");

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Two deliveries still leave one alarm, and the dialog later shows the second text, so a
        // new message replaces the pending one rather than adding to it.
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).getTriggerAtMs() >= now + 2000);
        // Nothing is due yet, because the trigger time is at least 2000 ms away.
        assertEquals(0, Devices.fireDueAlarms());
        // Sleeps on the real clock until the trigger time plus a 10 ms margin, because the alarm
        // was scheduled against System.currentTimeMillis.
        Thread.sleep(alarms.get(0).getTriggerAtMs() - System.currentTimeMillis() + 10);
        assertEquals(1, Devices.fireDueAlarms());
        Intent opened = shadowOf(app).getNextStartedActivity();
        ShopappDispNotification screen = Robolectric.buildActivity(ShopappDispNotification.class, opened).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("デモショップ", shadowOf(dialog).getTitle().toString());
        assertEquals("セールは19時までです", shadowOf(dialog).getMessage().toString());
        assertEquals("起動", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()); // the app was in the background
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShopappSplash.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationModePostsANotificationThatOpensTheApp() throws Exception {
        setDialogMode(false);
        ShopAppMessagingService service = Robolectric.setupService(ShopAppMessagingService.class);

        deliver(service, "本日10時からセールです");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        // The notification is looked up under the id R.string.app_name, the id it is posted with.
        Notification notification = shadowOf(manager).getNotification(R.string.app_name);
        assertNotNull(notification);
        assertEquals("お知らせ", manager.getNotificationChannel(notification.getChannelId()).getName().toString());
        assertEquals("デモショップ", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("お知らせがあります", notification.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent starts the splash, which the application's shadow records as
        // the next started activity.
        notification.contentIntent.send();
        assertEquals(ShopappSplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

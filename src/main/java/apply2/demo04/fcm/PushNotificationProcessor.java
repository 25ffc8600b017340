/*
 * Turns an incoming push message into either a delayed in-app dialog or a status-bar notification,
 * depending on a stored preference flag. process reads the "message" data entry and the dialog
 * flag. When the flag is 1, showNotificationDialog records a display flag and sets an alarm that
 * opens the message screen two seconds later with the text as an extra. Any other value makes
 * showNotification post a notification that opens the splash screen. Both paths use the context
 * and channel id fixed at construction.
 */
package apply2.demo04.fcm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import apply2.demo04.R;
import apply2.demo04.ShopappDispNotification;
import apply2.demo04.ShopappSplash;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;

import fenlelin.RLib.RPreferences;

class PushNotificationProcessor {

    private final Context context;
    private final String notificationChannelId;

    PushNotificationProcessor(Context context, String notificationChannelId) {
        this.context = context;
        this.notificationChannelId = notificationChannelId;
    }


    void process(RemoteMessage remoteMessage) {
        String messageText = remoteMessage.getData().get("message");
        // 設定
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // プリファレンス
        RPreferences pref = new RPreferences(context, context.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);

        // The default of 1 means a device that has never stored this flag takes the dialog path;
        // only a stored value other than 1 leads to a plain notification.
        int notificationDialogFlag = pref.GetPreferencesInt(context.getString(R.string.PRE_KEY_NOTIFICATION_DIALOG_FLAG), 1);
        if (notificationDialogFlag == 1) {
            showNotificationDialog(pref, messageText);
        } else {
            showNotification();
        }
    }

    // 2秒後に通知ダイアログ表示イベントを発生させる
    private void showNotificationDialog(RPreferences pref, String messageText) {
        // The display flag is written before the alarm is scheduled, so it is already 1 while the
        // alarm is pending, and it stays set even if no alarm service is found below.
        pref.SetPreferencesInt(context.getString(R.string.PRE_KEY_C2DM_DISP_FLAG), 1);

        Intent notifyIntent = new Intent(context, ShopappDispNotification.class);
        notifyIntent.putExtra(context.getString(R.string.INTENT_EXTRA_KEY_NOTIFICATION_MSG), messageText);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 with FLAG_UPDATE_CURRENT keeps a single PendingIntent slot, so a newer
        // message overwrites the text extra of one still waiting; showNotification uses request
        // code 0, a separate slot.
        PendingIntent notifyAlarmPendingIntent = PendingIntent.getActivity(context, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar pendingIntentTime = Calendar.getInstance();
        pendingIntentTime.setTimeInMillis(System.currentTimeMillis());
        // The trigger time is now plus 2000 ms, so a message handled at 12:00:00.000 opens the
        // screen at 12:00:02.000 wall-clock time.
        pendingIntentTime.add(Calendar.MILLISECOND, 2000);

        // 指定した時間後に処理をするインテント
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // Cancelling the matching PendingIntent first drops an alarm still pending from an
            // earlier message, so only the latest one fires; RTC does not wake a sleeping device,
            // so delivery then waits until it wakes.
            am.cancel(notifyAlarmPendingIntent);
            am.set(AlarmManager.RTC, pendingIntentTime.getTimeInMillis(), notifyAlarmPendingIntent);
        }
    }

    private void showNotification() {
        Intent intent = new Intent(context, ShopappSplash.class);
        // CLEAR_TOP finishes any activities above an existing splash instance, so tapping returns
        // to the start of the app rather than stacking a new splash on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId);
        builder.setTicker("お知らせがあります")
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("お知らせがあります")
                .setSmallIcon(R.drawable.icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        // R.string.app_name serves as the notification id, so each new message replaces the
        // previous notification instead of adding another.
        manager.notify(R.string.app_name, notification);
    }

}

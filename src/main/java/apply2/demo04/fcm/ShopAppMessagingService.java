/*
 * Firebase messaging service that makes sure the default notification channel exists when the
 * service is created, then hands every received message to a PushNotificationProcessor bound to
 * that channel id. onMessageReceived relies on onCreate having run first, because the processor
 * field is only assigned there.
 */
package apply2.demo04.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import apply2.demo04.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

public class ShopAppMessagingService extends FirebaseMessagingService {

    private PushNotificationProcessor processor;

    @Override
    public void onCreate() {
        super.onCreate();
        final String defaultNotificationChannelId = getString(R.string.default_notification_channel_id);
        // The channel is created before the processor exists, so any notification posted on
        // Android O or later has a channel to attach to.
        createNotificationChannelUnlessExists(defaultNotificationChannelId);

        processor = new PushNotificationProcessor(this, defaultNotificationChannelId);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        processor.process(remoteMessage);

        Timber.d("received");
    }

    private void createNotificationChannelUnlessExists(String channelId) {
        // Notification channels exist only from API 26, so older devices have nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        NotificationChannel channel = manager.getNotificationChannel(channelId);
        // An existing channel is left as it is, so its name, description and importance, including
        // any change the user made, are not overwritten.
        if (channel != null) return;
        channel = new NotificationChannel(
                channelId,
                getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(getString(R.string.default_notification_channel_description));
        manager.createNotificationChannel(channel);
    }
}

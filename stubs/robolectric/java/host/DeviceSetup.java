// The host's part: what every device has, given before the app is set up, for each test and for the
// start alike: an ANDROID_ID; the media store (content://media, host.MediaStoreProvider) and the
// storage's usual folders; media that plays (a MediaPlayer given media prepares, plays and completes
// after a short playing time). Alarms fire through host.Devices.fireDueAlarms. Robolectric runs it
// through its TestEnvironmentLifecyclePlugin hook (registered in META-INF/services) before it creates
// the application; what it sets here Robolectric's shadows reset after each test.
package host;

import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.TempDirectory;

import java.nio.file.Path;

public class DeviceSetup implements TestEnvironmentLifecyclePlugin {
    /** The device's ANDROID_ID, a 64-bit number in hex as on a device. */
    private static final String ANDROID_ID = "3f2a9c1d7e5b4a60";

    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID);

        // Robolectric's own media provider refuses the file paths (_data) that apps targeting SDK 28 register.
        System.setProperty("robolectric.installFakeMediaProvider", "false");
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());
        Path storage = new TempDirectory("storage").create("emulated-0");
        for (String folder : new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_DOWNLOADS}) {
            storage.resolve(folder).toFile().mkdirs();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);

        ShadowMediaPlayer.setMediaInfoProvider(media -> new ShadowMediaPlayer.MediaInfo());
    }
}

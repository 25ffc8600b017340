// The host's part: what a device's Bluetooth LE radio gives the app, here given through Robolectric's shadows.
package host;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * iBeacon advertisements for the app's LE scans. {@link #turnOn()} gives the device the LE feature
 * and switches Bluetooth on, as a phone with Bluetooth on has; {@link #advertise} hands every LE scan
 * callback registered with the adapter (BluetoothAdapter.startLeScan) one advertisement, as the radio
 * does when a beacon is in range.
 */
public final class Beacons {
    private Beacons() {}

    public static void turnOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
    }

    /**
     * The scan record of an iBeacon: flags, then Apple's manufacturer data 4C 00 02 15 with the UUID,
     * major and minor (big endian) and the measured power, zero-padded to 62 bytes as delivered.
     */
    public static byte[] record(String uuid, int major, int minor) {
        UUID u = UUID.fromString(uuid);
        return ByteBuffer.allocate(62)
                .put(new byte[] {2, 0x01, 0x06, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15})
                .putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) -59)
                .array();
    }

    /** Delivers one advertisement to the scans running now; returns how many scans got it. */
    public static int advertise(String uuid, int major, int minor, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A copy: a scan that finds what it looks for stops itself while being called.
        ArrayList<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            scan.onLeScan(adapter.getRemoteDevice("00:1B:DC:0F:2A:01"), rssi, record(uuid, major, minor));
        }
        return scans.size();
    }
}

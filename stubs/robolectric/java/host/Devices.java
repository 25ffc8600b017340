// The host's part: the input a device would give the app (a camera frame, an iBeacon advertisement,
// a location) and its alarm service, handed to the app through Robolectric's shadows. Used by the start (host.Start) and
// by tests; the app's own classes read these devices as they would on a phone.
package host;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import host.shadows.ShadowOpenedCamera;

import static org.robolectric.Shadows.shadowOf;

public final class Devices {

    private Devices() {
    }

    // ---- camera ----

    /** A picture of a QR code holding the text (UTF-8), as a camera would see it (black on white). */
    public static Bitmap qrCode(String text, int width, int height) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException e) {
            throw new IllegalArgumentException("no QR code for " + text, e);
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Shows a QR code of the text to the camera of the screen: see {@link #cameraFrame}. */
    public static boolean qrFrame(String text) {
        Camera.Size size = previewSize();
        return size != null && cameraFrame(qrCode(text, size.width, size.height));
    }

    /** Shows the picture in the image file to the camera of the screen: see {@link #cameraFrame}. */
    public static boolean imageFrame(String file) throws IOException {
        byte[] bytes = Files.readAllBytes(Paths.get(file));
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (picture == null) {
            throw new IllegalArgumentException("not an image: " + file);
        }
        return cameraFrame(picture);
    }

    /**
     * Delivers the picture as one NV21 preview frame, of the preview size, to the camera the app has
     * opened (once its preview surface exists, which the host's surface shadow creates). Returns
     * false when the app has no camera open.
     */
    public static boolean cameraFrame(Bitmap picture) {
        Camera camera = ShadowOpenedCamera.opened();
        if (camera == null) {
            return false;
        }
        ((ShadowOpenedCamera) Shadow.extract(camera)).see(picture);
        return true;
    }

    private static Camera.Size previewSize() {
        Camera camera = ShadowOpenedCamera.opened();
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }


    // ---- Bluetooth LE ----

    /** Gives the device Bluetooth LE: the system feature on and the adapter enabled. */
    public static void bluetoothLe() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(true);
    }

    /**
     * The scan record of an iBeacon advertisement: the flags, then Apple's manufacturer data
     * (4C 00 02 15, the UUID, major and minor big endian, the measured power).
     */
    public static byte[] iBeaconRecord(String uuid, int major, int minor) {
        UUID id = UUID.fromString(uuid);
        byte[] record = new byte[62];
        int i = 0;
        record[i++] = 0x02;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = 0x1A;
        record[i++] = (byte) 0xFF;
        record[i++] = 0x4C;
        record[i++] = 0x00;
        record[i++] = 0x02;
        record[i++] = 0x15;
        for (int b = 7; b >= 0; b--) {
            record[i++] = (byte) (id.getMostSignificantBits() >>> (8 * b));
        }
        for (int b = 7; b >= 0; b--) {
            record[i++] = (byte) (id.getLeastSignificantBits() >>> (8 * b));
        }
        record[i++] = (byte) (major >> 8);
        record[i++] = (byte) major;
        record[i++] = (byte) (minor >> 8);
        record[i++] = (byte) minor;
        record[i] = (byte) -59;
        return record;
    }

    /**
     * Hands an iBeacon advertisement (uuid, major, minor, rssi) to every LE scan callback the app has
     * registered with BluetoothAdapter.startLeScan. Returns how many callbacks got it.
     */
    public static int beacon(String uuid, int major, int minor, int rssi) {
        BluetoothAdapter adapter = adapter();
        byte[] record = iBeaconRecord(uuid, major, minor);
        List<BluetoothAdapter.LeScanCallback> callbacks = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback callback : callbacks) {
            callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), rssi, record);
        }
        return callbacks.size();
    }

    private static BluetoothAdapter adapter() {
        Context context = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    // ---- location ----

    /**
     * Puts the device at (lat, lng): the GPS and network providers on, the location their last known
     * one, and reported to the listeners the app has registered.
     */
    public static void location(double lat, double lng) {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(10f);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).setLastKnownLocation(provider, location);
            shadowOf(manager).simulateLocation(location);
        }
    }

    // ---- alarms ----

    /**
     * Fires the alarms that have come due, as the alarm service does: an RTC alarm by the wall clock,
     * the others by the time since boot. Returns how many fired.
     */
    public static int fireDueAlarms() {
        int fired = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (untilDue(alarm) <= 0) {
                alarms().fireAlarm(alarm);
                fired++;
            }
        }
        return fired;
    }

    /** The time in ms until the next alarm comes due; Long.MAX_VALUE when none is set. */
    public static long nextAlarmIn() {
        long next = Long.MAX_VALUE;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            next = Math.min(next, untilDue(alarm));
        }
        return next;
    }

    private static long untilDue(ShadowAlarmManager.ScheduledAlarm alarm) {
        boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
        return alarm.getTriggerAtMs() - (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime());
    }

    private static ShadowAlarmManager alarms() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }
}

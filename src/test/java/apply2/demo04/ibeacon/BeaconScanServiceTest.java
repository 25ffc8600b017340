/*
 * Tests BeaconScanService with the server's point beacons (major 1) and geofence beacons (major
 * 2), as simulated beacon sightings on a Bluetooth LE device. startService builds the service as
 * the splash starts it and waits until both beacon lists have arrived, so sightings in the tests
 * can be matched. A point sighting starts GetShopPointDialogActivity, which credits points. A
 * geofence sighting counts the visit, starts BeaconGeofenceNotificationDialogActivity and sends
 * the visit to the server, keeping it locally until sent. setUser writes the user id and visit
 * count into the ResourceManager2 preferences, which the service and dialogs read.
 */
package apply2.demo04.ibeacon;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import apply2.demo04.ShopappSplash;
import apply2.demo04.TestServer;
import apply2.demo04.dialog.BeaconGeofenceNotificationDialogActivity;
import apply2.demo04.dialog.GetShopPointDialogActivity;
import apply2.demo04.ibeacon.database.BeaconUserVisitInfoDatabase;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.structure.St_iBeacon;
import apply2.demo04.structure.St_iBeaconGeoFence;
import contentserver.ContentServer;
import host.Devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan service with the server's point (major 1) and geofence (major 2) beacons. */
@RunWith(RobolectricTestRunner.class)
public class BeaconScanServiceTest {
    /**
     * SHOP is the entrance beacon's UUID, seen with major 1 minor 1 for points and major 2 minor 1
     * for the geofence. REGISTER is the register's, seen with major 1 minor 2.
     */
    public static final String SHOP = "4F1C2A7E-8B3D-4E5F-9A60-7C2D1E0B3A58";
    public static final String REGISTER = "0E6D4B2A-9C17-4F3E-B850-3A1D7C6E2F94";

    private ContentServer server;
    private Application app;
    private final ResourceManager2 resources = ResourceManager2.GetInstance();

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Initialization must come before the service starts, because it reads the preference
        // data; bluetoothLe then provides the device's Bluetooth LE for scanning.
        resources.Initialize(app.getApplicationContext()); // as the splash does before starting the service
        Devices.bluetoothLe();
    }

    /** The service as the splash's startService starts it, once it has the server's beacon lists. */
    public static ServiceController<BeaconScanService> startService(Application app) throws InterruptedException {
        ServiceController<BeaconScanService> service = Robolectric
                .buildService(BeaconScanService.class, new Intent(app, BeaconScanService.class)).create().startCommand(0, 1);
        BeaconHelper lists = service.get().m_beaconHelper;
        TestServer.waitFor(() -> lists.GetPointBeacon() != null && lists.GetGeofenceBeacon() != null);
        return service;
    }

    private void setUser(String userId, int visits) {
        ResourceManager2.StPreferenceData prefs = resources.GetPreferenceData();
        prefs.user_id = userId;
        prefs.my_visit_count = visits;
        // Committing persists the edited preferences, so the service and dialogs see the new user
        // and visit count.
        resources.CommitPreferenceData();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reads the message view of the latest AlertDialog directly.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aPointBeaconOpensTheDialogThatCreditsItsPoints() throws Exception {
        startService(app);

        assertEquals(1, Devices.beacon(SHOP, 1, 1, -35));
        Intent dialog = nextStarted();
        assertEquals(GetShopPointDialogActivity.class.getName(), dialog.getComponent().getClassName());
        Robolectric.buildActivity(GetShopPointDialogActivity.class, dialog).setup();

        // 10 points are credited to both the current and the all-time totals.
        assertEquals("10 pt獲得しました！", dialogMessage());
        assertEquals(10, resources.GetPreferenceData().getBeaconPoint());
        assertEquals(10, resources.GetPreferenceData().getBeaconPointAllTime());
    }

    @Test
    public void thePointDialogTurnedCreditsItsPointsOnceAndClosesOnOk() throws Exception {
        startService(app);
        Devices.beacon(SHOP, 1, 1, -35);
        ActivityController<GetShopPointDialogActivity> dialog =
                Robolectric.buildActivity(GetShopPointDialogActivity.class, nextStarted()).setup();

        // After recreation the total is still 10, so the dialog credits its points only once.
        dialog.recreate();   // the device is turned
        assertEquals(10, resources.GetPreferenceData().getBeaconPoint());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.get().isFinishing());
    }

    @Test
    public void aGeofenceBeaconCountsTheVisitShowsItsMessageAndSendsTheVisit() throws Exception {
        setUser("geofence-user", 0);
        startService(app);

        Devices.beacon(SHOP, 2, 1, -60);
        Intent dialog = nextStarted();
        assertEquals(BeaconGeofenceNotificationDialogActivity.class.getName(), dialog.getComponent().getClassName());
        Robolectric.buildActivity(BeaconGeofenceNotificationDialogActivity.class, dialog).setup();

        // The visit count goes from 0 to 1 when the dialog is shown.
        assertEquals(1, resources.GetPreferenceData().my_visit_count);
        assertTrue(dialogMessage().startsWith("ご来店ありがとうございます。"));
        // The visit reaches the server asynchronously, so the test waits; the recorded visit
        // starts with today's date.
        TestServer.waitFor(() -> server.store().visits("geofence-user").size() == 1);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertTrue(server.store().visits("geofence-user").get(0).startsWith(today));
        List<Map<String, String>> sent = server.received("api/visit-info.php");
        assertEquals("3f2a9c1d7e5b4a60", sent.get(sent.size() - 1).get("token"));   // the device id
        // Once sent, the visit is removed from the local database.
        TestServer.waitFor(() -> new BeaconUserVisitInfoDatabase(app).selectAll().isEmpty());
    }

    @Test
    public void aVisitNotSentIsSentAtTheNextLaunch() throws Exception {
        setUser("", 0);   // not registered yet: the visit is only kept
        startService(app);
        Devices.beacon(SHOP, 2, 1, -60);
        // With no user id the visit is only kept as one local row.
        assertEquals(1, new BeaconUserVisitInfoDatabase(app).selectAll().size());

        setUser("flush-user", 1);
        // Creating the splash sends the kept visit under the now-registered user and empties the
        // local database.
        Robolectric.buildActivity(ShopappSplash.class).create();

        TestServer.waitFor(() -> server.store().visits("flush-user").size() == 1);
        TestServer.waitFor(() -> new BeaconUserVisitInfoDatabase(app).selectAll().isEmpty());
    }

    // ---- the rules ----

    @Test
    public void aPointBeaconGivesItsPointsOnceADay() throws Exception {
        ServiceController<BeaconScanService> service = startService(app);
        Devices.beacon(SHOP, 1, 1, -35);
        // A second sighting on the same day starts no dialog.
        assertEquals(10, nextStarted().getIntExtra("KEY_POINT", 0));
        Devices.beacon(SHOP, 1, 1, -35);
        assertNull(nextStarted());

        // The day of the last display outlives the service.
        service.destroy();
        // After the service is restarted the sighting is still suppressed, because the day of the
        // last display is read back from the database.
        service = startService(app);
        Devices.beacon(SHOP, 1, 1, -35);
        assertNull(nextStarted());

        // A day later.
        St_iBeacon entrance = service.get().m_beaconHelper.GetPointBeacon().get(0);
        // Setting the display date to yesterday in yyyy/MM/dd and writing it with updateDisplayed
        // makes the next service treat the beacon as not yet shown today.
        entrance.datetime = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 86400000L));
        BeaconDataBaseOpenHelper db = new BeaconDataBaseOpenHelper(app);
        db.updateDisplayed(db.getWritableDatabase(), entrance);
        service.destroy();
        startService(app);
        Devices.beacon(SHOP, 1, 1, -35);
        assertEquals(10, nextStarted().getIntExtra("KEY_POINT", 0));
    }

    @Test
    public void theVisitCountChoosesTheGeofenceMessage() throws Exception {
        St_iBeaconGeoFence entrance = startService(app).get().m_beaconHelper.GetGeofenceBeacon().get(0);

        List<String> shown = new ArrayList<>();
        // For each visit number v the count is set to v − 1 and the last visit date is moved far
        // back, so only the visit count decides which message, if any, is shown.
        for (int visit : new int[] {1, 2, 4, 5, 6}) {
            setUser("", visit - 1);
            entrance.datetime = "1970/01/01";   // a day after the last visit
            Devices.beacon(SHOP, 2, 1, -60);
            Intent dialog = nextStarted();
            shown.add(dialog == null ? null : dialog.getStringExtra("KEY_TITLE"));
        }
        // Message 2 repeats (it loops) until visit 5; message 5 does not loop.
        assertEquals(Arrays.asList("1回目のご来店", "2回目以降のご来店", "2回目以降のご来店", "5回目のご来店", null), shown);
    }

    @Test
    public void aBeaconIsTakenAboveTheThresholdOfItsOwnEntry() throws Exception {
        startService(app);

        // Thresholds are per entry and strict: -40 is not taken at the entrance and -39 is. At the
        // register -80 is not taken, while -79 is and gives 5 points.
        Devices.beacon(SHOP, 1, 1, -40);      // the entrance: above -40 only
        assertNull(nextStarted());
        Devices.beacon(SHOP, 1, 1, -39);
        assertEquals(10, nextStarted().getIntExtra("KEY_POINT", 0));

        Devices.beacon(REGISTER, 1, 2, -80);  // the register, with its own UUID: above -80
        assertNull(nextStarted());
        Devices.beacon(REGISTER, 1, 2, -79);
        assertEquals(5, nextStarted().getIntExtra("KEY_POINT", 0));
    }
}

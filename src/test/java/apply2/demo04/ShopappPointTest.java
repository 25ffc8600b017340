/*
 * Robolectric tests for the point screen, run against the shared test server's menu and its
 * "point" module. open() turns GPS on, starts the screen and waits for its two prize rows. fix()
 * feeds a simulated GPS location a given distance north of a fixed coordinate and drains the main
 * looper. getPoint() and ok() press the get-points button and the positive button of the latest
 * dialog. The first test earns 100 points and spends them on a prize. The second test sets the
 * last-award time in the app's preferences to check the distance and three-hour rules.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;
import fenlelin.RLib.RPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappPointTest {
    /**
     * Milliseconds in an hour (60 × 60 × 1000); it is a long so that products such as 90 × 24 ×
     * HOUR don't overflow int arithmetic.
     */
    private static final long HOUR = 3600000L;

    /** The point screen opened from the menu, with the location service on; waits for its prizes. */
    private static ShopappPoint open(Activity menu, DocMenuInfo module) throws Exception {
        // GPS is switched on before the point screen is started from the menu.
        shadowOf(menu.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShopappPoint point = TestServer.start(TestServer.tap(menu, module));
        ViewGroup prizes = point.findViewById(R.id.llReleasePointItem);
        // The prizes come from the content request, so the rows appear only after it returns; the
        // tests expect exactly two prizes.
        TestServer.waitFor(() -> prizes.getChildCount() == 2);
        return point;
    }

    /** A location fix this many metres north of the main shop (the first shop on the map). */
    private static void fix(ShopappPoint point, double metres) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // One degree of latitude is taken as 111,000 m, so 20 m adds about 0.00018° and 49 m about
        // 0.00044°; the longitude stays fixed, so the offset is purely northward.
        here.setLatitude(35.6812 + metres / 111000);
        here.setLongitude(139.7671);
        // Stamped with the current time, as a live fix would be.
        here.setTime(System.currentTimeMillis());
        ShadowLocationManager location = shadowOf(point.getSystemService(LocationManager.class));
        location.simulateLocation(here);
        // Runs the location callback and whatever UI it posts before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String points(ShopappPoint point) {
        return ((TextView) point.findViewById(R.id.tvPoint)).getText().toString();
    }

    private static void getPoint(ShopappPoint point) {
        point.findViewById(R.id.llPointGet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void ok() {
        // Needs a dialog to be showing, because getLatestAlertDialog() gives null when none has
        // been shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVisitAtTheShopEarnsPointsThatAPrizeTakes() throws Exception {
        ContentServer server = TestServer.get();
        Activity menu = TestServer.menuScreen();
        ShopappPoint point = open(menu, TestServer.menu(menu).get("point"));

        List<Map<String, String>> sent = server.received("api/contents.php");
        // The last contents request must carry modid "point", which checks that the screen asked
        // for its own module.
        assertEquals("point", sent.get(sent.size() - 1).get("modid"));
        assertEquals("0", points(point));
        View drink = ((ViewGroup) point.findViewById(R.id.llReleasePointItem)).getChildAt(0);
        assertEquals("必要ポイント【 100 pt 】", ((TextView) drink.findViewById(R.id.tvPoint)).getText().toString());
        assertEquals("ドリンク1杯無料", ((TextView) drink.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("1回のご来店につき1枚まで", ((TextView) drink.findViewById(R.id.tvTadashiWrite)).getText().toString());
        // The expected expiry is today plus 90 days: 90 × 24 × 3,600,000 = 7,776,000,000 ms,
        // formatted with the same pattern the row shows.
        String term = new SimpleDateFormat("有効期限 : yyyy年MM月dd日").format(new Date(System.currentTimeMillis() + 90 * 24 * HOUR));
        assertEquals(term, ((TextView) drink.findViewById(R.id.tvTerm)).getText().toString());
        // Waits for the first prize's image to be fetched from the server.
        TestServer.waitFor(() -> server.received().contains("GET resource/file/1001/point/drink.png"));

        getPoint(point);
        // Pressing the button first asks for a location, and the toast shows that request; no
        // points are given until a fix arrives.
        assertEquals("現在地を取得しています", ShadowToast.getTextOfLatestToast());
        // A fix 20 m from the shop is close enough, so the count goes from 0 to 100 and a dialog
        // reports the points received.
        fix(point, 20);
        assertEquals("100", points(point));
        assertEquals("100 pt 取得しました", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ok();

        View cake = ((ViewGroup) point.findViewById(R.id.llReleasePointItem)).getChildAt(1);
        // With 100 points, releasing the second prize is refused with a toast that says there are
        // not enough points.
        cake.findViewById(R.id.btnPointRelease).performClick();
        assertEquals("ポイントが足りません", ShadowToast.getTextOfLatestToast());
        drink.findViewById(R.id.btnPointRelease).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Only the start of the confirmation message is fixed, so startsWith is used.
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("100 pt 消費します"));
        ok();
        // Confirming the release spends the drink's 100 points, which leaves 0.
        assertEquals("0", points(point));
    }

    @Test
    public void pointsComeOnlyNearTheShopAndThreeHoursAfterTheLastOnes() throws Exception {
        Activity menu = TestServer.menuScreen();
        DocMenuInfo module = TestServer.menu(menu).get("point");
        RPreferences prefs = new RPreferences(menu, menu.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
        // The menu's ctime is the app's now.
        long now = prefs.GetPreferencesLong(menu.getString(R.string.PRE_KEY_APP_KIDOU_DATE), 0);
        // The saved launch time must lie within a minute of the clock, because the offsets below
        // are counted from it.
        assertTrue(Math.abs(System.currentTimeMillis() - now) < 60000);
        String last = menu.getString(R.string.PRE_KEY_PRE_POINT_ADD_DATE);
        ShopappPoint point = open(menu, module);

        // Exactly three hours after the last points: too soon.
        prefs.SetPreferencesLong(last, now - 3 * HOUR);
        // Elapsed time is exactly 3 h and the request is refused, so the rule needs strictly more
        // than three hours.
        getPoint(point);
        assertEquals("連続してポイント取得はできません", ShadowToast.getTextOfLatestToast());

        // A little later, but four fixes 80 m away: no points.
        prefs.SetPreferencesLong(last, now - 3 * HOUR - 1000);
        getPoint(point);
        // Every fix lies 80 m out, beyond the accepted radius, and after them the screen gives up
        // with a failure dialog and no points.
        for (int i = 0; i < 4; i++) {
            fix(point, 80);
        }
        assertEquals("0", points(point));
        assertEquals("ポイント取得失敗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ok();

        // At 50 m: points, and none again until the next menu comes three hours later.
        getPoint(point);
        // 49 m is just inside the 50 m limit.
        fix(point, 49);
        assertEquals("100", points(point));
        // The award stores the app's launch time (now), not the clock time, as the new last-award
        // time.
        assertEquals(now, prefs.GetPreferencesLong(last, 0));
        ok();
        // The last award is now at now, so a second request straight away is refused again.
        getPoint(point);
        assertEquals("連続してポイント取得はできません", ShadowToast.getTextOfLatestToast());
    }
}

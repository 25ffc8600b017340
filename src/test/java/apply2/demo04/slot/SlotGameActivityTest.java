package apply2.demo04.slot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.ShopappPrivilegeInfo;
import apply2.demo04.TestServer;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.repository.AppInfoRepository;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlotGameActivityTest {
    /**
     * The same server is used by every test in this JVM, so its store and its received requests
     * outlive a single test.
     */
    private ContentServer server;
    /**
     * A bare activity that stands in for the menu: openFromMenu launches the slot from it and
     * returns the intent that was started.
     */
    private Activity menu;
    /**
     * Number of usage reports the server already held when this test began; usage() skips that
     * many.
     */
    private int earlierReports;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        menu = Robolectric.buildActivity(Activity.class).setup().get();
        earlierReports = server.received("api/app-usage.php").size();
    }

    @After
    public void tearDown() {
        // Cleared so that a later test which sets no hit rate gets the server's own value, not
        // this test's 100 or 0.
        server.store().unset("slotHitRate");
    }

    /** The app info as the splash loads it, then the slot tapped in the menu: the intent started. */
    private Intent tap() throws Exception {
        // Loads the app info first, as the splash does. The last test skips this step, which
        // leaves the slot info missing.
        TestServer.loadAppInfo(new AppInfoRepository.Request(true, true));
        Intent intent = TestServer.openFromMenu(menu, "slot");
        assertEquals(SlotGameActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ActivityController<SlotGameActivity> start() throws Exception {
        // setup() runs create, start and resume and makes the window visible, so any dialog shown
        // on opening is already up when this returns.
        return Robolectric.buildActivity(SlotGameActivity.class, tap()).setup();
    }

    private SlotGameActivity open() throws Exception {
        return start().get();
    }

    private static String coins(SlotGameActivity slot) {
        return ((TextView) slot.findViewById(R.id.coin_text)).getText().toString();
    }

    private static void press(SlotGameActivity slot, int button) {
        long now = SystemClock.uptimeMillis();
        View v = slot.findViewById(button);
        // Sends a raw down/up pair at (1,1) with one timestamp instead of calling performClick, so
        // listeners that react to touch events see the press.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Presses START, lets the reels roll a while, presses STOP and runs until the reels stand. */
    private static void spin(SlotGameActivity slot) {
        press(slot, R.id.StartButton);
        // 60 ticks of 16 ms keep the reels turning for about 0.96 s before STOP is pressed.
        idle(60);
        press(slot, R.id.StopButton);
        // 1500 ticks (24 s) leave ample time for the reels to stand and for any result dialog to
        // appear.
        idle(1500);
    }

    private static void idle(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each tick moves the main looper's clock 16 ms, about one frame, and runs whatever
            // has fallen due, so animations advance in steps rather than jumping.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** This test's usage reports: those the server got before it (other tests in this JVM) are skipped. */
    private List<String> usage() {
        String device = ((App) RuntimeEnvironment.getApplication()).getResourceReader().GetDeviceID();
        // Skipping by count works because reports are kept in arrival order. The device filter
        // keeps only this app's reports, and each report is reduced to its event name.
        return server.received("api/app-usage.php").stream().skip(earlierReports)
                .filter(p -> device.equals(p.get("devid"))).map(p -> p.get("event")).collect(Collectors.toList());
    }

    @Test
    public void aSpinAtHitRate100WinsWithTheApplauseThenListsThePrizesAndOpensOne() throws Exception {
        // Set before start() so the activity can read it when it opens.
        server.store().set("slotHitRate", "100");
        ActivityController<SlotGameActivity> game = start();
        SlotGameActivity slot = game.get();
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        // On the first open of the day the welcome dialog announces the bonus, and the coins then
        // show 10.
        assertEquals("本日のボーナスコインは10枚です。", shadowOf(welcome).getMessage().toString());
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("10", coins(slot));

        spin(slot);

        // A spin costs one coin, so 10 becomes 9.
        assertEquals("9", coins(slot));
        // HitJudge gives -1 on a loss, so any other value means the reels lined up.
        int centre = slot.m_sgsv.HitJudge();
        assertNotEquals(-1, centre);
        AlertDialog applause = slot.m_HitDialog;
        assertTrue(applause.isShowing());
        assertEquals("大当たり！", shadowOf(applause).getTitle().toString());
        assertEquals("おめでとうございます！レジでこの画面をお見せください。", shadowOf(applause).getMessage().toString());
        // Reports go out asynchronously, so the test waits for play_slot. open_slot must come
        // first among this test's events.
        TestServer.waitFor(() -> usage().contains("play_slot"));
        assertEquals("open_slot", usage().get(0));

        // OK on the applause dialog finishes the slot and starts the prize list.
        applause.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(slot::isFinishing);
        // Destroyed before the list activity is built, as leaving the screen would do.
        game.pause().stop().destroy();
        Intent prizes = shadowOf(slot).getNextStartedActivity();
        assertEquals(ShopappPrivilegeInfo.class.getName(), prizes.getComponent().getClassName());
        ShopappPrivilegeInfo list = Robolectric.buildActivity(ShopappPrivilegeInfo.class, prizes).setup().get();
        ListView rows = list.findViewById(R.id.activity_privilege_lv);
        // The list gets its adapter only once the contents request has returned.
        TestServer.waitFor(() -> rows.getAdapter() != null);
        // The prize list queries the contents API with module slot and app id 1001.
        Map<String, String> asked = server.received("api/contents.php").stream()
                .filter(p -> "slot".equals(p.get("modid"))).findFirst().get();
        assertEquals("1001", asked.get("appid"));
        assertEquals(2, rows.getAdapter().getCount());
        // Without this call the ListView has no child views to read.
        shadowOf(rows).populateItems();
        assertEquals("ソフトドリンク1杯無料", ((TextView) rows.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        // Position 1 is the second prize. Its detail screen shows that prize's title and
        // description.
        shadowOf(rows).performItemClick(1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        SlotGamePrivilegeDetailActivity prize =
                Robolectric.buildActivity(SlotGamePrivilegeDetailActivity.class, detail).setup().get();
        assertEquals("お会計から100円引き", ((TextView) prize.findViewById(R.id.title)).getText().toString());
        assertEquals("1回のお会計につき1枚までご利用いただけます。",
                ((TextView) prize.findViewById(R.id.description)).getText().toString());
        ImageView image = prize.findViewById(R.id.image);
        // The image loads asynchronously, so time is let pass until a drawable is set.
        TestServer.waitWhileTimePasses(() -> image.getDrawable() != null);

        // Having won, the slot opened again from the menu goes straight to the prizes.
        SlotGameActivity again = Robolectric.buildActivity(SlotGameActivity.class, tap()).create().get();
        // Only create() is run. The activity is already finishing and has forwarded to the prizes,
        // so the win must be remembered across activity instances.
        assertTrue(again.isFinishing());
        assertEquals(ShopappPrivilegeInfo.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void atHitRate0ASpinLosesAndTheLotteryNeverLinesUpThreeSymbols() throws Exception {
        server.store().set("slotHitRate", "0");
        SlotGameActivity slot = open();

        spin(slot);

        assertEquals("9", coins(slot));
        assertEquals(-1, slot.m_sgsv.HitJudge());
        // The hit dialog exists but stays hidden.
        assertFalse(slot.m_HitDialog.isShowing());
        // The lottery of each spin, drawn many times: reels 1 and 2 may match, reel 3 never with them.
        int[] drawn = slot.m_sgsv.m_aSettingImageIndex;
        for (int i = 0; i < 5000; i++) {
            slot.m_sgsv.InitializeAnimation(SlotGameAnimationDef.Type.ENDING);
            // Any draw that lines up all three symbols fails the test; with 5000 draws, a rare one
            // is likely to show.
            assertFalse(drawn[0] == drawn[1] && drawn[1] == drawn[2]);
        }
    }

    @Test
    public void theDailyBonusSetsTheServersCoinsOncePerTokyoDay() throws Exception {
        // Days are Tokyo's wherever the device is: here far east of Tokyo (UTC+14), then far west (UTC-12).
        ActivityController<SlotGameActivity> first = startIn("Etc/GMT-14");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        press(first.get(), R.id.StartButton);
        // START alone spends the coin: 10 becomes 9.
        assertEquals("9", coins(first.get()));
        first.pause().stop().destroy();

        // Reset so that a null latest dialog below proves no dialog was shown.
        ShadowAlertDialog.reset();
        ActivityController<SlotGameActivity> sameDay = startIn("Etc/GMT-14");
        // Same Tokyo day: no bonus dialog, and the coins stay at 9 instead of going back to 10.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("9", coins(sameDay.get()));
        sameDay.pause().stop().destroy();

        // Yesterday in Tokyo. The month is written as Calendar gives it, which is zero-based.
        Calendar yesterday = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The stored login date. Setting it to yesterday makes the next open look like a new day.
        RuntimeEnvironment.getApplication().getSharedPreferences("eda.shopapp.app.demo04.kb", Context.MODE_PRIVATE)
                .edit().putInt("LOGIN_YEAR", yesterday.get(Calendar.YEAR))
                .putInt("LOGIN_MONTH", yesterday.get(Calendar.MONTH))
                .putInt("LOGIN_DAY", yesterday.get(Calendar.DAY_OF_MONTH)).commit();
        SlotGameActivity nextDay = startIn("Etc/GMT+12").get();
        assertEquals("本日のボーナスコインは10枚です。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The bonus sets the coins to 10 rather than adding to them: 9 becomes 10, not 19.
        assertEquals("10", coins(nextDay));
    }

    @Test
    public void openedWhileTheSlotInfoIsMissingTheSavedCoinsStay() throws Exception {
        ActivityController<SlotGameActivity> first = start();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Spending one coin makes the saved count, 9, differ from the bonus amount of 10.
        press(first.get(), R.id.StartButton);
        assertEquals("9", coins(first.get()));
        first.pause().stop().destroy();

        // Drops the slot info from the shared holder. Opening straight from the menu without tap()
        // keeps it missing.
        ResourceManager2.GetInstance().GetAppHoldData().setSlotInfo(null);
        ActivityController<SlotGameActivity> failed = Robolectric.buildActivity(SlotGameActivity.class,
                TestServer.openFromMenu(menu, "slot")).setup();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("情報の取得に失敗しました", shadowOf(error).getTitle().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted before the test checks that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed.get().isFinishing());
        failed.pause().stop().destroy();

        // A fresh open reloads the info. The coins are still 9: neither reset nor topped up again
        // on the same day.
        assertEquals("9", coins(open()));
    }

    /** Opens the slot on a device set to the time zone. */
    private ActivityController<SlotGameActivity> startIn(String zone) throws Exception {
        // The intent is made before the zone changes, so only the activity's own setup runs in the
        // chosen zone.
        Intent intent = tap();
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        try {
            // setup() runs onCreate through onResume here, so any date logic in them sees the
            // chosen zone.
            return Robolectric.buildActivity(SlotGameActivity.class, intent).setup();
        } finally {
            // Restored even when setup throws, so later tests run in the JVM's usual zone.
            TimeZone.setDefault(before);
        }
    }
}

/*
 * Robolectric tests for the pachi-slot screen opened from the menu. Each test loads the app info
 * as the splash does, taps the "pachi" menu entry, and builds whatever activity that intent names.
 * The first test plays real spins against the game's own timer at a server rate of 100, then
 * follows the hit dialog into the privilege list and detail pages. The second cancels that timer
 * and drives a PachiSlotManager by hand, feeding it hit and no-hit events and reading the symbols
 * each reel stops on. Usage reports are counted from setUp on, so reports sent earlier in the same
 * JVM are not counted.
 */
package apply2.demo04.pachi_slot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.TestServer;
import apply2.demo04.pachi_slot.event.Event;
import apply2.demo04.pachi_slot.event.FormerSlotEvent;
import apply2.demo04.repository.AppInfoRepository;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappPachiSlotActivityTest {
    private ContentServer server;
    private Activity menu;
    private int earlierReports;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        menu = Robolectric.buildActivity(Activity.class).setup().get();
        // Reports already on the server when this test starts; usage() skips that many.
        earlierReports = server.received("api/app-usage.php").size();
    }

    @After
    public void tearDown() {
        // The rate is set per test on the shared server store; removing it keeps a rate of 100
        // from carrying over into later tests.
        server.store().unset("pachiRate");
    }

    /** The app info as the splash loads it, then the pachi-slot tapped in the menu: the intent started. */
    private Intent tap() throws Exception {
        TestServer.loadAppInfo(new AppInfoRepository.Request(true, true));
        return TestServer.openFromMenu(menu, "pachi");
    }

    /**
     * Fails early if the menu routed the tap somewhere other than the slot screen; after a hit the
     * same tap goes to the privilege list instead.
     */
    private ShopappPachiSlotActivity open() throws Exception {
        Intent intent = tap();
        assertEquals(ShopappPachiSlotActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShopappPachiSlotActivity.class, intent).setup().get();
    }

    /**
     * Sends a down and an up at the same time at point (1,1), so the view sees a tap rather than a
     * click call.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Returns null when no fragment has the tag yet, which lets callers poll for a dialog until it
     * appears.
     */
    private static AlertDialog dialog(ShopappPachiSlotActivity slot, String tag) {
        DialogFragment f = (DialogFragment) slot.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    /** The player: taps STOP whenever the screen says to, while the game's clock runs. */
    private static void play(View stop, BooleanSupplier until) throws InterruptedException {
        // Two minutes of wall-clock time; each round taps STOP, advances the main looper 17 ms,
        // roughly one frame, and sleeps 4 ms of real time, because the game's timer runs outside
        // the looper.
        long end = System.currentTimeMillis() + 120000;
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            touch(stop);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            Thread.sleep(4);
        }
        // Checks the condition once more, so the test fails with "timed out" and does not run on
        // with the game still in play.
        assertTrue("timed out", until.getAsBoolean());
    }

    /** The symbol id each reel of the content shows on its centre line. */
    private static List<Integer> centreLine(ShopappPachiSlotActivity slot) {
        ViewGroup content = slot.findViewById(R.id.content);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ReelView) {
                ReelView reel = (ReelView) content.getChildAt(i);
                // Rounds the reel's position to a whole index and wraps it into the symbol count,
                // for example 12.6 on a 12-symbol reel gives 13 % 12 = 1; the symbols at that
                // index are what the centre line shows.
                int position = Math.round(reel.getPosition()) % reel.getSymbolsCount();
                for (ReelView.ReelSymbol s : reel._reelSymbols) {
                    if (s.position == position) {
                        ids.add(s.symbol._id);
                    }
                }
            }
        }
        return ids;
    }

    /** This test's usage reports: those the server got before it (other tests in this JVM) are skipped. */
    private List<String> usage() {
        String device = ((App) RuntimeEnvironment.getApplication()).getResourceReader().GetDeviceID();
        // Keeps only this device's reports, in the order received, and returns the event name of
        // each.
        return server.received("api/app-usage.php").stream().skip(earlierReports)
                .filter(p -> device.equals(p.get("devid"))).map(p -> p.get("event")).collect(Collectors.toList());
    }

    private static int digit(ShopappPachiSlotActivity slot, int id) {
        // Returns the resource id the digit image was created from, so the counter is read as
        // drawable ids rather than pixels.
        return shadowOf(((ImageView) slot.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aPointBecomesACreditWhoseSpinHitsAtRate100ThenThePrivilegesOpen() throws Exception {
        server.store().set("pachiRate", "100");
        ShopappPachiSlotActivity slot = open();
        AlertDialog bonus = dialog(slot, "get_point");
        // With the bonus accepted, the hold counter below must read 49: tens digit 4, ones digit
        // 9.
        assertEquals("50のボーナス玉を取得しました", shadowOf(bonus).getMessage().toString());
        bonus.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        slot.findViewById(R.id.help).performClick();
        Intent help = shadowOf(slot).getNextStartedActivity();
        Activity_PachiSlotHelp page = Robolectric.buildActivity(Activity_PachiSlotHelp.class, help).setup().get();
        assertEquals(2, ((ViewPager) page.findViewById(R.id.help)).getAdapter().getCount());
        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());

        // Uses touch rather than performClick, since the button is checked as a touch target.
        touch(slot.findViewById(R.id.add_hold));
        assertEquals(R.drawable.digital_4, digit(slot, R.id.hold_digit_10));
        assertEquals(R.drawable.digital_9, digit(slot, R.id.hold_digit_1));
        play(slot.findViewById(R.id.stop), () -> dialog(slot, "hit_applause") != null);

        List<Integer> line = centreLine(slot);
        assertEquals(3, line.size());
        // Three reels with one distinct symbol is the hit line.
        assertEquals(1, line.stream().distinct().count());
        AlertDialog applause = dialog(slot, "hit_applause");
        assertEquals("ボーナス獲得！", shadowOf(applause).getTitle().toString());
        assertEquals("特典一覧からお好きな特典をお選びください。", shadowOf(applause).getMessage().toString());
        TestServer.waitFor(() -> usage().contains("play_pachi_slot"));
        // The open report comes before the play report, so it is at index 0 of this test's
        // reports.
        assertEquals("open_pachi_slot", usage().get(0));

        applause.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(slot::isFinishing);
        Intent next = shadowOf(slot).getNextStartedActivity();
        ShopappPachiSlotPrivilegeActivity list =
                Robolectric.buildActivity(ShopappPachiSlotPrivilegeActivity.class, next).setup().get();
        ListView rows = list.findViewById(R.id.lv_privileges);
        assertEquals(2, rows.getAdapter().getCount());
        // The ListView gets no layout pass in Robolectric; populateItems creates its child rows so
        // getChildAt returns them.
        shadowOf(rows).populateItems();
        TestServer.waitFor(() -> ((ImageView) rows.getChildAt(1).findViewById(R.id.ivPerson)).getDrawable() != null);
        assertEquals("お会計10%オフ", ((TextView) rows.getChildAt(1).findViewById(R.id.tvName)).getText().toString());

        shadowOf(rows).performItemClick(0);
        ShopappPachiSlotPrivilegeDetailActivity detail = Robolectric.buildActivity(
                ShopappPachiSlotPrivilegeDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("ドリンク1杯無料", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("ご来店時にこの画面をご提示ください。",
                ((TextView) detail.findViewById(R.id.description)).getText().toString());
        TestServer.waitFor(() -> ((ImageView) detail.findViewById(R.id.image)).getDrawable() != null);

        // Once hit, the menu opens the privileges.
        assertEquals(ShopappPachiSlotPrivilegeActivity.class.getName(), tap().getComponent().getClassName());
    }

    /** Runs events one tick at a time, as PachiSlotManager runs its queue; STOP is tapped when the screen says to. */
    private static void run(PachiSlotManager manager, View stop, Event... events) {
        for (Event event : events) {
            int ticks = 0;
            do {
                touch(stop);
                manager.run();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
                // An event gets at most 3000 ticks, about 51 s of simulated time, before the test
                // fails.
                assertTrue("event runs on", ++ticks < 3000);
            } while (!event.proc(0.017f));
        }
    }

    @Test
    public void hitFinalesLineUpTheReelsOnTheSymbolAndNoHitFinalesStopTheCentreOnAnother() throws Exception {
        ShopappPachiSlotActivity slot = open();
        // The activity's own timer is stopped so only the manual run() calls below move the game.
        slot._timer.cancel();
        PachiSlotManager manager = PachiSlotManager.create(slot);
        // Lets work posted while the manager was created run before the first tick.
        shadowOf(Looper.getMainLooper()).idle();
        View stop = slot.findViewById(R.id.stop);

        for (int type = 0; type < 4; type++) {
            // Each of the four no-hit types opens with two reels on symbol 3 and must stop the
            // third on symbol 8, leaving the game not hit.
            run(manager, stop, new FormerSlotEvent(manager, 3, 3), new NoHitEvent(manager, 8, type));
            // The manager's reels are the ones checked here, from entry 3 of the centre line.
            List<Integer> line = centreLine(slot).subList(3, 6);
            assertEquals(Arrays.asList(3, 3, 8), line);
            assertFalse(manager.getDataManager().isAlreadyHit());
        }
        assertNull(dialog(slot, "hit_applause"));
        for (int type = 0; type < 4; type++) {
            // Symbols 2 to 5, one per hit type, so every type is checked on a different symbol.
            int symbol = 2 + type;
            run(manager, stop, new FormerSlotEvent(manager, symbol), new HitEvent(manager, symbol, type));
            assertEquals(Arrays.asList(symbol, symbol, symbol), centreLine(slot).subList(3, 6));
            assertTrue(manager.getDataManager().isAlreadyHit());
        }
        // The applause dialog appears only after the hits; the no-hit rounds before them showed
        // none.
        assertNotNull(dialog(slot, "hit_applause"));
    }
}

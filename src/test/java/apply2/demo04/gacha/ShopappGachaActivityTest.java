/*
 * Tests the gacha feature: playing, coins, the coupon list and the weighted draw. The server
 * store's per-rarity weights are set by onlyDraw and unset after each test, so a test's draw is
 * fixed without affecting the others. open goes through the menu and waits until the loaded
 * content is visible, and play steps one play through its videos to the result dialog. Won items
 * are kept in GachaItemDb, which the coupons screen reads and prunes. The last test drives
 * GachaHitManager directly with fixed weights.
 */
package apply2.demo04.gacha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import apply2.demo04.R;
import apply2.demo04.TestServer;
import apply2.demo04.model.GachaInfo;
import contentserver.ContentServer;
import contentserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappGachaActivityTest {
    /**
     * The rarities whose weights tests set; tearDown unsets each so that later tests get the
     * server's defaults.
     */
    private static final int[] RARITIES = {1, 2, 3, 5, 6};
    private ContentServer server;
    private Activity menu;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        menu = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (int rarity : RARITIES) {
            server.store().unset("gachaRate" + rarity);
        }
    }

    /** The server's weights: only the item of this rarity is drawn. */
    private void onlyDraw(int rarity) {
        for (int r : RARITIES) {
            // A weight of 100 for the chosen rarity and 0 for every other makes that rarity's item
            // the only possible draw.
            server.store().set("gachaRate" + r, r == rarity ? "100" : "0");
        }
    }

    private ShopappGachaActivity open() throws Exception {
        Intent intent = TestServer.openFromMenu(menu, "gacha");
        assertEquals(ShopappGachaActivity.class.getName(), intent.getComponent().getClassName());
        ShopappGachaActivity gacha = Robolectric.buildActivity(ShopappGachaActivity.class, intent).setup().get();
        // Time is let pass until the content view is visible, which is when the coin and item
        // counts below are filled.
        TestServer.waitWhileTimePasses(() -> gacha.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        return gacha;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(ShopappGachaActivity gacha, String tag) {
        return (DialogFragment) gacha.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** One play on the open play screen: past the opening video, a tap, then the hit video to its end. */
    private static DialogFragment play(ShopappGachaActivity gacha) {
        // Runs posted tasks so the play screen fragment is in R.id.root before its touch view is
        // looked up.
        idle();
        Fragment screen = gacha.getSupportFragmentManager().findFragmentById(R.id.root);
        View touch = screen.getView().findViewById(R.id.touch_to_next);
        touch.performClick();
        idle(); // the touch-wait video is prepared
        touch.performClick();
        // Advancing the main looper two seconds lets the hit video reach its end, which brings up
        // the gacha_result dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the hit video plays to its end
        return dialog(gacha, "gacha_result");
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        idle();
    }

    private int grantedCoins() {
        // Starts from 3 coins, adds every grant on the server and caps at 10. For example, grants
        // of 2 and then 20 give min(10, 25) = 10.
        int coins = 3;
        for (Store.Point grant : server.store().gachaCoinGrants()) {
            coins += grant.point;
        }
        return Math.min(10, coins);
    }

    @Test
    public void aPlayDrawsAtTheServersWeightsAndKeepsTheItemAsACouponThatIsUsedFromTheList() throws Exception {
        onlyDraw(3);
        ShopappGachaActivity gacha = open();
        // get(0) is the first gacha-info request the server received.
        assertEquals("1001", server.received("api/gacha-info.php").get(0).get("appid"));
        int coins = grantedCoins();
        assertEquals(String.valueOf(coins), text(gacha, R.id.holding_coin_current));
        assertEquals("0", text(gacha, R.id.holding_item_current));
        assertTrue(text(gacha, R.id.description).startsWith("コイン1枚で1回引けます。"));

        gacha.findViewById(R.id.play).performClick();
        DialogFragment result = play(gacha);
        assertEquals("ソフトドリンク1杯無料", ((TextView) result.getDialog().findViewById(R.id.title)).getText().toString());
        // The play spent one coin.
        assertEquals(String.valueOf(coins - 1), text(gacha, R.id.holding_coin_current));
        click(result, R.id.close);
        // The positive answer to ask_play_gacha starts another play on the same screen.
        click(dialog(gacha, "ask_play_gacha"), R.id.positive);
        // The same item again is no new prize.
        DialogFragment again = play(gacha);
        assertEquals("はずれ", ((TextView) again.getDialog().findViewById(R.id.title)).getText().toString());
        click(again, R.id.close);
        click(dialog(gacha, "ask_play_gacha"), R.id.negative);
        // The negative answer closes the play screen fragment.
        assertNull(gacha.getSupportFragmentManager().findFragmentById(R.id.root));

        gacha.findViewById(R.id.line_up).performClick();
        idle();
        ListView lineUp = gacha.getSupportFragmentManager().findFragmentById(R.id.root).getView().findViewById(R.id.list);
        // The line-up lists 4 items.
        assertEquals(4, lineUp.getAdapter().getCount());

        gacha.findViewById(R.id.holding_privileges).performClick();
        Activity_GachaCoupons coupons = Robolectric.buildActivity(Activity_GachaCoupons.class,
                shadowOf(gacha).getNextStartedActivity()).setup().get();
        ListView list = coupons.findViewById(R.id.list);
        // Only the first play's item was kept, because the repeat draw of the same item was a
        // miss.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        idle();
        assertEquals("ソフトドリンク1杯無料", text(coupons, R.id.title));
        coupons.findViewById(R.id.use_coupon).performClick();
        // Using a coupon takes two confirmations, and only after both is it deleted.
        assertEquals("ソフトドリンク1杯無料を使用しますか？", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("本当によろしいですか？", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.has_no_coupon).getVisibility());
        assertTrue(new GachaItemDb(coupons).getAllGachaItems().isEmpty());
    }

    /** Answers the dialog shown last; returns its message. */
    private static String answer(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(d).getMessage().toString();
        d.getButton(button).performClick();
        idle();
        return message;
    }

    @Test
    public void coinsComeFromTheServersGrantsOnceEachUpToTheLimit() throws Exception {
        int coins = grantedCoins();
        assertEquals(String.valueOf(coins), text(open(), R.id.holding_coin_current));

        server.store().grantGachaCoins(2);
        assertEquals(String.valueOf(Math.min(10, coins + 2)), text(open(), R.id.holding_coin_current));
        // Opening again without a new grant leaves the count unchanged: each grant is credited
        // once.
        assertEquals(String.valueOf(Math.min(10, coins + 2)), text(open(), R.id.holding_coin_current));
        server.store().grantGachaCoins(20);
        // A grant of 20 still shows only 10, the cap.
        assertEquals("10", text(open(), R.id.holding_coin_current));
    }

    @Test
    public void aReplayIsRefusedOnceThirtyItemsAreKept() throws Exception {
        GachaItemDb db = new GachaItemDb(RuntimeEnvironment.getApplication());
        // 29 kept items plus the one won below make 30, at which point a replay is refused and no
        // item is added.
        for (int i = 0; i < 29; i++) {
            db.addGachaItem(kept("特典" + i, GachaItem.TYPE_REST, today(0), 7, "", ""));
        }
        onlyDraw(1);
        ShopappGachaActivity gacha = open();
        gacha.findViewById(R.id.play).performClick();
        click(play(gacha), R.id.close);

        click(dialog(gacha, "ask_play_gacha"), R.id.positive);

        assertNull(gacha.getSupportFragmentManager().findFragmentById(R.id.root));
        assertEquals("これ以上特典を持てません。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(30, db.countGachaItems());
    }

    @Test
    public void couponsPastTheirTermAreDroppedWhenTheListOpens() throws Exception {
        GachaItemDb db = new GachaItemDb(RuntimeEnvironment.getApplication());
        // Of these five, the rest-days coupon achieved 8 days ago with 7 days is past its term,
        // and so is the period that ended yesterday. Today's end, tomorrow's start and a fresh
        // 7-day coupon are kept.
        db.addGachaItem(kept("7日後まで", GachaItem.TYPE_REST, today(0), 7, "", ""));
        db.addGachaItem(kept("7日で期限切れ", GachaItem.TYPE_REST, today(-8), 7, "", ""));
        db.addGachaItem(kept("今日まで", GachaItem.TYPE_PERIOD, today(0), 0, today(-3), today(0)));
        db.addGachaItem(kept("昨日まで", GachaItem.TYPE_PERIOD, today(0), 0, today(-3), today(-1)));
        db.addGachaItem(kept("明日から", GachaItem.TYPE_PERIOD, today(0), 0, today(1), today(9)));

        Activity_GachaCoupons coupons = Robolectric.buildActivity(Activity_GachaCoupons.class).setup().get();

        assertEquals("期限切れになったクーポンを自動的に削除しました。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ListView list = coupons.findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((GachaItem) list.getAdapter().getItem(i)).title);
        }
        // The three kept coupons are listed in the reverse of the order they were added.
        assertEquals(Arrays.asList("明日から", "今日まで", "7日後まで"), titles);
    }

    @Test
    public void theDrawFollowsTheWeightsAndSkipsZeroWeights() {
        GachaHitManager draw = new GachaHitManager();
        ArrayList<GachaInfo.Item> items = new ArrayList<>();
        // Weights 1, 0 and 3 for rarities 1, 2 and 3. Rarity 2 is never drawn, and rarity 1 is
        // expected 8000 × 1/4 = 2000 times, checked within 1700 to 2300.
        for (String[] rareRate : new String[][] {{"1", "1"}, {"2", "0"}, {"3", "3"}}) {
            GachaInfo.Item item = new GachaInfo.Item();
            item.rare = rareRate[0];
            item.rate = rareRate[1];
            items.add(item);
        }
        draw.setupHitInfo(items);
        // Indexed directly by the rarity that checkHit returns, so the array has room for rarities
        // up to 6.
        int[] count = new int[7];
        for (int i = 0; i < 8000; i++) {
            count[draw.checkHit()]++;
        }
        assertEquals(0, count[2]);
        assertEquals(8000, count[1] + count[3]);
        assertTrue(count[1] > 1700 && count[1] < 2300);
    }

    private static String today(int days) {
        // days times 86400000L is computed in long, so a large day count cannot overflow int. The
        // date is formatted as yyyy-MM-dd.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static GachaItem kept(String title, int type, String achieved, long restDays, String start, String end) {
        GachaItem item = new GachaItem();
        // Every kept item has the same rarity and empty image URLs; only the title, type and dates
        // differ between tests.
        item.rarity = 3;
        item.title = title;
        item.description = title;
        item.imageUrl = "";
        item.thumbnailUrl = "";
        item.type = type;
        item.achievedDate = achieved;
        item.restDays = restDays;
        item.termStart = start;
        item.termEnd = end;
        return item;
    }
}

/*
 * Drives both coupon modules from the menu screen against the test content server. Plain coupons
 * are checked for expiry filtering, their detail screen and the copy kept for offline visits.
 * Limited coupons are checked for uses left, their term, confirming a use and dropping out once
 * used up. The helpers render rows through the adapter and read text views by id.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappCouponTest {

    /** The date N days from now as the screens write it. */
    private static String day(int days, String format) {
        // The long literal keeps days times milliseconds from overflowing an int: 30 days is
        // 2592000000 ms, beyond int range.
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static String text(ListView list, int row, int id) {
        // Asks the adapter for a new row with no recycled view, so the text comes from the row
        // data whichever rows the ListView has laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> ListView listOf(T screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.lvCouponList);
        TestServer.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void couponsShowThroughTheirLastDayAndOpenTheirDetail() throws Exception {
        ContentServer server = TestServer.get();
        Activity menu = TestServer.menuScreen();
        DocMenuInfo module = TestServer.menu(menu).get("coupon");
        ShopappCouponList coupons = TestServer.start(TestServer.tap(menu, module));
        ListView list = listOf(coupons);

        // The last contents request is the one this visit made, so its modid must name the coupon
        // module.
        List<Map<String, String>> sent = server.received("api/contents.php");
        assertEquals("coupon", sent.get(sent.size() - 1).get("modid"));
        // Yesterday's coupon is gone; today's is still there.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ドリンク1杯無料\nランチタイム限定", text(list, 0, R.id.tvDetail));
        assertEquals(day(30, "yyyy年MM月dd日"), text(list, 0, R.id.tvLimit));
        assertEquals("本日限り 10%オフ", text(list, 1, R.id.tvDetail));
        assertEquals(day(0, "yyyy年MM月dd日"), text(list, 1, R.id.tvLimit));

        // Robolectric only records the started intent, so the detail screen is launched from it
        // separately.
        shadowOf(list).performItemClick(0);
        ShopappCoupon coupon = TestServer.start(shadowOf(coupons).getNextStartedActivity());
        assertEquals("クーポン", text(coupon, R.id.tvTitle));
        assertEquals("ドリンク1杯無料\nランチタイム限定", text(coupon, R.id.tvCouponContent));
        assertEquals(day(30, "yyyy年MM月dd日"), text(coupon, R.id.tvYukoukigen));
        assertEquals("ランチをご注文のお客様にドリンクを1杯サービスいたします。", text(coupon, R.id.tvCouponNaiyou));

        // Offline, the next visit shows the coupons kept from this one.
        shadowOf(menu.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network the module must still list two coupons, and the unchanged request
        // count on the next line shows they came from local storage.
        assertEquals(2, listOf(TestServer.start(TestServer.tap(menu, module))).getAdapter().getCount());
        assertEquals(sent.size(), server.received("api/contents.php").size());
    }

    @Test
    public void limitedCouponsShowTheirUsesAndTermAndAreUsedUp() throws Exception {
        Activity menu = TestServer.menuScreen();
        DocMenuInfo module = TestServer.menu(menu).get("coupon_ex");
        ShopappLimitedCouponList coupons = TestServer.start(TestServer.tap(menu, module));
        ListView list = listOf(coupons);

        // The coupon whose term has passed is left out.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("3回使えるコーヒー券", text(list, 0, R.id.tvDetail));
        // Row 0 has uses but no limit, row 1 a limit but no uses, and row 2 both, so each field is
        // checked blank and filled.
        assertEquals("", text(list, 0, R.id.tvLimit));
        assertEquals("残り3回", text(list, 0, R.id.tvRemain));
        assertEquals(day(7, "yyyy年MM月dd日"), text(list, 1, R.id.tvLimit));
        assertEquals("", text(list, 1, R.id.tvRemain));
        assertEquals(day(3, "yyyy年MM月dd日"), text(list, 2, R.id.tvLimit));
        assertEquals("残り2回", text(list, 2, R.id.tvRemain));

        shadowOf(list).performItemClick(2);
        Intent open = shadowOf(coupons).getNextStartedActivityForResult().intent;
        ShopappLimitedCoupon coupon = TestServer.start(open);
        // The detail builds label and value views into this container, so index 1 holds the uses
        // left and index 3 the term, written here in a different date format from the list.
        ViewGroup rows = coupon.findViewById(R.id.llCouponDynamic);
        assertEquals("残りの使用可能回数", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("2", ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals("有効期限", ((TextView) rows.getChildAt(2)).getText().toString());
        assertEquals(day(3, "yyyy-MM-dd"), ((TextView) rows.getChildAt(3)).getText().toString());
        assertEquals("パン1個サービス。", text(coupon, R.id.tvCouponNaiyou));

        View use = coupon.findViewById(R.id.btnCounponUse);
        // Each use needs the dialog confirmed and the main looper idled before the count changes,
        // 2 to 1 here; the second use brings it to none and the screen finishes.
        use.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("クーポンを使用してもよろしいですか？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) rows.getChildAt(1)).getText().toString());
        use.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(coupon.isFinishing());

        // The used-up coupon leaves the list, and stays away on the next visit.
        shadowOf(coupons).receiveResult(open, shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
        // Once the result is handed back, the list drops the used-up coupon and goes from 3 rows
        // to 2; a new visit still shows 2, so the change is stored.
        assertEquals(2, list.getAdapter().getCount());
        ListView again = listOf(TestServer.start(TestServer.tap(menu, module)));
        assertEquals(2, again.getAdapter().getCount());
        assertEquals("残り3回", text(again, 0, R.id.tvRemain));
        assertEquals("期間限定 ケーキセット", text(again, 1, R.id.tvDetail));
    }
}

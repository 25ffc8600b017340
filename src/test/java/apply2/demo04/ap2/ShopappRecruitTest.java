/*
 * Opens the recruit screen as the main menu would, with an intent from TestServer's tap on the
 * "recruit" menu, and checks it both online and offline. Online, it waits for the loaded title,
 * checks the texts, the image requests and the two tab panes, then the mail, phone and LINE
 * buttons. Offline, it checks that the error dialog's button closes the screen.
 */
package apply2.demo04.ap2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import apply2.demo04.R;
import apply2.demo04.TestServer;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappRecruitTest {

    /**
     * Reads the text of the TextView under parent; a ClassCastException results if the id names
     * another kind of view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheJobOfferInTabsAndContactsTheShop() throws Exception {
        ContentServer server = TestServer.get();
        Activity menu = TestServer.menuScreen();
        // A fake LINE package is installed before the screen starts; the LINE button is expected
        // visible below.
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(menu.getPackageManager()).installPackage(line);
        ShopappRecruit recruit = TestServer.start(TestServer.tap(menu, TestServer.menu(menu).get("recruit")));
        View page = recruit.getWindow().getDecorView();
        // Polls until the title has text, meaning the content has been shown.
        TestServer.waitFor(() -> text(page, R.id.tvTitle).length() > 0);

        List<Map<String, String>> sent = server.received("api/contents.php");
        // Only the last contents request is checked, so requests made earlier in the run do not
        // matter.
        assertEquals("recruit", sent.get(sent.size() - 1).get("modid"));
        assertEquals("採用情報", text(page, R.id.tvTitle_header));
        assertEquals("スタッフ募集中", text(page, R.id.tvTitle));
        assertEquals("一緒に働く仲間を募集しています", text(page, R.id.tvSubTitle1_rct));
        assertEquals("未経験の方も歓迎します", text(page, R.id.tvSubTitle2_rct));
        // The images load asynchronously: the kitchen image is waited for, then the staff room
        // image is checked as already requested.
        TestServer.waitFor(() -> server.received().contains("GET resource/file/1001/recruit/image02/kitchen.png"));
        assertTrue(server.received().contains("GET resource/file/1001/recruit/image01/staff_room.png"));

        View hall = page.findViewById(R.id.content_0);
        View kitchen = page.findViewById(R.id.content_1);
        assertEquals("ホール", text(page.findViewById(R.id.tab_0), R.id.tv_title));
        // Tab 0 starts selected, its pane visible and tab 1's gone; clicking tab 1 swaps them.
        assertEquals(View.VISIBLE, hall.getVisibility());
        assertEquals(View.GONE, kitchen.getVisibility());
        page.findViewById(R.id.tab_1).performClick();
        assertEquals(View.GONE, hall.getVisibility());
        assertEquals(View.VISIBLE, kitchen.getVisibility());
        assertEquals("仕事内容", text(kitchen.findViewById(R.id.sdv_0), R.id.tv_title));
        assertEquals("調理と仕込み", text(kitchen.findViewById(R.id.sdv_0), R.id.tv_detail));

        page.findViewById(R.id.btnMail_rct).performClick();
        Intent mail = shadowOf(recruit).getNextStartedActivity();
        // Mail opens with SENDTO, a mailto address and a fixed subject.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:recruit@demo-shop.example", mail.getDataString());
        assertEquals("お問い合わせ", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        page.findViewById(R.id.btnTell_rct).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone button shows a dialog fragment that is added once the looper has run; it is
        // found by its tag.
        DialogFragment confirm = (DialogFragment) recruit.getSupportFragmentManager().findFragmentByTag("tell_dialog");
        AlertDialog dialog = (AlertDialog) confirm.getDialog();
        assertEquals("03-1234-5678に電話をかけます。\n宜しいですか？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(recruit).getNextStartedActivity();
        // Confirming starts a direct call rather than the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:03-1234-5678", call.getDataString());

        View lineButton = page.findViewById(R.id.btnLine_rct);
        assertEquals(View.VISIBLE, lineButton.getVisibility());
        lineButton.performClick();
        assertEquals("line://msg/text/demo_shop", shadowOf(recruit).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineShowsTheErrorAndClosesTheScreen() throws Exception {
        Activity menu = TestServer.menuScreen();
        Intent intent = TestServer.tap(menu, TestServer.menu(menu).get("recruit"));
        // The intent is built while online; the network is removed only before the screen starts,
        // so the screen's load finds no connection.
        shadowOf(menu.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        ShopappRecruit recruit = TestServer.start(intent);
        // The error dialog appears during the load, so the test polls for it.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(recruit.getString(R.string.STR_MSG_ERROR), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the button's handler has run, the screen must be finishing.
        assertTrue(recruit.isFinishing());
    }
}

/*
 * Tests the member registration form as it opens on first launch. openFromSplash starts it through
 * RIntentManager from a plain activity and waits until the survey spinner has entries. choose
 * picks spinner entries by their text, and fillAndSend fills every field and confirms. The content
 * server from TestServer records each request, so the tests count requests before and after to
 * find what this form sent, and stop the server to make sending fail. Other tests check the
 * February day list and the line reader used for address data.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

import apply2.demo04.ap2.ShopappMainMenu2;
import apply2.demo04.ap2.ShopappUserRegistration;
import apply2.demo04.custom.ExtensionBufferedReader;
import apply2.demo04.manager.ResourceManager2;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserRegistrationTest {

    /** Starts the registration screen as the splash does on a first launch and waits for its survey. */
    private static ShopappUserRegistration openFromSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        // ResourceManager2 is set up before the screen is built.
        ResourceManager2.GetInstance().Initialize(splash.getApplicationContext()); // as the splash does
        // The one empty menu entry given here comes back as the single entry in the intent that
        // opens the menu.
        ArrayList<DocMenuInfo> menus = new ArrayList<>();
        menus.add(new DocMenuInfo());
        RIntentManager.StartIntentUserRegistration(splash, new ArrayList<>(), menus, true);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        ShopappUserRegistration screen = Robolectric.buildActivity(ShopappUserRegistration.class, intent).setup().get();
        Spinner survey = screen.findViewById(R.id.spinner_custom);
        // The survey entries arrive in the background, so the main looper is run until the spinner
        // has an adapter.
        TestServer.waitFor(() -> survey.getAdapter() != null);
        return screen;
    }

    /** Fills every field, taps register and confirms with はい (the dialog's negative button). */
    private static void fillAndSend(Activity screen) {
        choose(screen, R.id.spinner_sex, "男性");
        choose(screen, R.id.spinner_todohuken, "東京都");
        choose(screen, R.id.spinner_shi, "港区");
        choose(screen, R.id.spinner_year, "1990");
        choose(screen, R.id.spinner_moonth, "4");
        // The day is picked after year and month, since choosing those rebuilds the day list, as
        // the February test shows.
        choose(screen, R.id.spinner_day, "7");
        choose(screen, R.id.spinner_custom, "インターネット");
        screen.findViewById(R.id.btn_resist).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("以上の内容でよろしいですか？", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** Picks an entry by its text, as a user would from the spinner's list, and lets the screen react. */
    private static void choose(Activity screen, int spinnerId, String text) {
        Spinner spinner = screen.findViewById(spinnerId);
        // The assert rejects both text that is not in the list (-1) and the first entry at
        // position 0.
        int position = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(text);
        assertTrue(text, position > 0);
        spinner.setSelection(position);
        // Idling runs the selection listener, so lists that depend on this choice are updated
        // before the next pick.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchRefusesAnUnselectedFieldThenSendsTheFormStoresTheMemberNumberAndOpensTheMenu() throws Exception {
        ContentServer server = TestServer.get();
        // Requests from earlier tests on the shared server are counted so that only this form's
        // request is read below.
        int sent = server.received("api/user-regist.php").size();
        ShopappUserRegistration screen = openFromSplash();

        screen.findViewById(R.id.btn_resist).performClick();
        // With nothing chosen, register shows this dialog and sends no request.
        assertEquals("未選択の箇所があります。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(sent, server.received("api/user-regist.php").size());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        fillAndSend(screen);
        // The screen finishing marks a completed send, whose request is then at index sent.
        TestServer.waitFor(screen::isFinishing);

        Map<String, String> form = server.received("api/user-regist.php").get(sent);
        // The birthday joins year, month and day with hyphens and no zero padding.
        assertEquals("男性 東京都 港区 1990-4-7 インターネット", form.get("sex") + " " + form.get("pref") + " "
                + form.get("addr1") + " " + form.get("birthday") + " " + form.get("enq"));
        // The server's store maps the sending device to the member number it issued, and the
        // screen must have stored that number as user_id.
        String userId = server.store().userOfDevice(form.get("devid"));
        assertEquals(userId, screen.getSharedPreferences("appplydemo2", Context.MODE_PRIVATE).getString("user_id", null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopappMainMenu2.class.getName(), next.getComponent().getClassName());
        // The menu list carried on is the one passed in by openFromSplash.
        assertEquals(1, ((ArrayList<?>) next.getSerializableExtra(screen.getString(R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO))).size());
    }

    @Test
    public void aSendThatFailsKeepsTheFormOpenAndStoresNoMemberNumber() throws Exception {
        ContentServer server = TestServer.get();
        int tokens = server.received("api/registration-fcm.php").size();
        ShopappUserRegistration screen = openFromSplash();
        // Waits until the screen's own push-token request reaches the server, so stopping it below
        // affects only the form.
        TestServer.waitFor(() -> server.received("api/registration-fcm.php").size() > tokens);
        Thread.sleep(200); // the screen's push-token registration has its answer
        // From here the server is down, so the form's request fails; a later TestServer.get()
        // starts it again.
        TestServer.stop(); // offline by the time the form is sent

        fillAndSend(screen);
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("登録に失敗しました", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // After the failure the choices stay made, no member number is stored and no menu is
        // started.
        assertEquals("男性", ((Spinner) screen.findViewById(R.id.spinner_sex)).getSelectedItem());
        assertEquals("", screen.getSharedPreferences("appplydemo2", Context.MODE_PRIVATE).getString("user_id", ""));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void februaryHasTheDaysOfTheChosenYear() throws Exception {
        TestServer.get();
        ShopappUserRegistration screen = openFromSplash();
        Spinner day = screen.findViewById(R.id.spinner_day);

        // 2000 is divisible by 400, so it is a leap year and February ends at 29; 2001 is not
        // divisible by 4 and ends at 28.
        choose(screen, R.id.spinner_year, "2000");
        choose(screen, R.id.spinner_moonth, "2");
        assertEquals("29", day.getItemAtPosition(day.getCount() - 1));
        // Only the year changes here: month 2 stays chosen, and the day list is rebuilt for the
        // new year.
        choose(screen, R.id.spinner_year, "2001");
        assertEquals("28", day.getItemAtPosition(day.getCount() - 1));
    }

    @Test
    public void theAddressReaderEndsALineAtCrLfAsAtLf() throws Exception {
        // The first line ends in CR LF and the second in LF alone; both come back without their
        // line ends, and then null marks the end of input.
        ExtensionBufferedReader reader = new ExtensionBufferedReader(new StringReader(
                "011002,北海道,札幌市,ホッカイドウ,サッポロシ\r\n012025,北海道,函館市,ホッカイドウ,ハコダテシ\n"));
        assertEquals("011002,北海道,札幌市,ホッカイドウ,サッポロシ", reader.readLine());
        assertEquals("012025,北海道,函館市,ホッカイドウ,ハコダテシ", reader.readLine());
        assertNull(reader.readLine());
    }
}

/*
 * Robolectric tests for the points a returning user collects when the main menu opens. Each test
 * saves a registered user in the preferences, has the test server's store award points to that
 * user, then follows the splash's intent into ShopappMainMenu2. The tests read the point dialogs
 * the menu shows and the totals it writes back to the preferences. The ResourceManager2 singleton
 * is shared state: points read from the preferences after a menu opens show what that menu
 * credited.
 */
package apply2.demo04.ibeacon;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import apply2.demo04.ShopappSplash;
import apply2.demo04.TestServer;
import apply2.demo04.ap2.ShopappMainMenu2;
import apply2.demo04.manager.ResourceManager2;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPointUpdaterTest {

    /** The special-point messages shown so far. */
    private static List<String> pointMessages() {
        // Collects, in the order they were shown, the messages of every shown AlertDialog whose
        // text starts with the special-point prefix; other dialogs and those without a message
        // view are skipped, so the count only grows as point dialogs appear.
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog instanceof AlertDialog ? dialog.findViewById(android.R.id.message) : null;
            if (message != null && message.getText().toString().startsWith("特別ポイント")) {
                messages.add(message.getText().toString());
            }
        }
        return messages;
    }

    /** The splash opens the main menu: its intent. */
    private static Intent menuFromSplash() throws Exception {
        // Builds only the splash; it is never resumed, but creating it is enough for it to start
        // the main menu later.
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ShopappSplash.class).create();
        AtomicReference<Intent> menu = new AtomicReference<>();
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // dropped while polling until the main menu's intent turns up.
        TestServer.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(ShopappMainMenu2.class.getName())) {
                menu.set(next);
            }
            return menu.get() != null;
        });
        return menu.get();
    }

    @Test
    public void openingTheMainMenuCreditsNewPointsOnce() throws Exception {
        ContentServer server = TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        ResourceManager2 resources = ResourceManager2.GetInstance();
        resources.Initialize(app);
        // The preferences must name a user and mark the app as launched before the menu opens, or
        // there is no account for the server's awards to reach.
        ResourceManager2.StPreferenceData prefs = resources.GetPreferenceData();
        prefs.user_id = "point-user";
        prefs.isLaunched = true;   // registered before
        resources.CommitPreferenceData();
        // Two separate awards, 3 and 4, let the test check that they are added up into one dialog
        // of 7 rather than shown one by one.
        server.store().awardPoints("point-user", 3);
        server.store().awardPoints("point-user", 4);

        Intent menu = menuFromSplash();
        Robolectric.buildActivity(ShopappMainMenu2.class, menu).setup();
        TestServer.waitFor(() -> pointMessages().size() == 1);
        assertEquals("特別ポイントが7ポイント付与されました！", pointMessages().get(0));
        assertEquals(7, resources.GetPreferenceData().getBeaconPoint());
        // The last-acquired date is taken from the entry at index 1, the second award, so the next
        // opening counts only entries after it.
        assertEquals(server.store().points("point-user").get(1).date,
                     resources.GetPreferenceData().getBeaconPointLastAcquiredDate());

        // Opened again: only the newer entry counts.
        server.store().awardPoints("point-user", 2);
        // The same intent opens a fresh menu instance; only the new award of 2 is after the saved
        // date, so the dialog says 2 and the total goes from 7 to 9.
        Robolectric.buildActivity(ShopappMainMenu2.class, menu).setup();
        TestServer.waitFor(() -> pointMessages().size() == 2);
        assertEquals("特別ポイントが2ポイント付与されました！", pointMessages().get(1));
        assertEquals(9, resources.GetPreferenceData().getBeaconPoint());
        assertEquals(9, resources.GetPreferenceData().getBeaconPointAllTime());
    }

    @Test
    public void pointsThatArriveAfterTheMenuWasLeftAreShownWhenItComesBack() throws Exception {
        ContentServer server = TestServer.get();
        ResourceManager2 resources = ResourceManager2.GetInstance();
        resources.Initialize(RuntimeEnvironment.getApplication());
        ResourceManager2.StPreferenceData prefs = resources.GetPreferenceData();
        prefs.user_id = "away-user";
        prefs.isLaunched = true;   // registered before
        resources.CommitPreferenceData();
        server.store().awardPoints("away-user", 5);
        // Read before the menu opens, so the check below needs only the 5 new points, whatever
        // earlier tests left in the shared preferences.
        int before = resources.GetPreferenceData().getBeaconPoint();

        ActivityController<ShopappMainMenu2> menu = Robolectric.buildActivity(ShopappMainMenu2.class, menuFromSplash());
        // The user leaves before the answer comes, which the main looper holds until it is idled.
        menu.create().start().postCreate(null).resume().pause().saveInstanceState(new Bundle()).stop();
        // The points are credited while the menu is stopped, but the dialog must wait until it is
        // back in front.
        TestServer.waitFor(() -> resources.GetPreferenceData().getBeaconPoint() == before + 5);
        // Bringing the same instance back is what should show the dialog it held back; contains is
        // used because earlier dialogs in the list are not cleared.
        menu.restart().start().resume();
        TestServer.waitFor(() -> pointMessages().contains("特別ポイントが5ポイント付与されました！"));
    }
}

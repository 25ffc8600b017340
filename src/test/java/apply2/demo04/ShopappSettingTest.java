/*
 * A single Robolectric test for the settings screen. The setup copies what the splash does: it
 * initialises ResourceManager2, enables user registration and takes the settings intent from
 * RIntentManager. The test checks that the notification toggle survives into a new screen
 * instance. It then checks that registering through API_UserRegist changes the member row so that
 * it shows the user id and no longer opens registration.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import apply2.demo04.ap2.ShopappUserRegistration;
import apply2.demo04.api.API_UserRegist;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.manager.ResourceManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappSettingTest {

    @Test
    public void keepsTheNotificationModeAndShowsTheMemberNumberOnceRegistered() throws Exception {
        // Called for its effect before anything contacts the server; the return value is not
        // needed here.
        TestServer.get();
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceManager2.GetInstance().Initialize(menu.getApplicationContext()); // as the splash does
        App.GetInstance().getResourceWriter().EnableUserRegistration(true);  // as the splash does for a "user" menu
        RIntentManager.StartIntentModuleSetting(menu);
        // The intent is captured once and reused, so both screen instances start the same way.
        Intent intent = shadowOf(menu).getNextStartedActivity();

        ActivityController<ShopappSetting> first = Robolectric.buildActivity(ShopappSetting.class, intent).setup();
        ToggleButton dialogMode = first.get().findViewById(R.id.tbNotification);
        // performClick toggles the button, so it starts checked and ends unchecked.
        dialogMode.performClick();
        assertFalse(dialogMode.isChecked());
        // Full teardown, so the second instance can only see the state that was saved.
        first.pause().stop().destroy();
        ActivityController<ShopappSetting> again = Robolectric.buildActivity(ShopappSetting.class, intent).setup();
        ShopappSetting setting = again.get();
        assertFalse(((ToggleButton) setting.findViewById(R.id.tbNotification)).isChecked());

        TextView member = setting.findViewById(R.id.tvRegist);
        member.performClick();
        // Before registration, tapping the member row starts the registration screen.
        Intent registration = shadowOf(setting).getNextStartedActivity();
        assertEquals(ShopappUserRegistration.class.getName(), registration.getComponent().getClassName());
        // The settings screen is paused and stopped while the call runs, as it would be behind the
        // registration screen.
        again.pause().stop();
        AtomicReference<String> result = new AtomicReference<>();
        // The registration request is sent directly with sample profile values instead of going
        // through the registration screen's UI.
        new API_UserRegist(setting, new HTTPConection.ResponseCallback() { // what the registration screen sends
            @Override public void onSuccess(HTTPConection.StResponseData d, HTTPConection c) { result.set("ok"); }
            @Override public void onFailed(HTTPConection.StResponseData d, HTTPConection c) { result.set("failed"); }
            @Override public void onConnectionEnd(HTTPConection.StResponseData d, HTTPConection c) { }
        }).Connection("女性", "東京都", "港区", "1990-4-7", "インターネット");
        // Waits for either outcome; the result is not asserted here, because the checks on user_id
        // and the row below cover it.
        TestServer.waitFor(() -> result.get() != null);
        // The settings screen comes back to the front, and the row is checked only after this
        // restart and resume.
        again.restart().resume();

        String userId = ResourceManager2.GetInstance().GetPreferenceData().user_id;
        assertEquals("会員番号", ((TextView) setting.findViewById(R.id.tvSetting2)).getText().toString());
        // The member row now shows the saved user_id instead of a link to registration.
        assertEquals(userId, member.getText().toString());
        member.performClick();
        // Once registered, tapping the row starts nothing.
        assertNull(shadowOf(setting).getNextStartedActivity());
    }
}

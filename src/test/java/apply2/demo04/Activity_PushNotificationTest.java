/*
 * A Robolectric test that starts the push-notification screen with a message extra. It expects the
 * first view under the content root to be a TextView showing exactly that text.
 */
package apply2.demo04;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Activity_PushNotificationTest {

    @Test
    public void showsTheMessageItIsStartedWith() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_PushNotification.class)
                .putExtra("message", "本日10時からセールです");

        // setup() runs create, start and resume, so the view tree exists before it is searched.
        Activity_PushNotification screen = Robolectric.buildActivity(Activity_PushNotification.class, intent).setup().get();

        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals("本日10時からセールです", ((TextView) content.getChildAt(0)).getText().toString());
    }
}

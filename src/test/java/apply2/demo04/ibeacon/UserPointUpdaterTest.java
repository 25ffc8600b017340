package apply2.demo04.ibeacon;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apply2.demo04.TestServer;
import apply2.demo04.manager.ResourceManager2;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserPointUpdaterTest {

    @Test
    public void awardedPointsAreAddedAndAnnounced() throws Exception {
        ContentServer server = TestServer.get();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ResourceManager2 resources = ResourceManager2.GetInstance();
        resources.Initialize(activity.getApplicationContext());
        resources.GetPreferenceData().user_id = "point-user";
        resources.CommitPreferenceData();
        server.store().awardPoints("point-user", 3);
        server.store().awardPoints("point-user", 4);

        new UserPointUpdater().UpdatePoint(activity);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("特別ポイントが7ポイント付与されました！", message.getText().toString());
        assertEquals(7, resources.GetPreferenceData().getBeaconPoint());
        assertEquals(server.store().points("point-user").get(1).date,
                     resources.GetPreferenceData().getBeaconPointLastAcquiredDate());
    }
}

package apply2.demo04.api;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import apply2.demo04.App;
import apply2.demo04.TestServer;
import apply2.demo04.manager.ResourceManager2;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class UserRegistrationApiTest {

    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        context = RuntimeEnvironment.getApplication();
        ResourceManager2.GetInstance().Initialize(context.getApplicationContext()); // as the splash does
    }

    /** Records which of the callbacks the screen passes was called. */
    private static HTTPConection.ResponseCallback outcome(AtomicReference<String> result) {
        return new HTTPConection.ResponseCallback() {
            @Override public void onSuccess(HTTPConection.StResponseData d, HTTPConection c) { result.set("success"); }
            @Override public void onFailed(HTTPConection.StResponseData d, HTTPConection c) { result.set("failed"); }
            @Override public void onConnectionEnd(HTTPConection.StResponseData d, HTTPConection c) { }
        };
    }

    @Test
    public void theSurveyArrivesWhereTheScreenReadsIt() throws Exception {
        int before = server.received("api/user-enquete.php").size();
        AtomicReference<String> result = new AtomicReference<>();

        new API_GetUserEnquete(context, outcome(result)).Connection();
        TestServer.waitFor(() -> result.get() != null);

        assertEquals("success", result.get());
        assertEquals("1001", server.received("api/user-enquete.php").get(before).get("appid"));
        ResourceManager2.StAppHoldData hold = ResourceManager2.GetInstance().GetAppHoldData();
        assertEquals("当店を何でお知りになりましたか？", hold.strQuestion);
        assertEquals(Arrays.asList("店頭・看板", "友人・知人の紹介", "インターネット", "チラシ・広告"), hold.lst_Enqete);
    }

    @Test
    public void registrationSendsTheAnswersAndKeepsTheUserIdTheServerGave() throws Exception {
        String devid = App.GetInstance().getResourceReader().GetDeviceID();
        assertEquals("3f2a9c1d7e5b4a60", devid);
        AtomicReference<String> result = new AtomicReference<>();

        // The displayed texts of the spinners, as executeAPI_regist sends them.
        new API_UserRegist(context, outcome(result)).Connection("女性", "東京都", "港区", "1990-4-7", "インターネット");
        TestServer.waitFor(() -> result.get() != null);

        assertEquals("success", result.get());
        String userId = server.store().userOfDevice(devid);
        assertNotNull(userId);
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("devid", devid);
        expected.put("sex", "女性");
        expected.put("pref", "東京都");
        expected.put("addr1", "港区");
        expected.put("birthday", "1990-4-7");
        expected.put("enq", "インターネット");
        assertEquals(expected, server.store().users().get(userId));
        assertEquals(userId, ResourceManager2.GetInstance().GetPreferenceData().user_id);
        assertEquals(userId, context.getSharedPreferences("appplydemo2", Context.MODE_PRIVATE).getString("user_id", null));
    }
}

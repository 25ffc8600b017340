/*
 * Checks that the survey request sends app id 1001 to the test content server, and that its answer
 * is stored in the ResourceManager2 singleton's held app data, where a screen reads it. setUp
 * takes the shared server and initializes that singleton before each test, because the request
 * writes its result there.
 */
package apply2.demo04.api;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import apply2.demo04.TestServer;
import apply2.demo04.manager.ResourceManager2;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;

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
        // Only onSuccess and onFailed set the result. onConnectionEnd leaves it null, so the
        // test's wait ends only once one of those two outcomes has arrived.
        return new HTTPConection.ResponseCallback() {
            @Override public void onSuccess(HTTPConection.StResponseData d, HTTPConection c) { result.set("success"); }
            @Override public void onFailed(HTTPConection.StResponseData d, HTTPConection c) { result.set("failed"); }
            @Override public void onConnectionEnd(HTTPConection.StResponseData d, HTTPConection c) { }
        };
    }

    @Test
    public void theSurveyArrivesWhereTheScreenReadsIt() throws Exception {
        // The server keeps every request it has received, across tests. Taking the count first
        // lets get(before) pick out this test's own request even when earlier tests called the
        // same path.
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
}

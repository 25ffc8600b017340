/*
 * Checks that registering the push token reaches the test content server and still answers when
 * the server is down. One successful run must add exactly one registration request carrying app id
 * 1001 and leave one stored token. With the server stopped, the registration must emit false
 * rather than fail.
 */
package apply2.demo04;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTokenRegisterTaskTest {

    @Test
    public void registersTheTokenWithTheServer() throws Exception {
        ContentServer server = TestServer.get();
        // The request count is taken first because the shared server keeps requests from earlier
        // tests, so only the increase is checked.
        int before = server.received("/api/registration-fcm.php").size();
        AtomicReference<Boolean> result = new AtomicReference<>();

        PushTokenRegisterTask.register().subscribe(result::set);
        // The value may arrive after subscribe returns, so the test polls until the subscriber has
        // set it.
        TestServer.waitFor(() -> result.get() != null);

        assertTrue(result.get());
        assertEquals(before + 1, server.received("/api/registration-fcm.php").size());
        assertEquals("1001", server.received("/api/registration-fcm.php").get(before).get("appid"));
        assertEquals(1, server.store().pushTokens().size());
    }

    @Test
    public void serverDownGivesFalseInsteadOfAnError() throws Exception {
        TestServer.stop();
        AtomicReference<Boolean> result = new AtomicReference<>();

        PushTokenRegisterTask.register().subscribe(result::set);
        TestServer.waitFor(() -> result.get() != null);

        assertFalse(result.get());
    }
}

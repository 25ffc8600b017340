package apply2.demo04;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement content server in-process, once, where the app's server_path points. */
public final class TestServer {
    private static ContentServer server;

    private TestServer() {}

    public static synchronized ContentServer get() throws IOException {
        if (server == null) {
            server = ContentServer.start(ContentServer.DEFAULT_PORT);
        }
        return server;
    }

    /** Stops the server, as when the device is offline; the next get() starts it again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}

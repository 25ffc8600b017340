package apply2.demo04.repository;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apply2.demo04.App;
import apply2.demo04.TestServer;
import apply2.demo04.manager.ResourceManager2;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppInfoRepositoryTest {
    private App app;
    private final List<AppInfoRepository.AppInfo> calls = new ArrayList<>();

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        ResourceManager2.GetInstance().Initialize(app);
    }

    @Test
    public void setupStoresBillboardSlotAndPachiSlotThenCallsBackOnce() throws Exception {
        TestServer.get();

        app.repositories().appInfo().setup(calls::add, new AppInfoRepository.Request(true, true));
        TestServer.waitFor(() -> !calls.isEmpty());
        Thread.sleep(200);

        assertEquals(1, calls.size());
        assertTrue(calls.get(0).existsSlot && calls.get(0).displayPachiSlot);
        ResourceManager2.StAppHoldData held = ResourceManager2.GetInstance().GetAppHoldData();
        assertTrue(held.getBillboard().text.startsWith("デモショップへようこそ"));
        assertTrue(held.getBillboard().startBillboardShow.getTime() < System.currentTimeMillis());
        assertEquals("10", held.getSlotInfo().coin);
        assertEquals(50, app.getSharedPreferences("pachi_slot_data", Context.MODE_PRIVATE).getInt("rest_point", 0));
    }

    @Test
    public void setupOfflineCallsBackOnceWithNoFlagsAndStoresNothing() throws Exception {
        TestServer.stop();

        app.repositories().appInfo().setup(calls::add, new AppInfoRepository.Request(true, true));
        TestServer.waitFor(() -> !calls.isEmpty());
        Thread.sleep(200);

        assertEquals(1, calls.size());
        assertFalse(calls.get(0).existsSlot || calls.get(0).existsPachiSlot);
        assertNull(ResourceManager2.GetInstance().GetAppHoldData().getBillboard());
    }

    @Test
    public void notifyReportsTheUseToTheServer() throws Exception {
        ContentServer server = TestServer.get();
        int before = server.received("api/app-usage.php").size();

        app.repositories().appInfo().notifyOpenPachiSlot(app);
        TestServer.waitFor(() -> server.received("api/app-usage.php").size() > before);

        assertEquals("open_pachi_slot", server.received("api/app-usage.php").get(before).get("event"));
    }
}

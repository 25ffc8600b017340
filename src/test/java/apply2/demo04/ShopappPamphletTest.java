/*
 * Tests the pamphlet modules: the page list, a page's title, linked text, image download and route
 * button, the two further pamphlet modules, and a route to a place with negative longitude. list
 * waits for the adapter, title renders a row's name, and page clicks a row, starts the page screen
 * and waits for its image.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappPamphletTest {

    private static ListView list(ShopappPamphlet screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.lvSyukin);
        TestServer.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String title(ListView list, int row) {
        // Renders a new row from the adapter, so the name comes from the row data.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvName)).getText().toString();
    }

    private static ShopappPamphletImage page(ShopappPamphlet screen, ListView list, int row) throws Exception {
        shadowOf(list).performItemClick(row);
        ShopappPamphletImage page = TestServer.start(shadowOf(screen).getNextStartedActivity());
        ImageView image = page.findViewById(R.id.ivImage);
        // Waiting for the drawable means callers receive a page whose image has already loaded.
        TestServer.waitFor(() -> image.getDrawable() != null);
        return page;
    }

    @Test
    public void pamphletListsItsPagesAndShowsOneWithItsImageLinksAndRoute() throws Exception {
        ContentServer server = TestServer.get();
        Activity menu = TestServer.menuScreen();
        Map<String, DocMenuInfo> modules = TestServer.menu(menu);
        ShopappPamphlet pamphlet = TestServer.start(TestServer.tap(menu, modules.get("pamphlet")));
        ListView list = list(pamphlet);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("グランドメニュー", title(list, 0));
        assertEquals("アクセス", title(list, 1));
        // The staff-time block is hidden on pamphlet rows.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.llStaffTime).getVisibility());

        ShopappPamphletImage menuPage = page(pamphlet, list, 0);
        assertEquals("グランドメニュー", ((TextView) menuPage.findViewById(R.id.tvTitle)).getText().toString());
        TextView text = menuPage.findViewById(R.id.tvText);
        assertEquals("ご予約は 03-1234-5678 まで。https://demo-shop.example/menu", text.getText().toString());
        List<String> links = new ArrayList<>();
        // Collects the URL of each link span; the list becomes the failure message, so a miss
        // shows what was found.
        for (URLSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)) {
            links.add(link.getURL());
        }
        assertTrue(links.toString(), links.contains("https://demo-shop.example/menu"));
        assertTrue(server.received().contains("GET resource/file/1001/pamphlet/menu.png"));
        menuPage.findViewById(R.id.btnMap).performClick();
        Intent route = shadowOf(menuPage).getNextStartedActivity();
        // The route goes to the maps activity with a walking route whose coordinates have six
        // decimals: 35.6812 becomes 35.681200.
        assertEquals("com.google.android.maps.MapsActivity", route.getComponent().getClassName());
        assertEquals("https://localhost:18443/maps?myl=saddr&daddr=35.681200,139.767100&dirflg=w", route.getDataString());

        // A page without a place has no route button.
        assertEquals(View.GONE, page(pamphlet, list, 1).findViewById(R.id.llMap).getVisibility());

        // The other two pamphlets each show their own pages.
        String[][] others = {{"pamphlet2", "春のフェア"}, {"pamphlet3", "イベントのご案内"}};
        // Each further module must send its own modid, list one page with its own title, and open
        // that page with an image.
        for (String[] other : others) {
            ShopappPamphlet screen = TestServer.start(TestServer.tap(menu, modules.get(other[0])));
            ListView pages = list(screen);
            List<Map<String, String>> sent = server.received("api/contents.php");
            assertEquals(other[0], sent.get(sent.size() - 1).get("modid"));
            assertEquals(1, pages.getAdapter().getCount());
            assertEquals(other[1], title(pages, 0));
            assertNotNull(page(screen, pages, 0));
        }
    }

    @Test
    public void aPageWestOfGreenwichOffersItsRoute() throws Exception {
        ContentServer server = TestServer.get();
        // Swaps the first page's place for one with negative longitude; the finally block restores
        // the usual content.
        String xml = new String(Files.readAllBytes(Paths.get(ContentServer.DEFAULT_CONTENT, "contents/pamphlet.xml")), StandardCharsets.UTF_8);
        server.replaceContent("contents/pamphlet.xml", xml.replace("<latitude>35.6812</latitude><longitude>139.7671</longitude>",
                "<latitude>40.7484</latitude><longitude>-73.9857</longitude>"));
        try {
            Activity menu = TestServer.menuScreen();
            ShopappPamphlet pamphlet = TestServer.start(TestServer.tap(menu, TestServer.menu(menu).get("pamphlet")));
            ShopappPamphletImage page = page(pamphlet, list(pamphlet), 0);

            // The map row must stay visible, and the route must keep the minus sign with six
            // decimals: -73.9857 becomes -73.985700.
            assertEquals(View.VISIBLE, page.findViewById(R.id.llMap).getVisibility());
            page.findViewById(R.id.btnMap).performClick();
            assertEquals("https://localhost:18443/maps?myl=saddr&daddr=40.748400,-73.985700&dirflg=w",
                    shadowOf(page).getNextStartedActivity().getDataString());
        } finally {
            server.restoreContent();
        }
    }
}

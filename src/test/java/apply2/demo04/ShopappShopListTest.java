/*
 * Robolectric tests for the shop-list screen, which serves link-style modules. When a module has
 * one entry, the screen starts that entry's intent and finishes; when it has several, it shows
 * rows and a tapped row starts its intent. open() waits for either outcome. rows() joins the row
 * labels with "|", and tapRow() clicks a row and returns the intent it started. A second test
 * opens the "map" module the way the main menu does and checks the route intent for one shop.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappShopListTest {

    /** Opens a shop-list screen from its intent and waits until it has opened its entry or listed them. */
    private static ShopappShopList open(Intent intent) throws Exception {
        ShopappShopList screen = TestServer.start(intent);
        // The caller may not know which case applies, so the wait ends on finishing or on the list
        // becoming visible.
        TestServer.waitFor(() -> screen.isFinishing()
                || screen.findViewById(R.id.llList).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The label of each row, and a tap on one row. */
    private static String rows(ShopappShopList screen) {
        ViewGroup list = screen.findViewById(R.id.llContentList);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The separator goes before every label except the first, giving "A|B|C".
            b.append(i > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(R.id.tvMenuName)).getText());
        }
        return b.toString();
    }

    private static Intent tapRow(ShopappShopList screen, int row) {
        ViewGroup list = screen.findViewById(R.id.llContentList);
        list.getChildAt(row).findViewById(R.id.llMenuItem).performClick();
        // Takes the started intent off the queue; it is null if the tap started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachLinkModuleOpensItsOneEntryOrListsThemAll() throws Exception {
        ContentServer server = TestServer.get();
        Activity menu = TestServer.menuScreen();
        Map<String, DocMenuInfo> modules = TestServer.menu(menu);
        // Twelve modules, each expected to have a single entry.
        String[] single = {"movie", "membership", "twitter", "facebook", "tabelog", "link", "inquiry", "site",
                "external_request", "shopping", "blog", "share"};
        Map<String, Intent> opened = new HashMap<>();
        for (String modid : single) {
            ShopappShopList screen = open(TestServer.tap(menu, modules.get(modid)));
            // The module id is the assertion message, so a failure names the module.
            assertTrue(modid, screen.isFinishing());
            // Kept for later checks, because getNextStartedActivity consumes the intent.
            opened.put(modid, shadowOf(screen).getNextStartedActivity());
        }
        Set<String> asked = new HashSet<>();
        // Collects the module id of every contents request, so each single module can be shown to
        // have fetched its content.
        server.received("api/contents.php").forEach(p -> asked.add(p.get("modid")));
        for (String modid : single) {
            assertTrue(modid, asked.contains(modid));
        }

        // These modules open their URL with ACTION_VIEW.
        String[][] browser = {{"twitter", "https://twitter.com/#!/demo_shop"},
                {"facebook", "https://www.facebook.com/demoshop"}, {"tabelog", "https://tabelog.com/tokyo/demo-shop/"},
                {"link", "https://demo-shop.example/"}, {"site", "https://demo-shop.example/official"},
                {"external_request", "https://demo-shop.example/reserve"},
                {"shopping", "https://demo-shop.example/store"}, {"blog", "https://demo-shop.example/blog"}};
        for (String[] b : browser) {
            assertEquals(b[0], Intent.ACTION_VIEW, opened.get(b[0]).getAction());
            assertEquals(b[0], b[1], opened.get(b[0]).getDataString());
        }
        Intent movie = opened.get("movie");
        // The movie entry targets the YouTube app package directly instead of a plain browser
        // view.
        assertEquals("com.google.android.youtube", movie.getComponent().getPackageName());
        assertEquals("https://www.youtube.com/watch?v=demo0001", movie.getDataString());
        Intent membership = opened.get("membership");
        // The membership entry composes a mail with ACTION_SENDTO and a preset subject.
        assertEquals(Intent.ACTION_SENDTO, membership.getAction());
        assertEquals("mailto:member@demo-shop.example", membership.getDataString());
        assertEquals("このまま送信してください", membership.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent inquiry = opened.get("inquiry");
        assertEquals("mailto:info@demo-shop.example", inquiry.getDataString());
        assertEquals("お問い合わせ", inquiry.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent share = opened.get("share");
        // Sharing sends plain text that joins the app name and a link.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("デモショップのアプリ https://demo-shop.example/app", share.getStringExtra(Intent.EXTRA_TEXT));

        ShopappShopList phones = open(TestServer.tap(menu, modules.get("phone")));
        assertEquals("電話", ((TextView) phones.findViewById(R.id.tvModuleName)).getText().toString());
        assertEquals("デモショップ 本店|デモショップ 駅前店", rows(phones));
        // Row 1 is the second shop, and tapping it opens its phone number with ACTION_VIEW.
        Intent dial = tapRow(phones, 1);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:03-2345-6789", dial.getDataString());

        ShopappShopList links = open(TestServer.tap(menu, modules.get("link2")));
        assertEquals("商店街のご案内|系列店|採用サイト", rows(links));
        // link2 lists three entries, and the third row opens its URL.
        assertEquals("https://demo-shop.example/recruit", tapRow(links, 2).getDataString());
    }

    @Test
    public void mapListsTheShopsAndOpensTheWalkingRouteToOne() throws Exception {
        Activity menu = TestServer.menuScreen();
        DocMenuInfo map = TestServer.menu(menu).get("map");
        // As the main menu does for "map" with the location service on.
        ShopappMainMenu.m_dSelMenu = map;
        // The list is started through RIntentManager, and its intent is taken from the menu.
        RIntentManager.StartIntentModuleShopList(menu, map);
        ShopappShopList shops = open(shadowOf(menu).getNextStartedActivity());

        assertEquals("地図", ((TextView) shops.findViewById(R.id.tvModuleName)).getText().toString());
        assertEquals("デモショップ 本店|デモショップ 駅前店", rows(shops));
        Intent route = tapRow(shops, 1);
        assertEquals("com.google.android.maps.MapsActivity", route.getComponent().getClassName());
        // The route URL carries the second shop's coordinates at six decimals, with dirflg=w for
        // walking directions.
        assertEquals("https://localhost:18443/maps?myl=saddr&daddr=35.689600,139.700500&dirflg=w", route.getDataString());
    }
}

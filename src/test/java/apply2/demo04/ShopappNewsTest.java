/*
 * Tests the news modules against the test content server. It checks the request parameters, the
 * rows shown, the link in an item body and the browser intent it opens, and that a fifty-item
 * response is listed in full. The last test covers the message-of-the-day module, which is served
 * by the contents2 endpoint.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappNewsTest {
    private static final String DETAIL = "https://localhost:18443/resource/file/1001/popup/detail.html";

    /**
     * Returns the view rather than its text, so tests can check both the text and its compound
     * drawables.
     */
    private static TextView text(ListView list, int row, int id) {
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

    @Test
    public void newsListsTheServersItemsAndOpensTheirLinks() throws Exception {
        ContentServer server = TestServer.get();
        Activity menu = TestServer.menuScreen();
        ShopappNews news = TestServer.start(TestServer.tap(menu, TestServer.menu(menu).get("message")));
        ListView list = news.findViewById(R.id.lvNews);
        TestServer.waitFor(() -> list.getAdapter() != null);

        List<Map<String, String>> sent = server.received("api/contents.php");
        Map<String, String> last = sent.get(sent.size() - 1);
        assertEquals("message", last.get("modid"));
        assertEquals("1001", last.get("appid"));
        // The request asks for at most 50 items, the number the second test serves.
        assertEquals("50", last.get("limit"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2024/04/01 10:00:00", text(list, 0, R.id.tvDate).getText().toString());
        TextView body = text(list, 0, R.id.tvTitle);
        assertEquals("春の新メニューが始まりました。詳しくは " + DETAIL + " をご覧ください。", body.getText().toString());
        // Index 2 is the right-hand compound drawable: the first item has one and the second has
        // none.
        assertNotNull(body.getCompoundDrawables()[2]);
        assertNull(text(list, 1, R.id.tvTitle).getCompoundDrawables()[2]);
        assertEquals("3月31日は店内改装のため休業いたします。", text(list, 1, R.id.tvTitle).getText().toString());

        // The body must hold exactly one URL span, and clicking it starts a view intent for the
        // detail page, recorded by the activity's shadow.
        URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(body);
        Intent browser = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(DETAIL, browser.getDataString());
    }

    @Test
    public void newsShowsAllFiftyItemsTheServerSends() throws Exception {
        ContentServer server = TestServer.get();
        // Builds fifty items with the same time and numbered bodies; the finally block restores
        // the usual content for the other tests.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>\n");
        for (int i = 1; i <= 50; i++) {
            xml.append("  <item ctime=\"2024-04-01 10:00:00\"><body>お知らせ").append(i).append("</body></item>\n");
        }
        server.replaceContent("contents/message.xml", xml.append("</items>\n").toString());
        try {
            Activity menu = TestServer.menuScreen();
            ShopappNews news = TestServer.start(TestServer.tap(menu, TestServer.menu(menu).get("message")));
            ListView list = news.findViewById(R.id.lvNews);
            TestServer.waitFor(() -> list.getAdapter() != null);

            assertEquals(50, list.getAdapter().getCount());
        } finally {
            server.restoreContent();
        }
    }

    @Test
    public void messageOfTheDayComesFromContents2() throws Exception {
        ContentServer server = TestServer.get();
        Activity menu = TestServer.menuScreen();
        ShopappNewsEx news = TestServer.start(TestServer.tap(menu, TestServer.menu(menu).get("message_ex")));
        ListView list = news.findViewById(R.id.lvNews);
        TestServer.waitFor(() -> list.getAdapter() != null);

        // Only the contents2 log is read, so the check shows this module asked the second
        // endpoint.
        List<Map<String, String>> sent = server.received("api/contents2.php");
        assertEquals("message_ex", sent.get(sent.size() - 1).get("modid"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2024/04/02 08:00:00", text(list, 0, R.id.tvDate).getText().toString());
        assertEquals("本日のおすすめはいちごのタルトです。", text(list, 0, R.id.tvTitle).getText().toString());
    }
}

/*
 * Robolectric tests for the staff and catalog screens. Each module is opened from the menu and its
 * last content request is checked. Rows are read by calling the adapter's getView, and an item
 * click is checked through the intent it starts for the gallery. images() turns that intent's
 * image list into "file caption" strings.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappStaffCatalogTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The images a tap hands to the gallery, as file name and caption. */
    private static List<String> images(Intent gallery) {
        // Also asserts that the intent targets the gallery screen.
        assertEquals(Activity_GalleryScrollView.class.getName(), gallery.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<DocImageInfo> images = (List<DocImageInfo>) gallery.getSerializableExtra(
                TestServer.menuScreen().getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO));
        List<String> names = new ArrayList<>();
        for (DocImageInfo image : images) {
            names.add(image.m_strImageFileName + " " + image.m_strImageCaption);
        }
        return names;
    }

    @Test
    public void staffShowsNamesHoursAndPhotos() throws Exception {
        ContentServer server = TestServer.get();
        Activity menu = TestServer.menuScreen();
        Map<String, DocMenuInfo> modules = TestServer.menu(menu);
        // Both modules are opened, and each one's request asks for modid "staff2".
        for (String modid : new String[] {"staff", "staff2"}) {
            ShopappStaff staff = TestServer.start(TestServer.tap(menu, modules.get(modid)));
            ListView list = staff.findViewById(R.id.lvSyukin);
            TestServer.waitFor(() -> list.getAdapter() != null);
            List<Map<String, String>> sent = server.received("api/contents.php");
            assertEquals("staff2", sent.get(sent.size() - 1).get("modid"));

            assertEquals(2, list.getAdapter().getCount());
            // A null convertView makes the adapter build a new row.
            View hanako = list.getAdapter().getView(0, null, list);
            assertEquals("山田 花子", text(hanako, R.id.tvName));
            assertEquals("出勤時間  10:00", text(hanako, R.id.tvHourStart));
            assertEquals("～", text(hanako, R.id.tvKara));
            assertEquals("18:00", text(hanako, R.id.tvHourEnd));
            View taro = list.getAdapter().getView(1, null, list);
            assertEquals("佐藤 太郎", text(taro, R.id.tvName));
            // This staff member has no hours, so the start-time text is empty.
            assertEquals("", text(taro, R.id.tvHourStart));

            // The first row hands the gallery two photos, each captioned with the staff name.
            shadowOf(list).performItemClick(0);
            List<String> expected = new ArrayList<>();
            expected.add("staff_e1_a.png 山田 花子");
            expected.add("staff_e1_b.png 山田 花子");
            assertEquals(expected, images(shadowOf(staff).getNextStartedActivity()));
            // No photo, nothing to open.
            shadowOf(list).performItemClick(1);
            assertNull(shadowOf(staff).getNextStartedActivity());
        }
    }

    @Test
    public void catalogsShowAGridOrAListOfProductsAndTheirPhotos() throws Exception {
        ContentServer server = TestServer.get();
        Activity menu = TestServer.menuScreen();
        Map<String, DocMenuInfo> modules = TestServer.menu(menu);
        // Each row lists the module id, the header title, the first product's name and its image
        // file.
        String[][] catalogs = {{"catalog2", "商品リスト", "ブレンドコーヒー", "catalog_coffee.png"},
                {"catalog3", "画像カタログ", "季節のケーキ", "catalog_cake.png"},
                {"catalog4", "画像リスト", "オリジナルトートバッグ", "catalog_bag.png"}};
        for (String[] c : catalogs) {
            ShopappCatalog catalog = TestServer.start(TestServer.tap(menu, modules.get(c[0])));
            // The grid view appears only once the content has loaded.
            TestServer.waitFor(() -> catalog.findViewById(R.id.fragment_grid_viewer_grid_view) != null);
            List<Map<String, String>> sent = server.received("api/contents.php");
            assertEquals(c[0], sent.get(sent.size() - 1).get("modid"));
            assertEquals(c[1], text(catalog.findViewById(android.R.id.content), R.id.syukin_main_header_text));

            GridView grid = catalog.findViewById(R.id.fragment_grid_viewer_grid_view);
            ImageView thumb = grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_view_image);
            // Waits until the first thumbnail has been downloaded.
            TestServer.waitFor(() -> thumb.getDrawable() != null);

            // The header switch swaps the grid for a list of the same products.
            catalog.findViewById(R.id.syukin_main_header_switch).performClick();
            TestServer.waitFor(() -> catalog.findViewById(R.id.fragment_list_viewer_list_view) != null);
            AdapterView<?> list = catalog.findViewById(R.id.fragment_list_viewer_list_view);
            assertEquals(c[2], text(list.getAdapter().getView(0, null, list), R.id.tvName));
            shadowOf((ListView) list).performItemClick(0);
            List<String> expected = new ArrayList<>();
            // The product has one image, captioned with the product name.
            expected.add(c[3] + " " + c[2]);
            assertEquals(expected, images(shadowOf(catalog).getNextStartedActivity()));
        }
    }
}

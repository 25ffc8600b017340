/*
 * Tests the gallery and shop-camera modules, whose list activity passes its images on to a paged
 * viewer. viewerOf follows that hand-off and returns the viewer once it has pages; caption and dot
 * read its caption and page indicator. The tests cover image loading and swiping, a gallery with
 * every photo hidden, and reuse of the last shots while offline.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappGalleryTest {

    /** Opens a gallery module; it hands its images to the paged viewer and closes. */
    private static Activity_GalleryScrollView viewerOf(Activity menu, DocMenuInfo module) throws Exception {
        Activity gallery = TestServer.start(TestServer.tap(menu, module));
        // The next started activity is read only after the gallery is finishing, so the viewer's
        // intent has been recorded by then.
        TestServer.waitFor(gallery::isFinishing);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        Activity_GalleryScrollView viewer = TestServer.start(next);
        ViewGroup pages = viewer.findViewById(R.id.Layout_ScrollView);
        // Pages appear as images arrive, so the viewer is returned once it holds at least one.
        TestServer.waitFor(() -> pages.getChildCount() > 0);
        return viewer;
    }

    private static String caption(Activity_GalleryScrollView viewer) {
        return ((TextView) viewer.findViewById(R.id.textscrollview)).getText().toString();
    }

    /** The page whose dot is white, counted from 1. */
    private static int dot(Activity_GalleryScrollView viewer) {
        ViewGroup dots = viewer.findViewById(R.id.Layout_bochi);
        // Returns 0 when no dot is white; a white third dot gives 3.
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (((TextView) dots.getChildAt(i)).getCurrentTextColor() == Color.WHITE) {
                return i + 1;
            }
        }
        return 0;
    }

    @Test
    public void galleryShowsItsPhotosPageByPage() throws Exception {
        ContentServer server = TestServer.get();
        Activity menu = TestServer.menuScreen();
        Activity_GalleryScrollView viewer = viewerOf(menu, TestServer.menu(menu).get("gallery"));
        List<Map<String, String>> sent = server.received("api/contents.php");
        assertEquals("gallery", sent.get(sent.size() - 1).get("modid"));

        ViewGroup pages = viewer.findViewById(R.id.Layout_ScrollView);
        assertEquals(3, pages.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((CustomImageView) pages.getChildAt(i)).getDrawable());
        }
        // The request log must include the third image, so each page was fetched and not only the
        // first.
        assertTrue(server.received().contains("GET resource/file/1001/gallery/g3.png"));
        assertEquals("春の店内", caption(viewer));
        assertEquals(3, ((ViewGroup) viewer.findViewById(R.id.Layout_bochi)).getChildCount());
        assertEquals(1, dot(viewer));

        // A swipe to the left shows the next photo.
        CustomGalleryScrollView scroll = viewer.findViewById(R.id.CustomGalleryScrollView);
        // A synthetic drag from x 250 to 60 over 60 ms moves 190 pixels left; idling the looper
        // for 500 ms lets the scroll settle before the page, dot and caption are read.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 180, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 100, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 60, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, scroll.getCurrentPage());
        assertEquals(2, dot(viewer));
        assertEquals("テラス席", caption(viewer));
    }

    @Test
    public void aGalleryWithNoPhotoShownOpensAnEmptyViewer() throws Exception {
        ContentServer server = TestServer.get();
        String gallery = new String(Files.readAllBytes(Paths.get(ContentServer.DEFAULT_CONTENT, "contents/gallery.xml")),
                StandardCharsets.UTF_8);
        // Every photo's display flag is switched from 1 to 0 in the served content; the finally
        // block restores it so later tests see the usual gallery.
        server.replaceContent("contents/gallery.xml", gallery.replace("display=\"1\"", "display=\"0\""));
        try {
            Activity menu = TestServer.menuScreen();
            Activity list = TestServer.start(TestServer.tap(menu, TestServer.menu(menu).get("gallery")));
            TestServer.waitFor(list::isFinishing);
            Activity_GalleryScrollView viewer = TestServer.start(shadowOf(list).getNextStartedActivity());
            // Runs after the viewer's download task, whose result then waits on the main looper.
            AtomicBoolean loaded = new AtomicBoolean();
            // With no pages to wait for, a marker queued on the same serial executor is how the
            // test knows the download has ended.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded.set(true));
            TestServer.waitFor(loaded::get);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, ((ViewGroup) viewer.findViewById(R.id.Layout_ScrollView)).getChildCount());
            assertEquals("", caption(viewer));
        } finally {
            server.restoreContent();
        }
    }

    @Test
    public void shopCameraShowsItsLatestShotsOnlineAndOffline() throws Exception {
        ContentServer server = TestServer.get();
        Activity menu = TestServer.menuScreen();
        DocMenuInfo module = TestServer.menu(menu).get("hgallery");
        Activity_GalleryScrollView online = viewerOf(menu, module);
        List<Map<String, String>> sent = server.received("api/contents.php");
        assertEquals("hgallery", sent.get(sent.size() - 1).get("modid"));
        // Online the shop camera shows two shots, the first captioned by the newest content.
        assertEquals(2, ((ViewGroup) online.findViewById(R.id.Layout_ScrollView)).getChildCount());
        assertEquals("店内の様子", caption(online));

        // Offline, the shots kept from the last visit, the last kept first.
        shadowOf(menu.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Opened again with no active network, the viewer must still show two pages with loaded
        // images while the contents request count stays the same.
        Activity_GalleryScrollView offline = viewerOf(menu, module);
        ViewGroup pages = offline.findViewById(R.id.Layout_ScrollView);
        assertEquals(2, pages.getChildCount());
        assertNotNull(((CustomImageView) pages.getChildAt(1)).getDrawable());
        assertEquals("入口", caption(offline));
        assertEquals(sent.size(), server.received("api/contents.php").size());
    }
}

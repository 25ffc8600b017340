/*
 * Drives the AR feature end to end under Robolectric against the shared content server. openAr
 * launches ShopappAr through the menu, and startScan taps start scan and waits for that screen to
 * finish before building the Activity_Ar it started. show feeds a picture into the recognition
 * engine's camera as an NV21 preview frame, then idles the main looper so the resulting fragment
 * switch has happened before the assertions. Tests read the server's request counts, the scan
 * screen's files directory and the fragment in R.id.content. One test edits the server's store and
 * restores it afterwards, because the store is shared with the other tests.
 */
package apply2.demo04.ar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apply2.demo04.R;
import apply2.demo04.TestServer;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.data.ArContentsCache;
import apply2.demo04.ar.presentation.fragment.Fragment_ContentImage;
import apply2.demo04.ar.presentation.fragment.Fragment_ContentMovie;
import apply2.demo04.ar.presentation.fragment.Fragment_Recognizing;
import apply2.demo04.web.WebActivity;
import contentserver.ContentServer;
import contentserver.Store;
import host.shadows.PreviewFrames;

import com.MisaLio.manager.GPImageRecognitionEngine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArTest {
    /**
     * Serves as both a request path on the server and, through poster, a path under
     * ContentServer.DEFAULT_CONTENT on disk, so the picture shown to the camera is the same file
     * the app downloaded.
     */
    private static final String FILES = "resource/file/1001/ar/";

    /** The AR screen, opened from the menu, with its explanation loaded. */
    private static ShopappAr openAr() throws Exception {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = TestServer.openFromMenu(menu, "ar");
        return Robolectric.buildActivity(ShopappAr.class, intent).setup().get();
    }

    /** Taps start scan; returns the scan screen it opens once the contents are ready. */
    private static ActivityController<Activity_Ar> startScan(ShopappAr ar) throws Exception {
        ar.findViewById(R.id.btn_start_scan).performClick();
        // ShopappAr finishes itself once the contents are ready, so isFinishing is the signal to
        // read the activity it started.
        TestServer.waitFor(ar::isFinishing);
        Intent intent = shadowOf(ar).getNextStartedActivity();
        assertEquals(Activity_Ar.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Ar.class, intent).setup();
    }

    /** A picture the server holds, as a poster in the shop shows it. */
    private static Bitmap poster(String path) {
        return BitmapFactory.decodeFile(Paths.get(ContentServer.DEFAULT_CONTENT, path).toString());
    }

    /** Points the device's camera at a picture: the engine's camera delivers it as a preview frame. */
    private static void show(Bitmap picture) {
        // Reads the engine singleton's private mCamera by reflection. It is only set once the scan
        // screen is set up, so show must come after startScan.
        Camera camera = ReflectionHelpers.getField(GPImageRecognitionEngine.getInstance(), "mCamera");
        // The frame is built at the camera's own preview size so the buffer has the dimensions the
        // engine expects for that camera.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(PreviewFrames.nv21(picture, size.width, size.height));
        // The recognition result is handled on the main looper; idling it applies the fragment
        // change before the caller checks it.
        shadowOf(getMainLooper()).idle();
    }

    private static Fragment scene(Activity_Ar scan) {
        return scan.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The image the scan screen shows, once it is laid out and fitted to the screen. */
    private static ImageView shownImage(Activity_Ar scan) throws Exception {
        assertTrue(scene(scan) instanceof Fragment_ContentImage);
        ImageView image = scene(scan).getView().findViewById(R.id.iv_content);
        // Before layout the ImageView's matrix is the identity. It changes only once the image has
        // been fitted, so waiting for a non-identity matrix waits for the fitted image.
        TestServer.waitFor(() -> !image.getImageMatrix().isIdentity());
        return image;
    }

    private static int received(ContentServer server, String path) {
        return server.received(path).size();
    }

    @Test
    public void startScanDownloadsTheContentsAndAPosterInViewShowsItsImageUntilBack() throws Exception {
        ContentServer server = TestServer.get();
        // Counts taken before opening let the asserts below check how many requests this test
        // itself caused.
        int settings = received(server, "api/ar-basic-settings.php");
        int scans = received(server, FILES + "scan1.png");
        int pages = received(server, FILES + "page.html");
        ShopappAr ar = openAr();
        // The progress bar is hidden once the basic settings have been answered, which is when the
        // explanation text is in place.
        TestServer.waitFor(() -> ar.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("1001", server.received("api/ar-basic-settings.php").get(settings).get("appid"));
        assertEquals("店内のポスターにカメラを向けると、限定の画像や動画が見られます。",
                ((TextView) ar.findViewById(R.id.tv_explanation)).getText().toString());

        Activity_Ar scan = startScan(ar).get();
        // The scan image is fetched once, while page.html is not downloaded at all. The web page
        // is opened later by URL, as the last test shows.
        assertEquals(scans + 1, received(server, FILES + "scan1.png"));
        assertEquals(pages, received(server, FILES + "page.html"));
        // Files are named by content id: _s for the scan image and _ plus the content type for the
        // content itself. ar1 is an image (type 0) and ar2 a movie (type 1), while ar3, a web
        // page, keeps only its scan image.
        for (String file : new String[] {"ar1_s", "ar1_0", "ar2_s", "ar2_1", "ar3_s"}) {
            assertTrue(file, new File(scan.getFilesDir(), file).isFile());
        }
        assertTrue(scene(scan) instanceof Fragment_Recognizing);

        show(poster(FILES + "scan1.png"));
        Bitmap shown = ((BitmapDrawable) shownImage(scan).getDrawable()).getBitmap();
        // Two pixels of the shown bitmap are checked against known colours to show that the image
        // content file, and not something else, is displayed.
        assertEquals(Color.WHITE, shown.getPixel(80, 60));
        assertEquals(0xff8e24aa, shown.getPixel(10, 10));

        // Back from a shown content returns to the recognising fragment and shows the camera
        // surface again.
        scan.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(scene(scan) instanceof Fragment_Recognizing);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.sv_camera_scan).getVisibility());
    }

    @Test
    public void aDoubleTapOnStartScanOpensTheScanScreenOnceWithAllTheContents() throws Exception {
        ShopappAr ar = openAr();
        View start = ar.findViewById(R.id.btn_start_scan);
        // Two taps before any wait must still start the scan screen only once. The single intent
        // carries all 3 contents, and no second intent follows.
        start.performClick();
        start.performClick();
        TestServer.waitFor(ar::isFinishing);
        Intent intent = shadowOf(ar).getNextStartedActivity();
        assertEquals(3, ((ArContentsEntity) intent.getSerializableExtra("contents")).listArContent.size());
        assertNull(shadowOf(ar).getNextStartedActivity());
    }

    @Test
    public void aScanScreenRecreatedWhileShowingAnImageStartsAgainFromRecognising() throws Exception {
        ActivityController<Activity_Ar> scan = startScan(openAr());
        show(poster(FILES + "scan1.png"));
        shownImage(scan.get());

        // After recreation the fragment manager must hold exactly one fragment: a restored content
        // fragment must not sit on top of a fresh recognising one.
        scan.recreate();   // as a rotation does
        shadowOf(getMainLooper()).idle();
        assertEquals(1, scan.get().getSupportFragmentManager().getFragments().size());
        assertTrue(scene(scan.get()) instanceof Fragment_Recognizing);
        show(poster(FILES + "scan1.png"));
        assertNotNull(((BitmapDrawable) shownImage(scan.get()).getDrawable()).getBitmap());
    }

    @Test
    public void eachPosterShowsItsKindOfContentAndOtherPicturesShowNothing() throws Exception {
        ActivityController<Activity_Ar> scan = startScan(openAr());
        Intent scanIntent = scan.get().getIntent();

        // A picture that matches none of the posters leaves the recognising fragment in place.
        show(Bitmap.createBitmap(new int[64 * 64], 64, 64, Bitmap.Config.ARGB_8888));
        assertTrue(scene(scan.get()) instanceof Fragment_Recognizing);

        // The movie poster switches to the movie fragment. That fragment plays the downloaded file
        // ar2_1 from the files directory and hides the camera surface.
        show(poster(FILES + "scan2.png"));
        assertTrue(scene(scan.get()) instanceof Fragment_ContentMovie);
        VideoView movie = scene(scan.get()).getView().findViewById(R.id.vv_content);
        assertEquals(new File(scan.get().getFilesDir(), "ar2_1").getPath(), shadowOf(movie).getVideoPath());
        assertEquals(View.GONE, scan.get().findViewById(R.id.sv_camera_scan).getVisibility());
        scan.get().onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(scene(scan.get()) instanceof Fragment_Recognizing);
        assertEquals(View.VISIBLE, scan.get().findViewById(R.id.sv_camera_scan).getVisibility());
        scan.pause().stop().destroy();

        // A new scan screen is built from the same intent, so it reuses the contents extra without
        // another start scan.
        scan = Robolectric.buildActivity(Activity_Ar.class, scanIntent).setup();
        show(poster(FILES + "scan3.png"));
        // The web page poster opens WebActivity at the server's base URL plus the file path,
        // rather than showing a fragment.
        Intent page = shadowOf(scan.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(TestServer.get().baseUrl() + FILES + "page.html", page.getStringExtra("WEB_URL"));

        // Back from the page, the scan screen shows contents again.
        scan.pause().resume();
        // After the pause and resume, recognition must still work and the content view must be
        // visible again.
        show(poster(FILES + "scan1.png"));
        assertEquals(View.VISIBLE, scan.get().findViewById(R.id.content).getVisibility());
        shownImage(scan.get());
    }

    /**
     * Builds one store row for an AR content. Both paths are prefixed with ${R} as given, and
     * insertion order is kept by LinkedHashMap.
     */
    private static Map<String, String> content(String id, String utime, String type, String content, String scan) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("utime", utime);
        row.put("content_type", type);
        row.put("content", "${R}" + content);
        row.put("scanimage", "${R}" + scan);
        return row;
    }

    @Test
    public void startScanKeepsUnchangedContentsFetchesChangedAndNewOnesAndDropsRemovedOnes() throws Exception {
        ContentServer server = TestServer.get();
        Store store = server.store();
        // Snapshot of the shop's contents. The finally block restores it, since the store is
        // shared with later tests.
        List<Map<String, String>> shop = store.arContents();
        try {
            Activity_Ar first = startScan(openAr()).get();
            // The shop removes the movie, turns the web page into an image and adds an image.
            store.removeArContent("ar2");
            // ar3 keeps its scan image path but gets a new utime and type 0, so it counts as
            // changed.
            store.putArContent(content("ar3", "2024-05-01 10:00:00", "0", "file/1001/vote/info.png", "file/1001/ar/scan3.png"));
            store.putArContent(content("ar4", "2024-05-01 10:00:00", "0", "file/1001/ar/image1.png", "file/1001/vote/entry1.png"));
            String[] paths = {FILES + "scan1.png", FILES + "scan3.png", "resource/file/1001/vote/info.png",
                FILES + "image1.png", "resource/file/1001/vote/entry1.png"};
            int[] before = new int[paths.length];
            for (int i = 0; i < paths.length; i++) {
                before[i] = received(server, paths[i]);
            }

            Activity_Ar second = startScan(openAr()).get();
            int[] fetched = new int[paths.length];
            for (int i = 0; i < paths.length; i++) {
                fetched[i] = received(server, paths[i]) - before[i];
            }
            // The counts are, in order: scan1 unchanged 0; scan3 1, fetched again though its path
            // is the same, because ar3's utime changed; info.png 1 as ar3's new content; image1
            // and entry1 1 each as the new ar4.
            assertEquals("[0, 1, 1, 1, 1]", Arrays.toString(fetched));
            List<String> files = List.of(first.getFilesDir().list());
            assertTrue(files.containsAll(List.of("ar1_s", "ar1_0", "ar3_s", "ar3_0", "ar4_s", "ar4_0")));
            // The removed movie's files are deleted from the files directory.
            assertFalse(files.contains("ar2_s") || files.contains("ar2_1"));
            List<String> cached = new ArrayList<>();
            // The local cache now lists ar1 with its old utime and ar3 and ar4 with the new one,
            // each as type 0.
            for (ArContentsEntity.StArContent c : ArContentsCache.create(second).loadAllContents().listArContent) {
                cached.add(c.strUid + " " + c.strContentType + " " + c.strUtime);
            }
            assertEquals(List.of("ar1 0 2024-04-01 10:00:00", "ar3 0 2024-05-01 10:00:00", "ar4 0 2024-05-01 10:00:00"), cached);
            show(poster(FILES + "scan3.png"));
            shownImage(second);
        } finally {
            // Removes every current row first, then puts back the snapshot, so the store ends
            // exactly as it was, with ar4 gone and ar2 back.
            store.arContents().forEach(c -> store.removeArContent(c.get("id")));
            shop.forEach(store::putArContent);
        }
    }

    @Test
    public void startScanOpensTheScanScreenWhenTheContentsCannotBeHad() throws Exception {
        // The server must be running for the menu lookup, then it is stopped before ShopappAr is
        // set up so all its requests fail.
        TestServer.get();
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = TestServer.openFromMenu(menu, "ar");
        TestServer.stop();
        try {
            ShopappAr ar = Robolectric.buildActivity(ShopappAr.class, intent).setup().get();
            Activity_Ar scan = startScan(ar).get();
            assertTrue(scene(scan) instanceof Fragment_Recognizing);
            assertNull(ar.getSupportFragmentManager().findFragmentByTag(""));
        } finally {
            // Restarts the server for the tests that follow.
            TestServer.get();
        }
    }
}

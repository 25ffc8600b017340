/*
 * A Robolectric test for the shop-info screen. A PausedExecutorService replaces the AsyncTask
 * executor, so background work runs only when runAll() is called. This lets touches be sent after
 * the content loads but before the image download has run. touch() dispatches a MotionEvent at a
 * given event time. scale() reads the horizontal scale of the image's matrix, which the double-tap
 * assertion compares.
 */
package apply2.demo04;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappShopInfoTest {

    private static void touch(Activity activity, long time, int action, float x, float y) {
        // The down time is always 0 and only the event time varies, so event timing depends on the
        // time argument alone.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private static float scale(View image) {
        float[] values = new float[9];
        // Copies the image matrix before reading its values.
        new Matrix(((CustomImageView) image).getImageMatrix()).getValues(values);
        // MSCALE_X is the horizontal scale factor, which is used as the zoom level.
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void showsTheShopImageAtFullWidthAndZoomsOnDoubleTap() throws Exception {
        ContentServer server = TestServer.get();
        Activity menu = TestServer.menuScreen();
        DocMenuInfo module = TestServer.menu(menu).get("shopinfo");
        // The app's background work runs step by step, to touch the screen between two steps.
        PausedExecutorService background = new PausedExecutorService();
        // The executor must be replaced before the screen starts, so that its tasks queue instead
        // of running at once.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ShopappShopInfo info = TestServer.start(TestServer.tap(menu, module));
        // The first runAll runs the content load; idling the looper then applies its results, and
        // the main layout becomes visible.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, info.findViewById(R.id.llShopInfoMain).getVisibility());

        // A drag while the image is still being downloaded.
        touch(info, 0, MotionEvent.ACTION_DOWN, 100, 100);
        touch(info, 20, MotionEvent.ACTION_MOVE, 120, 140);
        touch(info, 40, MotionEvent.ACTION_UP, 120, 140);

        // The second runAll runs the image download, which was queued after the content load.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout holder = info.findViewById(R.id.llShopInfo);
        assertEquals(1, holder.getChildCount());
        List<Map<String, String>> sent = server.received("api/contents.php");
        assertEquals("shopinfo", sent.get(sent.size() - 1).get("modid"));
        assertTrue(server.received().contains("GET resource/file/1001/shopinfo/shop.png"));
        CustomImageView image = (CustomImageView) holder.getChildAt(0);
        assertNotNull(image.getDrawable());
        int width = info.getWindow().getDecorView().getWidth();
        // The image is fitted to the window width, both in its image width and in its view width.
        assertEquals(width, image.getImageWidth());
        assertEquals(width, image.getWidth());

        float fitted = scale(image);
        // The two taps are 100 ms apart, measured from the first up to the second down, at the
        // same point, which is inside Android's default 300 ms double-tap timeout; the zoom is
        // expected to double the fitted scale.
        touch(info, 1000, MotionEvent.ACTION_DOWN, 100, 100);
        touch(info, 1050, MotionEvent.ACTION_UP, 100, 100);
        touch(info, 1150, MotionEvent.ACTION_DOWN, 100, 100);
        touch(info, 1200, MotionEvent.ACTION_UP, 100, 100);
        // A tolerance of 0.01 allows for float rounding in the matrix.
        assertEquals(2 * fitted, scale(image), 0.01);
    }
}

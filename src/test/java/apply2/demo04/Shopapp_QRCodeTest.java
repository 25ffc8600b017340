package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Collections;

import host.shadows.PreviewFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Shopapp_QRCodeTest {
    private static final String TEXT = "デモショップのクーポンはこちら https://demo-shop.example/qr";

    /** The scanner's preview comes up as the host shows its surface; returns the camera it opened. */
    private static Camera preview(Shopapp_QRCode scanner) throws Exception {
        SurfaceView view = scanner.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBX_8888, 320, 480);
        }
        // The camera the scanner opened on the host, to deliver frames to.
        Field camera = Shopapp_QRCode.class.getDeclaredField("m_Camera");
        camera.setAccessible(true);
        return (Camera) camera.get(scanner);
    }

    /** A preview frame of the camera's size showing the picture. */
    private static byte[] frame(Camera camera, BitMatrix picture) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (picture.get(x, y)) {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        return PreviewFrames.nv21(bitmap, size.width, size.height);
    }

    @Test
    public void aFrameHoldingAQrCodeShowsItsTextWithLinksAndScansAgain() throws Exception {
        Activity menu = TestServer.menuScreen();
        Shopapp_QRCode scanner = TestServer.start(TestServer.tap(menu, TestServer.menu(menu).get("qrcode")));
        Camera camera = preview(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A frame with no code in it: the scanner keeps looking.
        shadowOf(camera).invokePreviewCallback(frame(camera, new BitMatrix(size.width, size.height)));
        assertNull(shadowOf(scanner).getNextStartedActivity());

        BitMatrix code = new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, size.width, size.height,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        shadowOf(camera).invokePreviewCallback(frame(camera, code));
        assertTrue(scanner.isFinishing());
        Intent found = shadowOf(scanner).getNextStartedActivity();
        Activity_QRCode_Result result = TestServer.start(found);
        TextView text = result.findViewById(R.id.textView);
        assertEquals(TEXT, text.getText().toString());
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://demo-shop.example/qr", links[0].getURL());

        result.findViewById(R.id.Button_QRCode).performClick();
        assertEquals(Shopapp_QRCode.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }
}

/*
 * Opens the QR scanner from the server's menu through TestServer and feeds it camera frames
 * through the host's Devices hooks. A frame without a code must start nothing. A frame carrying
 * TEXT must finish the scanner and start the result screen, which shows the text with its address
 * as the one link. The result screen's button then starts the scanner again and closes itself.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Shopapp_QRCodeTest {
    private static final String TEXT = "デモショップのクーポンはこちら https://demo-shop.example/qr";

    @Test
    public void aFrameHoldingAQrCodeShowsItsTextWithLinksAndScansAgain() throws Exception {
        Activity menu = TestServer.menuScreen();
        Shopapp_QRCode scanner = TestServer.start(TestServer.tap(menu, TestServer.menu(menu).get("qrcode")));
        // The host shows the scanner's preview surface, and the scanner opens the camera on it.
        Bitmap blank = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // An all-white frame holds no code to decode.
        blank.eraseColor(Color.WHITE);

        // A frame with no code in it: the scanner keeps looking.
        assertTrue(Devices.cameraFrame(blank));
        assertNull(shadowOf(scanner).getNextStartedActivity());

        assertTrue(Devices.qrFrame(TEXT));
        assertTrue(scanner.isFinishing());
        Intent found = shadowOf(scanner).getNextStartedActivity();
        Activity_QRCode_Result result = TestServer.start(found);
        TextView text = result.findViewById(R.id.textView);
        assertEquals(TEXT, text.getText().toString());
        // The shown text is a Spanned with exactly one URLSpan, covering the address and not the
        // words before it.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://demo-shop.example/qr", links[0].getURL());

        result.findViewById(R.id.Button_QRCode).performClick();
        // The button's intent names the scanner class, and the result screen finishes at the same
        // time.
        assertEquals(Shopapp_QRCode.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }
}

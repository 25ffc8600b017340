// The host's part: Robolectric's ShadowCamera, which also keeps the camera the app has opened and not
// yet released, so that the host can deliver preview frames to it (host.Devices.cameraFrame), and whose
// picture is a JPEG of what it sees: the last frame delivered, else a plain grey picture of the preview size.
package host.shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowOpenedCamera extends ShadowCamera {
    private static Camera opened;

    @RealObject
    private Camera real;

    /** What the camera sees: the last frame delivered to it, or null. */
    private Bitmap seen;

    @Implementation
    protected static Camera open() {
        opened = ShadowCamera.open();
        return opened;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }

    @Override
    @Implementation
    protected void release() {
        super.release();
        if (opened == real) {
            opened = null;
        }
    }

    /** The picture seen, delivered as one NV21 preview frame of the preview size. */
    public void see(Bitmap picture) {
        seen = picture;
        Camera.Size size = real.getParameters().getPreviewSize();
        invokePreviewCallback(PreviewFrames.nv21(picture, size.width, size.height));
    }

    /** The shutter, then a JPEG of what the camera sees, of the preview size. */
    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            Camera.Size size = real.getParameters().getPreviewSize();
            Bitmap picture;
            if (seen != null) {
                picture = Bitmap.createScaledBitmap(seen, size.width, size.height, true);
            } else {
                picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.GRAY);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    /** The camera opened last and not released, or null. */
    public static Camera opened() {
        return opened;
    }

    @Resetter
    public static void reset() {
        opened = null;
    }
}

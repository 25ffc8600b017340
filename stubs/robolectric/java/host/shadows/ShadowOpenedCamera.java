// The host's part: Robolectric's ShadowCamera, which also keeps the camera the app has opened and not
// yet released, so that the host can deliver preview frames to it (host.Devices.cameraFrame).
package host.shadows;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowOpenedCamera extends ShadowCamera {
    private static Camera opened;

    @RealObject
    private Camera real;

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

    /** The camera opened last and not released, or null. */
    public static Camera opened() {
        return opened;
    }

    @Resetter
    public static void reset() {
        opened = null;
    }
}

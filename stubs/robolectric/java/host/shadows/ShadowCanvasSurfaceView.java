// Host stand-in for the surface a device gives a SurfaceView: Robolectric's own SurfaceView shadow
// gives no canvas and never creates the surface, so drawing code such as the games' would never run.
// This shadow of SurfaceView does what the device does: when the view is attached and laid out with
// a size, the surface is created (surfaceCreated, then surfaceChanged); a later size change calls
// surfaceChanged; leaving the window destroys it (surfaceDestroyed). lockCanvas() gives a canvas over
// a bitmap of the surface's size (null while there is no surface), unlockCanvasAndPost() shows it.
// Robolectric's holder API stays: getFakeSurfaceHolder() is this holder, with its callbacks.
// Robolectric calls SurfaceView's methods on a subclass's shadow as on this one, so the shadow of
// every SurfaceView subclass the app uses must extend this class: this class extends Robolectric's
// VideoView shadow, and ShadowCanvasVideoView (this class for VideoView) keeps that shadow's API.
package host.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowVideoView {
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public Holder getFakeSurfaceHolder() {
        return holder;
    }

    /** Robolectric's own: nothing (its shadow methods count only where declared, so it is repeated here). */
    @Implementation
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = reflector(SurfaceViewReflector.class, realView).setFrame(left, top, right, bottom);
        if (realView.isAttachedToWindow()) {
            holder.layout(realView.getWidth(), realView.getHeight());
        }
        return changed;
    }

    @Implementation
    protected void onDetachedFromWindow() {
        holder.destroy();
        reflector(SurfaceViewReflector.class, realView).onDetachedFromWindow();
    }

    /**
     * The surface: each lockCanvas() gives a canvas over a new bitmap of the surface's size (the
     * surface's next buffer, drawn whole by its user), which unlockCanvasAndPost() posts as the frame
     * shown. A fresh buffer each frame also keeps Robolectric's legacy graphics, which log every
     * drawing on the bitmap drawn on, from growing with the frames.
     */
    public static final class Holder extends FakeSurfaceHolder {
        private int fixedWidth;
        private int fixedHeight;
        private int width;
        private int height;
        private boolean created;
        private boolean creating;
        private Bitmap locked;
        private Bitmap frame;
        private int posted;

        void layout(int viewWidth, int viewHeight) {
            int w = fixedWidth > 0 ? fixedWidth : viewWidth;
            int h = fixedHeight > 0 ? fixedHeight : viewHeight;
            if (w <= 0 || h <= 0 || (created && w == width && h == height)) {
                return;
            }
            boolean creation = !created;
            synchronized (this) {
                width = w;
                height = h;
                created = true;
            }
            creating = creation;
            if (creation) {
                for (Callback c : callbacks()) {
                    c.surfaceCreated(this);
                }
            }
            for (Callback c : callbacks()) {
                c.surfaceChanged(this, getRequestedFormat(), w, h);
            }
            creating = false;
        }

        void destroy() {
            if (!created) {
                return;
            }
            for (Callback c : callbacks()) {
                c.surfaceDestroyed(this);
            }
            synchronized (this) {
                created = false;
                locked = null;
                frame = null;
            }
        }

        private List<Callback> callbacks() {
            return new ArrayList<>(getCallbacks());
        }

        /** How many frames were posted so far. */
        public synchronized int postedFrames() {
            return posted;
        }

        /** The last frame posted; null before the first and once the surface is gone. */
        public synchronized Bitmap frame() {
            return frame;
        }

        @Override
        public synchronized Canvas lockCanvas() {
            if (!created) {
                return null;
            }
            locked = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return new Canvas(locked);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            if (locked != null) {
                frame = locked;
                locked = null;
                posted++;
            }
        }

        @Override
        public boolean isCreating() {
            return creating;
        }

        @Override
        public void setFixedSize(int w, int h) {
            fixedWidth = w;
            fixedHeight = h;
        }

        @Override
        public void setSizeFromLayout() {
            fixedWidth = 0;
            fixedHeight = 0;
        }

        @Override
        public synchronized Rect getSurfaceFrame() {
            return created ? new Rect(0, 0, width, height) : new Rect();
        }
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);

        @Direct
        void onDetachedFromWindow();
    }
}

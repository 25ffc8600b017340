// Host stand-in for the surface a device gives a SurfaceView: Robolectric's own SurfaceView shadow
// gives no canvas and never creates the surface, so drawing code such as the games' would never run.
// This shadow of SurfaceView does what the device does: when the view is attached and laid out with
// a size, the surface is created (surfaceCreated, then surfaceChanged); a later size change calls
// surfaceChanged; leaving the window destroys it (surfaceDestroyed). lockCanvas() gives a canvas over
// a bitmap of the surface's size (null while there is no surface), unlockCanvasAndPost() posts it.
// Robolectric's holder API stays: getFakeSurfaceHolder() is this holder, with its callbacks.
package host.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowSurfaceView {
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

    /** The surface: a bitmap the size of the view (or of setFixedSize), drawn on through lockCanvas(). */
    public static final class Holder extends FakeSurfaceHolder {
        private int fixedWidth;
        private int fixedHeight;
        private Bitmap surface;
        private boolean creating;
        private int posted;

        void layout(int viewWidth, int viewHeight) {
            int width = fixedWidth > 0 ? fixedWidth : viewWidth;
            int height = fixedHeight > 0 ? fixedHeight : viewHeight;
            if (width <= 0 || height <= 0) {
                return;
            }
            boolean created = surface == null;
            if (!created && surface.getWidth() == width && surface.getHeight() == height) {
                return;
            }
            synchronized (this) {
                surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            creating = created;
            if (created) {
                for (Callback c : callbacks()) {
                    c.surfaceCreated(this);
                }
            }
            for (Callback c : callbacks()) {
                c.surfaceChanged(this, getRequestedFormat(), width, height);
            }
            creating = false;
        }

        void destroy() {
            if (surface == null) {
                return;
            }
            for (Callback c : callbacks()) {
                c.surfaceDestroyed(this);
            }
            synchronized (this) {
                surface = null;
            }
        }

        private List<Callback> callbacks() {
            return new ArrayList<>(getCallbacks());
        }

        /** How many frames were posted so far. */
        public synchronized int postedFrames() {
            return posted;
        }

        /** The surface's pixels; null while there is no surface. */
        public synchronized Bitmap surface() {
            return surface;
        }

        @Override
        public synchronized Canvas lockCanvas() {
            return surface == null ? null : new Canvas(surface);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            posted++;
        }

        @Override
        public boolean isCreating() {
            return creating;
        }

        @Override
        public void setFixedSize(int width, int height) {
            fixedWidth = width;
            fixedHeight = height;
        }

        @Override
        public void setSizeFromLayout() {
            fixedWidth = 0;
            fixedHeight = 0;
        }

        @Override
        public synchronized Rect getSurfaceFrame() {
            return surface == null ? new Rect() : new Rect(0, 0, surface.getWidth(), surface.getHeight());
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

// Stand-in for the unavailable com.MisaLio image-recognition library: the engine. Start opens the
// device's back camera and shows its preview on the given SurfaceView; each preview frame (NV21) is
// turned into a bitmap of the result size and given to the recognizer set on the engine, and the
// result goes to the callback on the main thread. Stop closes the camera.
package com.MisaLio.manager;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.MisaLio.callback.GPImageRecognitionEngineCallback;
import com.MisaLio.data.GPImageRecognitionEngineResult;
import com.MisaLio.exception.CameraEndFailedException;
import com.MisaLio.exception.CameraStartFailedException;
import com.MisaLio.manager.recognizer.GPRecognizerAbstract;

public class GPImageRecognitionEngine {

    public enum PreviewOrientation {
        LANDSCAPE
    }

    private static final GPImageRecognitionEngine INSTANCE = new GPImageRecognitionEngine();

    private SurfaceView mPreviewView;
    private GPImageRecognitionEngineCallback mCallback;
    private PreviewOrientation mPreviewOrientation = PreviewOrientation.LANDSCAPE;
    private int mResultImageWidth;
    private int mResultImageHeight;
    private GPRecognizerAbstract mRecognizer;
    /** The open camera; null while stopped. */
    private Camera mCamera;

    private GPImageRecognitionEngine() {
    }

    public static GPImageRecognitionEngine getInstance() {
        return INSTANCE;
    }

    public void setPreviewView(SurfaceView view) {
        mPreviewView = view;
    }

    public void setProcessMethod(GPImageRecognitionEngineCallback callback) {
        mCallback = callback;
    }

    public void setPreviewOrientation(PreviewOrientation orientation) {
        mPreviewOrientation = orientation;
    }

    /** Size of the bitmap a frame is scaled to before recognition (0 keeps the preview size). */
    public void setResultImageSize(int width, int height) {
        mResultImageWidth = width;
        mResultImageHeight = height;
    }

    public void setGPImageRecognizer(GPRecognizerAbstract recognizer) {
        mRecognizer = recognizer;
    }

    /** Opens the camera and starts the preview and recognition; does nothing when already started. */
    public void Start() throws CameraStartFailedException {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            // LANDSCAPE: the preview is shown as the sensor delivers it.
            mCamera.setDisplayOrientation(0);
            mCamera.setPreviewDisplay(mPreviewView.getHolder());
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            throw new CameraStartFailedException();
        }
    }

    /** Stops the preview and closes the camera; does nothing when not started. */
    public void Stop() throws CameraEndFailedException {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
        } catch (RuntimeException e) {
            throw new CameraEndFailedException();
        } finally {
            mCamera = null;
        }
    }

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            final GPRecognizerAbstract recognizer = mRecognizer;
            final GPImageRecognitionEngineCallback callback = mCallback;
            if (recognizer == null || callback == null) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            Bitmap frame = nv21ToBitmap(data, size.width, size.height);
            if (mResultImageWidth > 0 && mResultImageHeight > 0) {
                frame = Bitmap.createScaledBitmap(frame, mResultImageWidth, mResultImageHeight, true);
            }
            final GPImageRecognitionEngineResult result = recognizer.recognitionWithBitmap(frame);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.ImageRecognitionResult(result);
                }
            });
        }
    };

    /** NV21 (full-range BT.601: a Y plane, then interleaved V and U for each 2x2 block) to ARGB. */
    private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int y = 0; y < height; y++) {
            int uvRow = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int lum = nv21[y * width + x] & 0xff;
                int uv = uvRow + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(Math.round(lum + 1.402f * v));
                int g = clamp(Math.round(lum - 0.344136f * u - 0.714136f * v));
                int b = clamp(Math.round(lum + 1.772f * u));
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}

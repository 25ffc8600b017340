// Stand-in for the unavailable com.MisaLio image-recognition library: an engine that opens no camera and reports no recognition by itself.
package com.MisaLio.manager;

import android.view.SurfaceView;

import com.MisaLio.callback.GPImageRecognitionEngineCallback;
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
    private boolean mStarted;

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

    public void setResultImageSize(int width, int height) {
        mResultImageWidth = width;
        mResultImageHeight = height;
    }

    public void setGPImageRecognizer(GPRecognizerAbstract recognizer) {
        mRecognizer = recognizer;
    }

    /** Marks the engine started; no camera is opened, so this never fails. */
    public void Start() throws CameraStartFailedException {
        mStarted = true;
    }

    /** Marks the engine stopped; no camera is open, so this never fails. */
    public void Stop() throws CameraEndFailedException {
        mStarted = false;
    }
}

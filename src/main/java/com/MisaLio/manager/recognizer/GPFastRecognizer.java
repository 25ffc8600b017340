/*
 * Wraps a native image recognizer behind the GPRecognizerAbstract contract. The constructor
 * creates a native instance and keeps its handle, and the other methods pass that handle plus
 * converted arguments to JNI calls in the Recognizing library. Bitmaps become OpenCV Mats, and
 * only their native addresses cross the boundary. In-memory dataset bytes are first written as a
 * private file, because loading is driven by a directory and base name. The handle stays valid
 * until delete, which finalize also calls.
 */
package com.MisaLio.manager.recognizer;

import android.content.Context;
import android.graphics.Bitmap;

import com.MisaLio.data.GPImageRecognitionEngineResult;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class GPFastRecognizer extends GPRecognizerAbstract {
    static {
        System.loadLibrary("Recognizing");
    }

    /**
     * Address of the native recognizer; delete sets it to zero, which is how delete knows it has
     * already freed the object.
     */
    private long mNativeObj;

    public GPFastRecognizer() {
        mNativeObj = n_GPFastRecognizer();
    }

    private native long n_GPFastRecognizer();
    private native void n_setResizeSize(long instance, int arg);
    private native int n_getResizeSize(long instance);
    private native void n_setMaxDetectionNum(long instance, int arg);
    private native int n_getMaxDetectionNum(long instance);
    private native void n_setDescriptorThreshold(long instance, double arg);
    private native double n_getDescriptorThreshold(long instance);
    private native void n_setRecognitionThresholdRatio(long instance, double arg);
    private native double n_getRecognitionThresholdRatio(long instance);
    private native void n_setMatchingType(long instance, int argNum);
    private native int n_getMatchingType(long instance);
    private native void n_setDatasetTag(long instance, String argTag);
    private native void n_registerImagesWithTags(long instance, long[] argMats, String[] argTags);
    private native void n_saveDataset(long instance, String argPath, String argName);
    private native void n_loadDatabaseTag(long instance, String argPath, String argName);
    private native void n_removeAll(long instance);
    private native GPImageRecognitionEngineResult n_recognition(long instance, long argMat);
    private native void n_delete(long instance);

    public void setResizeSize(int resizeSize) {
        n_setResizeSize(mNativeObj, resizeSize);
    }

    public int getResizeSize() {
        return n_getResizeSize(mNativeObj);
    }

    public void setMaxDetectionNum(int maxDetectionNum) {
        n_setMaxDetectionNum(mNativeObj, maxDetectionNum);
    }

    public int getMaxDetectionNum() {
        return n_getMaxDetectionNum(mNativeObj);
    }

    public void setDescriptorThreshold(double threshold) {
        n_setDescriptorThreshold(mNativeObj, threshold);
    }

    public double getDescriptorThreshold() {
        return n_getDescriptorThreshold(mNativeObj);
    }

    /**
     * The float ratio is widened to double, so 0.7f arrives as about 0.699999988, not exactly 0.7.
     */
    public void setRecognitionThresholdRatio(float ratio) {
        n_setRecognitionThresholdRatio(mNativeObj, ratio);
    }

    public double getRecognitionThresholdRatio() {
        return n_getRecognitionThresholdRatio(mNativeObj);
    }

    public void setMatchingType(GPFastRecognizerMatchingType type) {
        // The enum crosses JNI as its ordinal: GPFixedValueMatching is 0 and
        // GPDynamicValueMatching is 1, so reordering the constants changes the integer sent.
        int ord = type.ordinal();
        n_setMatchingType(mNativeObj, ord);
    }

    public GPFastRecognizerMatchingType getMatchingType() {
        int ord = n_getMatchingType(mNativeObj);
        // Maps the native integer back to a constant by position; a value outside 0 to 1 throws
        // ArrayIndexOutOfBoundsException.
        return GPFastRecognizerMatchingType.values()[ord];
    }

    @Override
    public void setDatasetTag(String tag) {
        n_setDatasetTag(mNativeObj, tag);
    }

    @Override
    public void registerBitmapsWithTags(Bitmap[] bitmaps, String[] tags) {
        // Each bitmap gets its own Mat, and the Mats stay in an array so they remain reachable
        // while only their native addresses are handed over.
        long[] matAddrArray = new long[bitmaps.length];
        Mat[] mats = new Mat[bitmaps.length];
        for(int i = 0; i < bitmaps.length; i++) {
            Mat mat = new Mat();
            Utils.bitmapToMat(bitmaps[i], mat);
            mats[i] = mat;
            matAddrArray[i] = mat.nativeObj;
        }
        // All images go to the native side in one call, alongside the tags array; the Mats are
        // released only after that call returns.
        n_registerImagesWithTags(mNativeObj, matAddrArray, tags);
        for (Mat mat : mats) {
            mat.release();
        }
    }

    @Override
    public void saveDataset(String argPath, String argName) {
        n_saveDataset(mNativeObj, argPath, argName);
    }

    @Override
    public void loadDataset(String argPath, String argName) {
        n_loadDatabaseTag(mNativeObj, argPath, argName);
    }

    public void loadDatasetBinary(Context argContext, byte[] descBuffer) {
        Date date = new Date();
        // The base name is the current time to the second, fourteen digits, so the staged file is
        // that number plus .desc in the app's private files directory.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowDateString = sdf.format(date);

        OutputStream descStream = null;

        // The native loader reads from a file, so the buffer is written to a temporary file first
        try {
            descStream = argContext.openFileOutput(nowDateString + ".desc", argContext.MODE_PRIVATE);
            descStream.write(descBuffer, 0, descBuffer.length);
            descStream.close();
        } catch (Exception e) {
            // A failed write removes the temporary file and stops the load.
            e.printStackTrace();
            argContext.deleteFile(nowDateString + ".desc");
            throw new RuntimeException(e);
        } finally {
            if(descStream != null)
                try {
                    descStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        try {
            // Passes the files directory and the extension-less base name; the finally block
            // deletes the staged file whether the load succeeds or throws.
            loadDataset(argContext.getFilesDir().toString(), nowDateString);
        } finally {
            argContext.deleteFile(nowDateString + ".desc");
        }
    }

    @Override
    public void removeAll() {
        n_removeAll(mNativeObj);
    }

    @Override
    public GPImageRecognitionEngineResult recognitionWithBitmap(Bitmap img) {
        Mat mat = new Mat();
        Utils.bitmapToMat(img, mat);

        GPImageRecognitionEngineResult result;
        try {
            // The release sits in finally, so the Mat's native memory is freed even when
            // recognition throws.
            result = recognizing(mat);
        } finally {
            mat.release();
        }
        // The result carries the caller's original Bitmap, not a converted copy.
        result.processedImage = img;

        return result;
    }

    @Override
    public GPImageRecognitionEngineResult recognizing(Mat img) {
        // Only the Mat's native address is passed; the caller keeps ownership of the Mat.
        return n_recognition(mNativeObj, img.nativeObj);
    }

    @Override
    public void delete() {
        // The zero check makes every delete after the first do nothing, including the one finalize
        // makes.
        if (mNativeObj != 0) {
            n_delete(mNativeObj);
            mNativeObj = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            // Runs delete even if the superclass finalizer throws, so an instance that was never
            // deleted frees its native object if the collector finalizes it.
            delete();
        }
    }

    /**
     * Matching modes for setMatchingType; only their positions reach the native code.
     */
    public enum GPFastRecognizerMatchingType {
        GPFixedValueMatching,
        GPDynamicValueMatching
    }
}

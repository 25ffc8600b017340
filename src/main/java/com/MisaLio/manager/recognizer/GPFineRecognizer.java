/*
 * Wraps a second native recognizer with the same lifecycle and call pattern as the fast variant.
 * The constructor stores a native handle, the other methods pass it with converted arguments to
 * JNI calls, and delete or finalize frees it once. Its only tuning settings are resize size and
 * detection count. Loading from memory writes two buffers as a .bin and a .yaml file that share
 * one timestamp name, because the native loader is given a directory and base name.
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

public class GPFineRecognizer extends GPRecognizerAbstract {
    static {
        System.loadLibrary("Recognizing");
    }

    /**
     * Native recognizer address; delete resets it to zero, so later delete calls do nothing.
     */
    private long mNativeObj;

    public GPFineRecognizer() {
        mNativeObj = n_GPFineRecognizer();
    }

    private native long n_GPFineRecognizer();
    private native void n_setResizeSize(long instance, int arg);
    private native int n_getResizeSize(long instance);
    private native void n_setMaxDetectionNum(long instance, int arg);
    private native int n_getMaxDetectionNum(long instance);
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

    @Override
    public void setDatasetTag(String tag) {
        n_setDatasetTag(mNativeObj, tag);
    }

    @Override
    public void registerBitmapsWithTags(Bitmap[] bitmaps, String[] tags) {
        // Bitmaps are converted to Mats kept in an array, so they stay reachable while only their
        // native addresses are handed over.
        long[] matAddrArray = new long[bitmaps.length];
        Mat[] mats = new Mat[bitmaps.length];
        for(int i = 0; i < bitmaps.length; i++) {
            Mat mat = new Mat();
            Utils.bitmapToMat(bitmaps[i], mat);
            mats[i] = mat;
            matAddrArray[i] = mat.nativeObj;
        }
        // One native call registers every image together with the tags array; the Mats are
        // released only after it returns.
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

    public void loadDatasetBinary(Context argContext, byte[] binBuffer, byte[] yamlBuffer) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Both staged files use this fourteen-digit, second-resolution timestamp as their base
        // name, one with .bin and one with .yaml.
        String nowDateString = sdf.format(date);

        OutputStream binStream = null;

        // The native loader reads from files, so both buffers are written to temporary files first
        try {
            binStream = argContext.openFileOutput(nowDateString + ".bin", argContext.MODE_PRIVATE);
            binStream.write(binBuffer, 0, binBuffer.length);
            binStream.close();

            // Clearing the reference keeps the finally block from closing the first stream again
            // if opening the yaml file fails.
            binStream = null;

            binStream = argContext.openFileOutput(nowDateString + ".yaml", argContext.MODE_PRIVATE);
            // The single-argument write sends the whole yaml buffer, as the offset-and-length form
            // does for the bin buffer.
            binStream.write(yamlBuffer);
            binStream.close();
        } catch (Exception e) {
            // A failed write removes the temporary files and is reported to the caller.
            e.printStackTrace();
            argContext.deleteFile(nowDateString + ".bin");
            argContext.deleteFile(nowDateString + ".yaml");
            throw new RuntimeException(e);
        } finally {
            if(binStream != null)
                try {
                    binStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        try {
            // The finally block removes both staged files whether the load succeeds or throws.
            loadDataset(argContext.getFilesDir().toString(), nowDateString);
        } finally {
            argContext.deleteFile(nowDateString + ".bin");
            argContext.deleteFile(nowDateString + ".yaml");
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
            // Releasing in finally frees the Mat's native memory even if recognition throws.
            result = recognizing(mat);
        } finally {
            mat.release();
        }
        // The returned result holds the caller's original Bitmap.
        result.processedImage = img;

        return result;
    }

    @Override
    public GPImageRecognitionEngineResult recognizing(Mat img) {
        return n_recognition(mNativeObj, img.nativeObj);
    }

    @Override
    public void delete() {
        // The zero guard makes delete idempotent, so finalize after an explicit delete does
        // nothing.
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
            // delete runs even if the superclass finalizer throws, freeing the native object when
            // the collector finalizes an instance that was never deleted.
            delete();
        }
    }
}

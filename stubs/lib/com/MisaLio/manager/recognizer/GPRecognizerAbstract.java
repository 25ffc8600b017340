// Stand-in for the unavailable com.MisaLio image-recognition library: the base class of the project's recognizers.
package com.MisaLio.manager.recognizer;

import android.graphics.Bitmap;

import com.MisaLio.data.GPImageRecognitionEngineResult;

import org.opencv.core.Mat;

public abstract class GPRecognizerAbstract {

    public abstract void setDatasetTag(String tag);

    public abstract void registerBitmapsWithTags(Bitmap[] bitmaps, String[] tags);

    public abstract void saveDataset(String argPath, String argName);

    public abstract void loadDataset(String argPath, String argName);

    public abstract void removeAll();

    public abstract GPImageRecognitionEngineResult recognitionWithBitmap(Bitmap img);

    public abstract GPImageRecognitionEngineResult recognizing(Mat img);

    public abstract void delete();
}

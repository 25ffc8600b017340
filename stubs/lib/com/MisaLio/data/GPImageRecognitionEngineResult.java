// Stand-in for the unavailable com.MisaLio image-recognition library: one recognition result.
package com.MisaLio.data;

import android.graphics.Bitmap;

public class GPImageRecognitionEngineResult {
    /** True when a registered image was recognized. */
    public boolean isDetected;
    /** Tag the recognized image was registered with. */
    public String visualWordTag;
    /** Image the recognition ran on. */
    public Bitmap processedImage;
}

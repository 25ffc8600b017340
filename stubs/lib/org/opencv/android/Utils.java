// Stand-in for the unavailable native OpenCV library: bitmap conversion that copies only the size.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

public class Utils {
    /** OpenCV's CV_8UC4: four 8-bit channels, as a converted ARGB bitmap has. */
    private static final int CV_8UC4 = 24;

    private Utils() {
    }

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        mat.create(bmp.getHeight(), bmp.getWidth(), CV_8UC4);
    }
}

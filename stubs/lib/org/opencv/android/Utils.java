// Stand-in for the unavailable native OpenCV library: bitmap conversion into an RGBA matrix.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

public class Utils {
    /** OpenCV's CV_8UC4: four 8-bit channels, as a converted ARGB bitmap has. */
    private static final int CV_8UC4 = 24;

    private Utils() {
    }

    /** Fills mat with the bitmap's pixels, one R, G, B, A byte quadruple per pixel, as OpenCV does. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgba[i * 4] = (byte) (p >> 16);
            rgba[i * 4 + 1] = (byte) (p >> 8);
            rgba[i * 4 + 2] = (byte) p;
            rgba[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(height, width, CV_8UC4);
        mat.put(0, 0, rgba);
    }
}

// Stand-in for the unavailable native OpenCV library: a matrix that keeps only its size and type.
package org.opencv.core;

public class Mat {
    /** Address of the native matrix; always 0, as there is no native library. */
    public final long nativeObj;

    private int mRows;
    private int mCols;
    private int mType;

    public Mat() {
        nativeObj = 0;
    }

    public void create(int rows, int cols, int type) {
        mRows = rows;
        mCols = cols;
        mType = type;
    }

    public int rows() {
        return mRows;
    }

    public int cols() {
        return mCols;
    }

    public int type() {
        return mType;
    }
}

// Stand-in for the unavailable native OpenCV library: a matrix of 8-bit elements. As in OpenCV, the
// data lives outside the Java object ("native memory", here a table keyed by nativeObj), so code that
// only gets the address can reach it through new Mat(addr). Unlike OpenCV, the data is not freed when
// the Mat is collected: the recognizers hand on only addresses, so it stays until release().
package org.opencv.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Mat {
    private static final Map<Long, Data> NATIVE = new ConcurrentHashMap<Long, Data>();
    private static final AtomicLong NEXT_ADDR = new AtomicLong(1);

    /** Address of the matrix; never 0. */
    public final long nativeObj;

    public Mat() {
        nativeObj = NEXT_ADDR.getAndIncrement();
        NATIVE.put(nativeObj, new Data());
    }

    /** Wraps the matrix at addr, as OpenCV's Mat(long) does. */
    public Mat(long addr) {
        if (addr == 0) {
            throw new UnsupportedOperationException("Native object address is NULL");
        }
        nativeObj = addr;
    }

    public void create(int rows, int cols, int type) {
        Data d = data();
        d.rows = rows;
        d.cols = cols;
        d.type = type;
        d.bytes = new byte[rows * cols * channels()];
    }

    public int rows() {
        return data().rows;
    }

    public int cols() {
        return data().cols;
    }

    /** Channels of the element type (CV_8UC1..CV_8UC4 are 0, 8, 16, 24). */
    public int channels() {
        return (data().type >> 3) + 1;
    }

    /** Copies data into the matrix from element (row, col) on, row after row; returns the bytes copied. */
    public int put(int row, int col, byte[] data) {
        Data d = data();
        int offset = (row * d.cols + col) * channels();
        int count = Math.min(data.length, d.bytes.length - offset);
        System.arraycopy(data, 0, d.bytes, offset, count);
        return count;
    }

    /** Copies the matrix from element (row, col) on into data; returns the bytes copied. */
    public int get(int row, int col, byte[] data) {
        Data d = data();
        int offset = (row * d.cols + col) * channels();
        int count = Math.min(data.length, d.bytes.length - offset);
        System.arraycopy(d.bytes, offset, data, 0, count);
        return count;
    }

    /** Frees the data; the matrix is empty afterwards. */
    public void release() {
        NATIVE.put(nativeObj, new Data());
    }

    private Data data() {
        return NATIVE.get(nativeObj);
    }

    private static class Data {
        int rows;
        int cols;
        int type;
        byte[] bytes = new byte[0];
    }
}

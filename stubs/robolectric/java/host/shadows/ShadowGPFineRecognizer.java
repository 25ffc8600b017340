// Host stand-in for the native library "Recognizing" of GPFineRecognizer, which can't be had: a
// Robolectric shadow of the class's native part (its static initializer, which would load the library,
// and the native methods the class's callers reach). It recognises a frame against the registered
// bitmaps by their pixels: both are reduced to a small grid of average colours, and the frame matches
// the closest registered image whose mean difference per colour channel is within a tolerance.
package host.shadows;

import com.MisaLio.data.GPImageRecognitionEngineResult;
import com.MisaLio.manager.recognizer.GPFineRecognizer;

import org.opencv.core.Mat;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

@Implements(GPFineRecognizer.class)
public class ShadowGPFineRecognizer {
    /** Side of the grid both images are reduced to. */
    private static final int GRID = 16;
    /** Largest mean difference per colour channel (of 0-255) at which a frame matches an image. */
    private static final int TOLERANCE = 24;

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private final List<String> mTags = new ArrayList<String>();
    private final List<int[]> mGrids = new ArrayList<int[]>();

    @Implementation
    protected static void __staticInitializer__() {
        // The library is not loaded: this shadow is its stand-in.
    }

    @Implementation
    protected long n_GPFineRecognizer() {
        return NEXT_HANDLE.getAndIncrement();
    }

    @Implementation
    protected void n_registerImagesWithTags(long instance, long[] argMats, String[] argTags) {
        for (int i = 0; i < argMats.length; i++) {
            mGrids.add(reduce(new Mat(argMats[i])));
            mTags.add(argTags[i]);
        }
    }

    @Implementation
    protected GPImageRecognitionEngineResult n_recognition(long instance, long argMat) {
        int[] frame = reduce(new Mat(argMat));

        // The closest registered image within the tolerance; the first one registered on a tie.
        int match = -1;
        long matchDiff = (long) TOLERANCE * frame.length;
        for (int i = 0; i < mGrids.size(); i++) {
            long diff = difference(frame, mGrids.get(i));
            if (diff <= matchDiff && (match < 0 || diff < matchDiff)) {
                match = i;
                matchDiff = diff;
            }
        }

        GPImageRecognitionEngineResult result = new GPImageRecognitionEngineResult();
        result.isDetected = match >= 0;
        result.visualWordTag = match >= 0 ? mTags.get(match) : null;
        return result;
    }

    @Implementation
    protected void n_delete(long instance) {
        mTags.clear();
        mGrids.clear();
    }

    /** Average R, G and B of each cell of a GRID x GRID division of an RGBA matrix. */
    static int[] reduce(Mat mat) {
        int rows = mat.rows();
        int cols = mat.cols();
        int channels = mat.channels();
        byte[] data = new byte[rows * cols * channels];
        mat.get(0, 0, data);

        int[] grid = new int[GRID * GRID * 3];
        for (int gy = 0; gy < GRID; gy++) {
            int y0 = gy * rows / GRID;
            int y1 = Math.max(y0 + 1, (gy + 1) * rows / GRID);
            for (int gx = 0; gx < GRID; gx++) {
                int x0 = gx * cols / GRID;
                int x1 = Math.max(x0 + 1, (gx + 1) * cols / GRID);
                long r = 0, g = 0, b = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        int p = (y * cols + x) * channels;
                        r += data[p] & 0xff;
                        g += data[p + 1] & 0xff;
                        b += data[p + 2] & 0xff;
                    }
                }
                int n = (y1 - y0) * (x1 - x0);
                int cell = (gy * GRID + gx) * 3;
                grid[cell] = (int) (r / n);
                grid[cell + 1] = (int) (g / n);
                grid[cell + 2] = (int) (b / n);
            }
        }
        return grid;
    }

    private static long difference(int[] a, int[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return sum;
    }
}

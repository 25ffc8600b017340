/*
 * Resource wrapping one bitmap, decoded either from a file path or from a byte array. Each load
 * returns whether decoding produced a bitmap, and release recycles it when present.
 */
package apply2.demo04.ar.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResourceImage extends Resource {
    private Bitmap m_image;

    boolean load(String filename) {
        m_image = BitmapFactory.decodeFile(filename);
        return m_image != null;
    }

    boolean load(byte[] byContentData) {
        m_image = BitmapFactory.decodeByteArray(byContentData, 0, byContentData.length);
        return m_image != null;
    }

    public Bitmap getImage() {
        return m_image;
    }

    @Override
    public void release() {
        if (m_image != null) {
            m_image.recycle();
        }
    }
}

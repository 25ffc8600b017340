/*
 * Keeps one static LRU cache of bitmaps keyed by string, with its limit counted in kilobytes
 * rather than in entries.
 */
package apply2.demo04.structure;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class MemCache {

    private static int cacheSize = 6144;

    private static LruCache<String, Bitmap> mMemCache = new LruCache<String, Bitmap>(cacheSize) {
        // Example: a 200x100 ARGB_8888 bitmap has 800 row bytes, so it counts as 800 * 100 / 1024
        // = 78 KB.
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // The cache size will be measured in kilobytes rather than
            // number of items.
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            if (oldValue != null)
                oldValue.isRecycled();
        }
    };


}

/*
 * Process-wide bitmap cache keyed by URL string, held in one static HashMap shared by all callers.
 * getImage returns null both for a missing key and for a key stored with a null bitmap. clear
 * recycles every non-null cached bitmap before emptying the map, so no bitmap obtained earlier
 * from getImage may be drawn afterwards.
 */
package fenlelin.RLib;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class RImageCache {
    private static HashMap<String, Bitmap> m_hmImageMap = new HashMap<String, Bitmap>();
    public static Bitmap getImage(String strURL) {
        if (m_hmImageMap != null && 
        	m_hmImageMap.containsKey(strURL)) {
            return m_hmImageMap.get(strURL);
        }
        return null;
    }
    public static void setImage(String strURL, Bitmap image) {
        if (m_hmImageMap != null) {
            // A later put for the same URL replaces the earlier bitmap without recycling it.
            m_hmImageMap.put(strURL, image);
        }
    }

    public static void clear() {
        Bitmap image;
        Set<String> keySet = m_hmImageMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String url = iterator.next();
            image = m_hmImageMap.get(url);
            if (image != null) {
                image.recycle();
            }
        }
        m_hmImageMap.clear();
    }
}

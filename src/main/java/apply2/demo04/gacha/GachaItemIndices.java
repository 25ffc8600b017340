/*
 * Caches the column positions of a gacha_items cursor once, so row mapping can read values by
 * index without looking up each column name again.
 */
package apply2.demo04.gacha;

import android.database.Cursor;

class GachaItemIndices {
    final int RARITY;
    final int TITLE;
    final int DESCRIPTION;
    final int IMAGE_URL;
    final int THUMBNAIL_URL;
    final int TYPE;
    final int ACHIEVED_DATE;
    final int REST_DAYS;
    final int TERM_START;
    final int TERM_END;

    /**
     * Cursor.getColumnIndex returns -1 for any column absent from the cursor's result set.
     */
    GachaItemIndices(Cursor cursor) {
        RARITY = cursor.getColumnIndex("rarity");
        TITLE = cursor.getColumnIndex("title");
        DESCRIPTION = cursor.getColumnIndex("description");
        IMAGE_URL = cursor.getColumnIndex("image_url");
        THUMBNAIL_URL = cursor.getColumnIndex("thumbnail_url");
        TYPE = cursor.getColumnIndex("type");
        ACHIEVED_DATE = cursor.getColumnIndex("achieved_date");
        REST_DAYS = cursor.getColumnIndex("rest_days");
        TERM_START = cursor.getColumnIndex("term_start");
        TERM_END = cursor.getColumnIndex("term_end");
    }
}

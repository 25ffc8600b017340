/*
 * Holds one gacha prize and converts it between the server's GachaInfo.Item, database cursor rows
 * and ContentValues. Its identity is a hash of rarity, title, description and both image URLs:
 * uid(), the stored uid column and the saved image file names all come from hashCode, so two items
 * with the same five fields count as the same item. Validity is either a number of days after
 * winning (TYPE_REST) or a fixed start and end date (TYPE_PERIOD), with dates kept as yyyy-MM-dd
 * text.
 */
package apply2.demo04.gacha;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import apply2.demo04.lib.chrono.ChronoUtility;
import apply2.demo04.model.GachaInfo;

public class GachaItem {

    static final String TERM_DATE_FORMAT = "yyyy-MM-dd";
    static final String UID = "uid";
    static final String RARITY = "rarity";
    static final String TITLE = "title";
    static final String DESCRIPTION = "description";
    static final String IMAGE_URL = "image_url";
    static final String THUMBNAIL_URL = "thumbnail_url";
    static final String TYPE = "type";
    static final String ACHIEVED_DATE = "achieved_date";
    static final String REST_DAYS = "rest_days";
    static final String TERM_START = "term_start";
    static final String TERM_END = "term_end";

    static final int TYPE_PERIOD = 1;
    static final int TYPE_REST = 2;

    /**
     * Rarity of the no-hit result; GachaHitManager.checkHit returns the same 6 when no range
     * matches, and Fragment_LineUp leaves such items out.
     */
    static final int RARITY_NONE = 6;

    int rarity;
    String title;
    String description;
    String imageUrl;
    String thumbnailUrl;
    int type;
    String achievedDate;
    long restDays;
    String termStart;
    String termEnd;

    Bitmap image;
    Bitmap thumbnail;

    public String title() {
        return title;
    }

    public String description() {
        return description;
    }

    public Bitmap image() {
        return image;
    }

    /**
     * The file name is the hash, an underscore and the last path segment of the URL; for example,
     * "a/b/c.png" with hash 42 gives "42_c.png".
     */
    String imageFileName() {
        return this.hashCode() + "_" + filename(imageUrl);
    }

    String thumbnailFileName() {
        return this.hashCode() + "_" + filename(thumbnailUrl);
    }

    /**
     * Splits on '/' and keeps the last piece, so a string with no slash is returned whole.
     */
    private String filename(String str) {
        String[] s = str.split("/");
        return s[s.length - 1];
    }

    public int uid() {
        return this.hashCode();
    }

    long achievedDateMillisec() {
        return ChronoUtility.getTimeMillisec(achievedDate, TERM_DATE_FORMAT);
    }

    long termStartMillisec() {
        return ChronoUtility.getTimeMillisec(termStart, TERM_DATE_FORMAT);
    }

    long termEndMillisec() {
        return ChronoUtility.getTimeMillisec(termEnd, TERM_DATE_FORMAT);
    }

    /**
     * Mixes five fields with the usual 17 and 31 multipliers; all four strings must be non-null or
     * this throws NullPointerException. Any change to these fields changes uid and the file names.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + rarity;
        result = 31 * result + title.hashCode();
        result = 31 * result + description.hashCode();
        result = 31 * result + imageUrl.hashCode();
        result = 31 * result + thumbnailUrl.hashCode();
        return result;
    }

    GachaItem map(GachaInfo.Item from) {
        rarity = Integer.valueOf(from.rare);
        title = from.title;
        description = from.description;
        imageUrl = from.imageUrl;
        thumbnailUrl = from.thumbnailUrl;
        // The fixed label in termType selects TYPE_REST; any other text gives TYPE_PERIOD.
        type = (from.termType.equals("当選後日数")) ? TYPE_REST : TYPE_PERIOD;
        // Fragment_GachaPlay overwrites this with the current date when the item is first won.
        achievedDate = "1970-01-01";
        // rare and termDays must be decimal integer text, or Integer.valueOf throws
        // NumberFormatException.
        restDays = Integer.valueOf(from.termDays);
        termStart = from.termF;
        termEnd = from.termT;
        return this;
    }

    /**
     * Column positions come from GachaItemIndices, so the cursor is read by index rather than by
     * column name.
     */
    GachaItem map(Cursor cursor, GachaItemIndices indices) {
        rarity = cursor.getInt(indices.RARITY);
        title = cursor.getString(indices.TITLE);
        description = cursor.getString(indices.DESCRIPTION);
        imageUrl = cursor.getString(indices.IMAGE_URL);
        thumbnailUrl = cursor.getString(indices.THUMBNAIL_URL);
        type = cursor.getInt(indices.TYPE);
        achievedDate = cursor.getString(indices.ACHIEVED_DATE);
        restDays = cursor.getLong(indices.REST_DAYS);
        termStart = cursor.getString(indices.TERM_START);
        termEnd = cursor.getString(indices.TERM_END);
        return this;
    }

    /**
     * Writes every stored column, with uid taken from hashCode; the bitmaps are not included.
     */
    ContentValues recordAll() {
        ContentValues values = new ContentValues();
        values.put(UID, this.hashCode());
        values.put(RARITY, rarity);
        values.put(TITLE, title);
        values.put(DESCRIPTION, description);
        values.put(IMAGE_URL, imageUrl);
        values.put(THUMBNAIL_URL, thumbnailUrl);
        values.put(TYPE, type);
        values.put(ACHIEVED_DATE, achievedDate);
        values.put(REST_DAYS, restDays);
        values.put(TERM_START, termStart);
        values.put(TERM_END, termEnd);
        return values;
    }

    /**
     * Holds only the validity columns, leaving identity, rarity and achieved date out.
     */
    ContentValues recordTerm() {
        ContentValues values = new ContentValues();
        values.put(TYPE, type);
        values.put(REST_DAYS, restDays);
        values.put(TERM_START, termStart);
        values.put(TERM_END, termEnd);
        return values;
    }
}

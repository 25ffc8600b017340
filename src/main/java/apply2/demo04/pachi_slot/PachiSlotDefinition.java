/*
 * Constant table for the slot: nine reel symbols, each pairing an id with a drawable, in forward
 * and reverse order, plus reel speeds, layout ratios and effect-type counts.
 */
package apply2.demo04.pachi_slot;

import apply2.demo04.R;

public final class PachiSlotDefinition {
    // @formatter:off
    public static class Symbol {
        /**
         * The id equals the symbol's index in REEL_SYMBOL_IMAGE_IDS plus one.
         */
        int _id;
        int _imageResId;
        Symbol(int id, int imageId) { _id = id; _imageResId = imageId; }
    }
    public static final Symbol REEL_SYMBOL_1  = new Symbol(1, R.drawable.pachi_slot_1);
    public static final Symbol REEL_SYMBOL_2  = new Symbol(2, R.drawable.pachi_slot_2);
    public static final Symbol REEL_SYMBOL_3  = new Symbol(3, R.drawable.pachi_slot_3);
    public static final Symbol REEL_SYMBOL_4  = new Symbol(4, R.drawable.pachi_slot_4);
    public static final Symbol REEL_SYMBOL_5  = new Symbol(5, R.drawable.pachi_slot_5);
    public static final Symbol REEL_SYMBOL_6  = new Symbol(6, R.drawable.pachi_slot_6);
    public static final Symbol REEL_SYMBOL_7  = new Symbol(7, R.drawable.pachi_slot_7);
    public static final Symbol REEL_SYMBOL_8  = new Symbol(8, R.drawable.pachi_slot_8);
    public static final Symbol REEL_SYMBOL_9  = new Symbol(9, R.drawable.pachi_slot_9);
    public static final Symbol[] REEL_SYMBOL_IMAGE_IDS = {
            REEL_SYMBOL_1, REEL_SYMBOL_2, REEL_SYMBOL_3, REEL_SYMBOL_4, REEL_SYMBOL_5,
            REEL_SYMBOL_6, REEL_SYMBOL_7, REEL_SYMBOL_8, REEL_SYMBOL_9
    };
    /**
     * The same nine symbols reversed, so index 0 holds symbol 9 and index 8 holds symbol 1.
     */
    public static final Symbol[] REEL_SYMBOL_IMAGE_IDS_REVERSE = {
            REEL_SYMBOL_9, REEL_SYMBOL_8, REEL_SYMBOL_7, REEL_SYMBOL_6, REEL_SYMBOL_5,
            REEL_SYMBOL_4, REEL_SYMBOL_3, REEL_SYMBOL_2, REEL_SYMBOL_1
    };
    public static final float REEL_SPEED = 8.f;
    public static final float REEL_MIN_SPEED = 6.f;
    public static final float REEL_SPEED_SLOW = 2.4f;
    public static final float REEL_STOP_DURATION = .5f;
    public static final float REEL_VERT_OFFSET_RATIO = 1.f;
    /**
     * Paired by index with HEIGHT_IN_CONTENT_RATIO: entry 2 sits at half width and is shorter
     * (0.4), while entries 0 and 1 sit at 0.2 and 0.8 with height 0.7.
     */
    public static final float[] POSITION_X_IN_CONTENT_RATIO = { 0.2f, 0.8f, 0.5f };
    public static final float[] HEIGHT_IN_CONTENT_RATIO = { 0.7f, 0.7f, 0.4f };
    public static final int MAX_HIT_EFFECT_TYPE = 4;
    /**
     * NoHitEvent has explicit branches for four types, 0 to 3.
     */
    public static final int MAX_NO_HIT_EFFECT_TYPE = 4;

    // @formatter:on
}

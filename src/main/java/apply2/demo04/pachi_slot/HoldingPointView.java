/*
 * A single-digit image view that maps 0–9 to digit drawables and can show a blank image for zero
 * instead.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import apply2.demo04.R;

public class HoldingPointView extends ImageView {
    private static final int[] POINT_IMAGES = {
            R.drawable.digital_0,
            R.drawable.digital_1,
            R.drawable.digital_2,
            R.drawable.digital_3,
            R.drawable.digital_4,
            R.drawable.digital_5,
            R.drawable.digital_6,
            R.drawable.digital_7,
            R.drawable.digital_8,
            R.drawable.digital_9
    };

    /**
     * Drawable used for zero; enableNullIfZero switches it between the digit image and the blank
     * image.
     */
    private int _image0;


    public HoldingPointView(Context context) {
        this(context, null, 0);
    }

    public HoldingPointView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoldingPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _image0 = R.drawable.digital_0;
    }

    public void enableNullIfZero(boolean enabled) {
        _image0 = enabled ? R.drawable.digital_null : R.drawable.digital_0;
    }

    public void setPoint(int point) {
        // Keeps only the last digit, so 13 shows as 3. Callers must pass zero or more, because
        // Java's remainder keeps the sign and a negative result would be an invalid index.
        point %= 10;
        // Zero always goes through _image0, never POINT_IMAGES[0].
        int imageId = point == 0 ? _image0 : POINT_IMAGES[point];
        setImageResource(imageId);
    }
}

/*
 * Draws one line of white text that scrolls from right to left across the screen width in an
 * endless loop. A linear ValueAnimator, started in the constructor, moves the text's x position
 * from the display width down to minus the measured text width. Each pass therefore starts just
 * past the right edge and ends with the text fully off the left. Every animation frame invalidates
 * the view, and onDraw reads the animator's current value. Attaching the view starts the animator
 * and detaching cancels it.
 */
package apply2.demo04.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import timber.log.Timber;

public class DenkoKeijibanView extends View {

    /**
     * Each val is multiplied by the travel distance in dp to give one pass's duration in
     * milliseconds, so a smaller value scrolls faster.
     */
    public enum enSpeed{
        ONE(20),
        TWO(16),
        TRHEE(12),
        FOUR(8),
        FIVE(4);

        public int val;

        enSpeed(int x) {
            val = x;
        }
    };

    ValueAnimator anim;
    String text;
    Paint paint;
    enSpeed speed;
    float textWidth;

    public DenkoKeijibanView(Context c,String text,enSpeed speed){
        super(c);

        this.text = text;
        this.speed = speed;

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(convertDp2Pix(16));
        paint.setAntiAlias(true);

        textWidth = paint.measureText(this.text);

        anim = ValueAnimator.ofFloat(getDisplayWidth(), -textWidth);
        // Example: on a 1080 px wide display at density 2.0 with 200 px of text, (1280 / 2 + 0.5)
        // truncates to 640 dp, and with ONE (20) one pass lasts 12800 ms.
        anim.setDuration(convertPix2Dp(textWidth + getDisplayWidth()) * this.speed.val);
        Timber.d("duration is " + (long) (textWidth * this.speed.val));
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        anim.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancelling in onDetachedFromWindow leaves isStarted false, so reattaching restarts the
        // scroll from the right edge; the check keeps an animator still running from the
        // constructor from being restarted.
        if (!anim.isStarted()) {
            anim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        anim.cancel();
        super.onDetachedFromWindow();
    }

    public float getTextWidth() {
        return textWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Float x = (Float)anim.getAnimatedValue();
        // The text baseline sits 32 dp below the view's top.
        canvas.drawText(this.text, x, convertDp2Pix(32), paint);
    }

    public float getTextMeasure(){
        return textWidth;
    }

    public long getDuration() {
       return anim.getDuration();
    }

    public int convertDp2Pix(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 16 dp at
        // density 2.0 gives 32.
        return (int) (dp * density + 0.5f);
    }

    public int convertPix2Dp(float pix) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (pix / density + 0.5f);
    }

    /**
     * The start position comes from the default display's full width, not from the view's own
     * width.
     */
    public int getDisplayWidth(){
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point point = new Point();
        disp.getSize(point);
        return point.x;
    }

    public long getSpeed() {
        return 0;
    }
}

/*
 * Scrolls one line of text leftward over a full-width strip drawn from a background bitmap, using
 * a SurfaceView with its own render thread. The constructor converts text size and speed from dp,
 * and initSurfaceHolder registers the callback and sets the start position and bitmap rectangles.
 * surfaceCreated starts a loop that redraws about every 17 ms. The volatile m_Thread field is that
 * loop's stop signal: surfaceDestroyed and Release clear it, and a new surfaceCreated replaces it,
 * so an older loop exits at its next check.
 */
package apply2.demo04.ap2;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import apply2.demo04.R;

import timber.log.Timber;

/**
 * 電光掲示板
 */
@SuppressLint("WrongCall")
public class DenkoKeijibanSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder m_SurfaceHolder;
    public Rect mSrc;
    public Rect mDst;
    private String m_text;
    private float m_speed;
    private float text_x = 0, text_y = 0;
    public int TXT_COLOR = 0xFFFFFFFF;
    private final Paint m_paint;
    private ValueAnimator m_anim;

    private volatile Thread m_Thread;
    public Bitmap mBitmapBackground;

    /**
     * Values are dp moved per 17 ms frame; the constructor converts them to pixels, e.g. TWO at
     * density 2 gives 1.5 × 2 + 0.5 = 3.5 px per frame.
     */
    public enum enSpeed_ {
        ONE(1.0f), TWO(1.5f), TRHEE(2.2f), FOUR(2.7f), FIVE(3.3f);

        enSpeed_(float val) {
            this.val = val;
        }

        public float val;
    }

    private float m_textWidth;

    public DenkoKeijibanSurfaceView(Context context, String text, enSpeed_ spd) {
        super(context);
        m_text = text;
        m_speed = convertDp2Pix(spd.val);
        TXT_COLOR = 0xFFFFFFFF;
        m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_paint.setColor(TXT_COLOR);
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setTextSize(convertDp2Pix(16));
        m_textWidth = m_paint.measureText(m_text);
        text_y = convertDp2Pix(32);
        initSurfaceHolder();
    }

    private void initSurfaceHolder() {
        m_SurfaceHolder = getHolder();
        m_SurfaceHolder.addCallback(this);
        text_x = getDisplayWidth();
        // The bitmap is stretched from its own size (mSrc) to the full display width and one tenth
        // of the display height (mDst).
        mBitmapBackground = BitmapFactory.decodeResource(getResources(), R.drawable.billbord_background);
        mSrc = new Rect(0, 0, mBitmapBackground.getWidth(), mBitmapBackground.getHeight());
        mDst = new Rect(0, 0, getDisplayWidth(), getDisplayHeight() / 10);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Timber.i("surfaceCreated");
        m_SurfaceHolder = surfaceHolder;
        m_Thread = new Thread(()->{
            // duration of the previous frame in ms, used to scale the scroll step
            long wait = 17;
            long timer = 0;
            while (true) {
                // The loop runs until surfaceDestroyed or Release clears m_Thread, or a new surface replaces it.
                if (m_Thread != Thread.currentThread()) break;
                timer = System.currentTimeMillis();
                Canvas canvas = m_SurfaceHolder.lockCanvas();
                if (canvas != null && mSrc != null && mDst != null) {
                    //画像を描画
                    canvas.drawBitmap(mBitmapBackground, mSrc, mDst, new Paint());
                    // The step scales with the last frame's time: after a 34 ms frame it is twice
                    // m_speed, so the speed per second stays about the same when frames run late.
                    text_x -= m_speed * ((float) wait / 17.0f);
                    // Once the text has fully left the left edge, it restarts at the right edge of
                    // the display.
                    if (text_x <= -m_textWidth) text_x = getDisplayWidth();
                    canvas.drawText(m_text, text_x, text_y, m_paint);
                    m_SurfaceHolder.unlockCanvasAndPost(canvas);
                }
                wait = System.currentTimeMillis() - timer;
                long sleep = 17 - wait;
                if (sleep > 0) {
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                        // keep drawing
                    }
                    // A frame that finished early has slept out the rest of its 17 ms, so the next
                    // step uses the nominal frame time.
                    wait = 17;
                }
            }
        });
        m_Thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Timber.i("surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Thread thread = m_Thread;
        m_Thread = null;
        // Joining waits until the loop has seen the cleared field and finished its last frame, so
        // nothing draws after the surface is gone; a call from the render thread itself skips the
        // join, which would never return.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public float getTextWidth() {
        return m_textWidth;
    }

    /**
     * The time in ms that one pass of the text takes: from the right edge until it has left the
     * left edge, at m_speed px a 17 ms frame.
     */
    public long getDuration() {
        // For example, a 1080 px display, 200 px text and a 3.5 px speed give (1280 / 3.5) × 17 ≈
        // 6217 ms.
        return (long) ((getDisplayWidth() + m_textWidth) / m_speed * 17);
    }

    public float getTextMeasure() {
        return m_textWidth;
    }

    public long getSpeed() {
        return 0L;
    }

    public float convertDp2Pix(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // The 0.5 is added but the result stays a float, so it is not rounded: 16 dp at density 3
        // gives 48.5.
        float ret = (dp * scale + 0.5f);
        return ret;
    }

    public int convertPix2Dp(float px) {
        float scale = getResources().getDisplayMetrics().density;
        int ret = (int) (px / scale + 0.5f);
        return ret;
    }

    public int getDisplayWidth() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    public int getDisplayHeight() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    public void Release() {
        // Only clears the field: the loop stops at its next check, and unlike surfaceDestroyed
        // this does not wait for it.
        m_Thread = null;
    }
}

/*
 * An image button that moves through three states: idle with the hold animation, pressed, and
 * clicked. Each state is a lambda in STATES, indexed by its STATE_ constant. changeState runs the
 * matching lambda, which swaps the image and replaces the touch listener, so each state's listener
 * triggers the move to the next one. Touch goes from default to pressing on finger down, and from
 * pressing to clicked on release, when the stored click listener is called.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import apply2.demo04.R;

public class HoldButtonView extends ImageView {
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_PRESSING = 1;
    public static final int STATE_CLICK = 2;

    /**
     * Idle state: shows and starts the hold animation, then waits for a finger down to enter the
     * pressing state.
     */
    private static final State S_DEFAULT = (btn) -> {
        btn.setImageResource(R.drawable.pachi_slot_hold_animation);
        ((AnimationDrawable)btn.getDrawable()).start();
        btn.setOnTouchListener((view,event)-> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btn.changeState(STATE_PRESSING);
                Log.d("default", "down");
            }
            // Returning true consumes every touch, so the view's own click handling never runs in
            // this state.
            return true;
        });
    };

    private static final State S_PRESSING = (btn) -> {
        if (btn.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) btn.getDrawable();
            // Rewinds to the first frame so the animation starts from the beginning the next time
            // it is run.
            anim.selectDrawable(0);
            while(anim.isRunning()) { anim.stop(); }
        }
        btn.setImageResource(R.drawable.hold_on);
        btn.setOnTouchListener((view,event)-> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Reads the raw listener kept by setOnClickListener, not the wrapper handed to the
                // superclass.
                OnClickListener listener = ((HoldButtonView)btn)._clickListener;
                if (listener != null) {
                    listener.onClick(btn);
                }
                btn.changeState(STATE_CLICK);
                Log.d("click", "up");
            }
            return true;
        });
    };

    private static final State S_CLICK = (btn) -> {
        btn.setImageDrawable(ContextCompat.getDrawable(btn.getContext(), R.drawable.button_pachi_slot_hold));
        // With no touch listener, taps reach the normal click path, where the wrapper from
        // setOnClickListener forwards them.
        btn.setOnTouchListener(null);
    };

    /**
     * The order must match the STATE_ constants, because changeState indexes this array by them.
     */
    private static final State[] STATES = {S_DEFAULT, S_PRESSING, S_CLICK};

    private int _state;
    private OnClickListener _clickListener;


    public HoldButtonView(Context context) {
        this(context, null, 0);
    }

    public HoldButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoldButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        _clickListener = l;
        // Forwards only while in STATE_CLICK; in the other states the touch listeners consume
        // events before a click can occur.
        super.setOnClickListener(view -> {
            if (_clickListener != null) {
                if (_state == STATE_CLICK) {
                    _clickListener.onClick((HoldButtonView) view);
                }
            }
        });
    }

    /**
     * ボタン状態の変化を通知
     */
    public void changeState(int state) {
        // Out-of-range values are ignored, which also keeps the STATES index in bounds.
        if (!(state >= STATE_DEFAULT && state <= STATE_CLICK)) { return; }
        if (_state == state) { return; }

        // The lambda runs before _state is updated, so during it _state still holds the previous
        // state.
        STATES[state].onChanged(this);
        _state = state;
    }

    /**
     * 初期化
     */
    private void init() {
        // Applied directly because _state already starts at 0, which equals STATE_DEFAULT, so
        // changeState would return early.
        S_DEFAULT.onChanged(this);
        _state = STATE_DEFAULT;
    }


    /**
     * 状態を表すインターフェイス
     */
    private interface State {
        /**
         * 状態の変化通知
         */
        void onChanged(HoldButtonView holdButtonView);
    }
}

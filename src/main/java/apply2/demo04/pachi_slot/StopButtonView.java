/*
 * Implements the slot's stop button as a small state machine on an ImageView. The six int states
 * index the STATES array of lambdas, and changeState runs the target state's lambda, which sets
 * the image and replaces the touch listener, and then records the state. A touch moves the button
 * along two paths: instruct-push goes to single-pressing on ACTION_DOWN, then fires a click and
 * returns to default on release; instruct-push-repeatedly goes to pressing on ACTION_DOWN, then
 * goes back to instruct-push-repeatedly on release.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import apply2.demo04.R;

public class StopButtonView extends ImageView {

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_INSTRUCT_PUSH = 1;
    public static final int STATE_INSTRUCT_PUSH_REPEATEDLY = 2;
    public static final int STATE_SINGLE_PRESSING = 3;
    public static final int STATE_PRESSING = 4;
    public static final int STATE_ACTIVE = 5;

    public StopButtonView(Context context) {
        this(context, null, 0);
    }

    public StopButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StopButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void changeState(int state) {
        // Out-of-range values and the current state are ignored, so repeated calls do not restart
        // animations or replace listeners.
        if(state < STATE_DEFAULT || state > STATE_ACTIVE)return;
        if(_state == state)return;

        // onChanged runs before _state is updated, so inside a state's lambda _state still holds
        // the previous state.
        STATES[state].onChanged(this);
        _state = state;
    }

    private void init() {
        // _state is already 0, which equals STATE_DEFAULT, so changeState(STATE_DEFAULT) would
        // return early. The default lambda is therefore applied directly.
        S_DEFAULT.onChanged(this);
        _state = STATE_DEFAULT;
    }

    private int _state;

    /**
     * 状態遷移時の処理を表す.
     *
     */
    private interface State {

        void onChanged(StopButtonView v);
    }

    /**
     * 状態：デフォルト.
     */
    private static final State S_DEFAULT = view -> {
        view.setImageResource(R.drawable.button_pachi_slot_stop);
        view.setOnTouchListener(null);
    };

    private static final State S_ACTIVE = view -> {
        view.setImageResource(R.drawable.button_pachi_slot_stop_active);
        view.setOnTouchListener(null);
    };

    /**
     * 状態：押せ.
     */
    private static final State S_INSTRUCT_PUSH = view -> {
        // The cast on the next line needs this drawable to load as an AnimationDrawable; any other
        // drawable type throws ClassCastException.
        view.setImageResource(R.drawable.pachi_slot_stop_button_slow_animation);
        ((AnimationDrawable) view.getDrawable()).start();
        // The listener is swapped on ACTION_DOWN, so the rest of the same gesture, including the
        // release, goes to the single-pressing listener.
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.changeState(STATE_SINGLE_PRESSING);
            }
            // Returning true consumes every event, so the view's own touch handling never runs in
            // this state.
            return true;
        });
    };

    /**
     * 状態：連打しろ.
     */
    private static final State S_INSTRUCT_PUSH_REPEATEDLY = view -> {
        view.setImageResource(R.drawable.pachi_slot_stop_button_fast_animation);
        ((AnimationDrawable) view.getDrawable()).start();
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.changeState(STATE_PRESSING);
            }
            return true;
        });
    };

    /**
     * 状態：単押し処理中.
     */
    private static final State S_SINGLE_PRESSING = view -> {
        view.setImageResource(R.drawable.button_active_on);
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    // The click is fired first, so click listeners observe the button before it
                    // returns to default, which also removes the touch listener.
                    view.performClick();
                    view.changeState(STATE_DEFAULT);
                    Log.d("single pressing", "up");
                    break;
            }
            // Returning false lets the ImageView's own touch handling see the events as well.
            return false;
        });
    };

    /**
     * 状態：連押し処理中.
     */
    private static final State S_PRESSING = view -> {
        view.setImageResource(R.drawable.button_active_on);
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    StopButtonView b = (StopButtonView) v;
                    // The button returns to the repeat instruction only while its state is not
                    // default.
                    if (b._state != STATE_DEFAULT) {
                        view.changeState(STATE_INSTRUCT_PUSH_REPEATEDLY);
                    }
                    Log.d("pressing", "up");
                    break;
            }
            return false;
        });
    };

    /**
     * The array order must match the STATE_ constants, because changeState indexes it by state
     * value; for example, STATE_PRESSING (4) selects S_PRESSING.
     */
    private static final State[] STATES = new State[]{
            S_DEFAULT,
            S_INSTRUCT_PUSH,
            S_INSTRUCT_PUSH_REPEATEDLY,
            S_SINGLE_PRESSING,
            S_PRESSING,
            S_ACTIVE
    };

}

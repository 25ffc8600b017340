/*
 * Hosts the slot-machine screen and drives it from a timer. On creation it builds the
 * PachiSlotManager and shows a bonus-point dialog once, when the data manager reports the first
 * boot since the last launch. If the light effect is enabled, it also swaps the digital background
 * for plain white and resizes it. Between onResume and onPause a Timer posts the manager, as a
 * Runnable, to the main thread every 17 ms. Dialog button clicks are routed by tag, and any tag
 * this activity does not handle is passed on to the manager.
 */
package apply2.demo04.pachi_slot;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.dialog.SimpleDialogFragment;
import apply2.demo04.manager.ResourceManager2;

import java.util.Timer;
import java.util.TimerTask;

public class ShopappPachiSlotActivity extends FragmentActivity
        implements SimpleDialogFragment.OnButtonClickListener {

    private static final String TAG_GET_POINT = "get_point";
    private static final String TAG_CONNECTION_ERROR = "connection_error";

    private PachiSlotManager _pachiSlotManager;
    Timer _timer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pachi_slot);

        _pachiSlotManager = PachiSlotManager.create(this);

        final PachiSlotDataManager pachiSlotDataManager = ResourceManager2.GetInstance()
                .GetPreferenceData().getPachiSlotDataManager();
        // The flag is cleared right after the dialog is shown, so later onCreate calls, such as on
        // recreation, skip the dialog while the flag stays false.
        if (pachiSlotDataManager.isFirstBootFromLastLaunch()) {
            showGetPointDialog(pachiSlotDataManager.getRestPoint());
            pachiSlotDataManager.setFirstBootFromLastLaunch(false);
        }

        // ライト演出有効時は背景を白にする
        if (((App)getApplication()).repositories().pachiSlot().isEnablePachiSlotLightEffect()) {
            // The bitmap is cleared before the white background is set, so the background colour
            // is not covered by the image.
            ImageView digitalRoll = (ImageView) findViewById(R.id.digital_background);
            digitalRoll.setImageBitmap(null);
            digitalRoll.setBackgroundResource(R.color.white);
            // サイズ調整
            // 幅はディスプレイ幅から8dp引いた値、高さは345:256の比率
            ViewGroup.LayoutParams lp = digitalRoll.getLayoutParams();
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            lp.width = size.x - dpToPx(this, 8);
            // Width times 256 is an integer product that is then divided as a double and
            // truncated. For example, a 1080 px display at density 3 gives 1080 - 24 = 1056 px
            // wide, and 1056 * 256 / 345.0 = 783.58, so the height is 783 px.
            lp.height = (int)(lp.width * 256 / 345.0);
            digitalRoll.setLayoutParams(lp);
        }

        // ヘルプボタン
        findViewById(R.id.help).setOnClickListener(v ->
                startActivity(new Intent(this, Activity_PachiSlotHelp.class)));
    }

    /**
     * DpからPxに変換する.
     *
     * @param context コンテキスト
     * @param dp      Dp値
     * @return Px値
     */
    static private int dpToPx(Context context, int dp) {
        // Multiplies by the display density and truncates toward zero, so 8 dp at density 1.5
        // gives 12 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    @Override protected void onResume() {
        super.onResume();
        // A cancelled Timer cannot be scheduled again, so every resume creates a fresh one;
        // onPause cancels it and drops the reference.
        _timer = new Timer();
        _timer.schedule(new TimerTask() {
            // The Handler is built when the TimerTask is created in onResume, on the main thread,
            // and it is bound to the main looper. Each tick therefore runs the manager on the UI
            // thread rather than on the Timer's background thread.
            final Handler _handler = new Handler(Looper.getMainLooper());
            @Override public void run() {
                _handler.post(_pachiSlotManager);
            }
        }, 0, 17);
    }

    @Override protected void onPause() {
        // Stopping the timer here stops frame posts while the screen is not in the foreground.
        // Frames already posted to the main handler may still run.
        _timer.cancel();
        _timer = null;
        super.onPause();
    }



    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The flags are applied again every time the window regains focus.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= 19) {
                    flag |= 0x00001000; // SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }
                getWindow().getDecorView().setSystemUiVisibility(flag);
            }
            else {
                // Before Jelly Bean, the system-UI visibility flags above are not used, so the
                // window-level fullscreen flag is set instead.
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
            }
        }
    }

    void showGetPointDialog(int point) {
        SimpleDialogFragment.Builder.newInstance(this)
                .title("ボーナス玉取得")
                .message(point + "のボーナス玉を取得しました")
                .tag(TAG_GET_POINT)
                .cancelable(true)
                .setPositiveButtonText("OK")
                .show();
    }

    /**
     * The bonus dialog's OK button only dismisses it, and a connection-error dialog closes the
     * activity. Every other tag belongs to dialogs opened by the manager.
     */
    @Override public void onButtonClick(String tag, Dialog dialog, int which) {
        if (TAG_GET_POINT.equals(tag)) {
            // 何もしない
        } else if (TAG_CONNECTION_ERROR.equals(tag)) {
            finish();
        } else {
            _pachiSlotManager.onButtonClick(tag, dialog, which);
        }
    }
}

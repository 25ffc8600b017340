/*
 * A FrameLayout whose only change is that it consumes every touch event that reaches it.
 */
package apply2.demo04.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 画面全体を覆うフラグメントのルート
 * 子Viewが受け取らなかったタッチもここで受け取り、下の画面に届かないようにする
 */
public class ModalLayout extends FrameLayout {

    public ModalLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming ACTION_DOWN makes this layout the target for the rest of that gesture, so its
        // move and up events stop here too.
        return true;
    }
}

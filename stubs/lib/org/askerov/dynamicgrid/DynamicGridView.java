// Stand-in for the unavailable org.askerov.dynamicgrid library: a small working replacement with the members this app calls.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose items can be dragged to a new place while in edit mode. The dragged item is moved
 * in the adapter each time the touch passes over another item; lifting the finger reports a drop.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private boolean mEditMode = false;
    private int mDragPosition = INVALID_POSITION;
    private OnDropListener mDropListener;
    private OnDragListener mDragListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDropListener(OnDropListener dropListener) {
        mDropListener = dropListener;
    }

    public void setOnDragListener(OnDragListener dragListener) {
        mDragListener = dragListener;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /** Enters edit mode and starts dragging the item at position, if it is a valid one. */
    public void startEditMode(int position) {
        mEditMode = true;
        startDrag(position);
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragPosition = INVALID_POSITION;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    private void startDrag(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        mDragPosition = position;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    /**
     * Unlike the library's grid, which draws a floating copy of the dragged cell under the finger,
     * animates the cells it passes and scrolls near the edges, this stub draws nothing extra and
     * never scrolls. The dragged item simply jumps to its new place in the adapter.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEditMode) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mDragPosition == INVALID_POSITION) {
                    startDrag(pointToPosition((int) event.getX(), (int) event.getY()));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition != INVALID_POSITION) {
                    int target = pointToPosition((int) event.getX(), (int) event.getY());
                    ListAdapter adapter = getAdapter();
                    if (target != INVALID_POSITION && target != mDragPosition
                            && adapter instanceof BaseDynamicGridAdapter) {
                        int old = mDragPosition;
                        ((BaseDynamicGridAdapter) adapter).reorderItems(old, target);
                        mDragPosition = target;
                        if (mDragListener != null) {
                            mDragListener.onDragPositionsChanged(old, target);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = mDragPosition != INVALID_POSITION;
                mDragPosition = INVALID_POSITION;
                // Lets the GridView clear its own pressed/long-press state without a click.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                if (wasDragging && mDropListener != null) {
                    mDropListener.onActionDrop();
                }
                break;
            default:
                break;
        }
        return true;
    }
}

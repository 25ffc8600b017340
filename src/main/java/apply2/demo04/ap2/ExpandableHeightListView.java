package apply2.demo04.ap2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView that can report the full height of all its rows. It starts expanded.
 */
public class ExpandableHeightListView extends ListView {
	public ExpandableHeightListView(Context context) {
		super(context);
	}

	public ExpandableHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Whether the list should be expandable or not.
	 */
	private boolean expanded = true;

	/**
	 * Is the list expandable?
	 */
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size makes ListView measure every row instead of limiting
		// itself to the given height.
		if (isExpanded()) {
			// Calculate entire height by providing a very large height hint.
			// View.MEASURED_SIZE_MASK represents the largest height possible.
			final int height = MeasureSpec.makeMeasureSpec(
					View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
			final int width = widthMeasureSpec;
			super.onMeasure(width, height);

			final ViewGroup.LayoutParams params = getLayoutParams();
			// Writes the measured height back, so the view must already have layout params.
			params.height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}

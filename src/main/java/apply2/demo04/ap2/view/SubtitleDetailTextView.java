/*
 * Inflates a layout with a title TextView and a detail TextView into this frame and exposes a
 * setter for each one's text. Every constructor calls createSelf, which resolves both TextViews
 * once, so the setters can use them directly.
 */
package apply2.demo04.ap2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import apply2.demo04.R;

public class SubtitleDetailTextView extends FrameLayout {

	private TextView	m_tvTitle;
	private TextView	m_tvDetail;

	public SubtitleDetailTextView(Context context) {
		super(context);
		createSelf(context);
	}

	public SubtitleDetailTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createSelf(context);
	}

	public SubtitleDetailTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createSelf(context);
	}

	private void createSelf(Context context) {

		LayoutInflater	inflater =  (LayoutInflater) 	context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// With attachToRoot true, v is this view itself, so the lookups search the freshly
		// inflated children.
		View 	v = inflater.inflate(R.layout.subtitle_detail_text_view, this, true);

		m_tvTitle  = (TextView)v.findViewById(R.id.tv_title);
		m_tvDetail = (TextView)v.findViewById(R.id.tv_detail);
	}

	public void setTitle(String title) {
		m_tvTitle.setText(title);
	}

	public void setDetail(String detail) {
		m_tvDetail.setText(detail);
	}
}

/*
 * Inflates a layout holding three subtitle/detail blocks into this frame, lets callers set each
 * block's title and detail by position 0 to 2, and can show or hide the whole view. Each
 * constructor fills m_listContents through createSelf before returning, so the setters can index
 * into it directly.
 */
package apply2.demo04.ap2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import apply2.demo04.R;

import java.util.ArrayList;

public class RecruiteContentView extends FrameLayout {
	/**
	 * The order fixes the index mapping: position i in setTitle and setDetail reaches the view
	 * whose id is HOLDING_VIEWS[i].
	 */
	private final static int[] HOLDING_VIEWS = new int[] {R.id.sdv_0,
														R.id.sdv_1,
														R.id.sdv_2};

	private final ArrayList<SubtitleDetailTextView>	m_listContents;

	public RecruiteContentView(Context context) {
		super(context);
		m_listContents = new ArrayList<SubtitleDetailTextView>();
		// 初期化
		createSelf(context);
	}

	public RecruiteContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_listContents = new ArrayList<SubtitleDetailTextView>();
		// 初期化
		createSelf(context);
	}

	public RecruiteContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_listContents = new ArrayList<SubtitleDetailTextView>();
		// 初期化
		createSelf(context);
	}

	/**
	 * Indexes outside 0..2 are ignored without any log, so a caller's bad position simply changes
	 * nothing.
	 */
	public void setTitle(int index, String title) {
		if(0 <= index && index < HOLDING_VIEWS.length) {
			m_listContents.get(index).setTitle(title);
		}
	}

	public void setDetail(int index, String detail) {
		if(0 <= index && index < HOLDING_VIEWS.length) {
			m_listContents.get(index).setDetail(detail);
		}
	}

	/**
	 * True maps to VISIBLE and false to GONE, so a hidden block also gives up its layout space.
	 */
	public void setVisibility(boolean visible) {
		if(visible) {
			setVisibility(View.VISIBLE);
		}
		else {
			setVisibility(View.GONE);
		}
	}

	private void createSelf(Context context) {
		LayoutInflater	inflater =  (LayoutInflater) 	context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// With attachToRoot true, the returned v is this view itself, so the id lookups below
		// search the inflated children.
		View 	v = inflater.inflate(R.layout.recruite_content_view, this, true);

		int length = HOLDING_VIEWS.length;
		for(int i=0; i<length; ++i) {
			SubtitleDetailTextView	view = (SubtitleDetailTextView)v.findViewById(HOLDING_VIEWS[i]);
			m_listContents.add(view);
		}
	}
}

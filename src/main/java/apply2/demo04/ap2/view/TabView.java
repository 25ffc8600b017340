/*
 * Inflates a tab header made of a title TextView and an underbar view, and switches it between an
 * active and an inactive look. Every constructor runs createSelf, so both child views are resolved
 * before any setter is called.
 */
package apply2.demo04.ap2.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import apply2.demo04.R;

public class TabView extends FrameLayout {

	private TextView m_strTabTitle;
	private View	 m_vUnderBar;

	public TabView(Context context) {
		super(context);
		createSelf(context);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createSelf(context);
	}

	public TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createSelf(context);
	}

	private void createSelf(Context context) {

		LayoutInflater	inflater =  (LayoutInflater) 	context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View 	v = inflater.inflate(R.layout.tabview, this, true);

		m_strTabTitle = (TextView)v.findViewById(R.id.tv_title);
		m_vUnderBar = (View)v.findViewById(R.id.v_underbar);
	}
	
	public void setTabTitle(String title) {
		m_strTabTitle.setText(title);
	}

	/**
	 * Active shows the title in the top_black color with the underbar visible. Inactive uses
	 * silver and sets the underbar to GONE, so it takes no space. The colors are read from the
	 * view's context resources on each call.
	 */
	public void setTabActive(boolean active) {
		Resources r = getContext().getResources();
		if(active) {
			m_strTabTitle.setTextColor(r.getColor(R.color.top_black));
			m_vUnderBar.setVisibility(View.VISIBLE);
		}
		else {
			m_strTabTitle.setTextColor(r.getColor(R.color.silver));
			m_vUnderBar.setVisibility(View.GONE);
		}
	}
}

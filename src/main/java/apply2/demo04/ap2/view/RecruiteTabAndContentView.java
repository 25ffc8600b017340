/*
 * Builds a three-tab panel: a row of TabView headers, each paired with a RecruiteContentView
 * holding its own three subtitle/detail blocks. Tabs and contents are paired by position, so index
 * i in every setter refers to both HOLDING_TABS[i] and HOLDING_CONTENTS[i]. A tab click calls
 * setActive for all three positions, which highlights the clicked tab and shows only its content.
 * The other tabs are greyed out and their contents collapsed. Callers fill in the text through the
 * setters after construction.
 */
package apply2.demo04.ap2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import apply2.demo04.R;

import java.util.ArrayList;

import timber.log.Timber;

public class RecruiteTabAndContentView extends FrameLayout {
	private final static int[] HOLDING_TABS = new int[] {R.id.tab_0,
														R.id.tab_1,
														R.id.tab_2};

	/**
	 * This array must keep the same length and order as HOLDING_TABS, because isValidTabIndex
	 * checks only HOLDING_TABS.length before indexing m_listContents.
	 */
	private final static int[] HOLDING_CONTENTS = new int[] {R.id.content_0,
														R.id.content_1,
														R.id.content_2};

	private final static String TAG = "RecruiteTabAndContentView";

	private final ArrayList<TabView> 	m_listTabs;
	private final ArrayList<RecruiteContentView>	m_listContents;

	public RecruiteTabAndContentView(Context context) {
		super(context);
		m_listTabs = new ArrayList<TabView>();
		m_listContents = new ArrayList<RecruiteContentView>();
		// 初期化
		createSelf(context);
	}

	public RecruiteTabAndContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_listTabs = new ArrayList<TabView>();
		m_listContents = new ArrayList<RecruiteContentView>();
		// 初期化
		createSelf(context);
	}

	public RecruiteTabAndContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_listTabs = new ArrayList<TabView>();
		m_listContents = new ArrayList<RecruiteContentView>();
		// 初期化
		createSelf(context);
	}

	public void setTabTitle(int index, String title) {
		if(isValidTabIndex(index)) {
			m_listTabs.get(index).setTabTitle(title);
		}
	}

	/**
	 * Only the tab index is checked here; subIndex is range-checked by RecruiteContentView, which
	 * ignores values outside 0..2.
	 */
	public void setContentSubtitle(int index, int subIndex, String title) {
		if(isValidTabIndex(index)) {
			m_listContents.get(index).setTitle(subIndex, title);
		}
	}

	public void setContentDetail(int index, int subIndex, String detail) {
		if(isValidTabIndex(index)) {
			m_listContents.get(index).setDetail(subIndex, detail);
		}
	}

	/**
	 * This changes a single position only, so making one tab exclusive needs calls for the other
	 * positions as well, as the click listener does.
	 */
	public void setActive(int index, boolean active) {
		if(isValidTabIndex(index)) {
			m_listTabs.get(index).setTabActive(active);
			m_listContents.get(index).setVisibility(active);
		}
	}
	
	/**
	 * Returns true for 0..2; any other index is logged as an error, and the calling setter then
	 * skips its update.
	 */
	private boolean isValidTabIndex(int index) {
		boolean bSuccess = false;
		if(0 <= index && index < HOLDING_TABS.length) {
			bSuccess = true;
		}
		else {
			Timber.e("Invalid Index : " + index);
		}
		return bSuccess;
	}

	private void createSelf(Context context) {
		LayoutInflater	inflater =  (LayoutInflater) 	context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View 	v = inflater.inflate(R.layout.recruite_tab_and_content_view, this, true);

		// Tabの作成
		for(int viewId : HOLDING_TABS) {
			TabView	view = (TabView) v.findViewById(viewId);
			// クリックリスナ
			view.setOnClickListener(c_tabClickListener);
			m_listTabs.add(view);
		}
		// コンテンツの作成
		for(int viewId : HOLDING_CONTENTS) {
			RecruiteContentView	view = (RecruiteContentView) v.findViewById(viewId);
			m_listContents.add(view);
		}
	}

	/**
	 * Each case passes true for the clicked position and false for the other two. For example,
	 * clicking tab_1 highlights tab 1, shows content 1 and hides contents 0 and 2. Any other id
	 * matches no case and changes nothing.
	 */
	private final View.OnClickListener c_tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.tab_0:
				setActive(0, true);
				setActive(1, false);
				setActive(2, false);
				break;

			case R.id.tab_1:
				setActive(0, false);
				setActive(1, true);
				setActive(2, false);
				break;

			case R.id.tab_2:
				setActive(0, false);
				setActive(1, false);
				setActive(2, true);
				break;
			}
		}
	};
}

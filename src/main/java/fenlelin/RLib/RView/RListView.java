/*
 * ListView whose footer calls are filtered by a single-footer flag. When the flag is set, a second
 * add is ignored until a remove, and a remove without a prior add returns true without touching
 * the list.
 */
package fenlelin.RLib.RView;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/*
 *
 * フッターの追加・削除を管理するListView。
 * シングルフッターモードでは、フッターを一つだけ持つようにする。
 */
public class RListView extends ListView {

	boolean m_bAddFotterView 	= false;
	//できるだけ同じViewを使う。
	boolean m_bSingleFotterMode = false; 

	public RListView(Context context) {
		super(context);
	}

	/**
	 * This only changes in single-footer mode; otherwise it stays false.
	 */
	public boolean IsAddFotterView() {
		return m_bAddFotterView;
	}

	@Override
	public void addFooterView(View v) {

		if(m_bSingleFotterMode) {
			if(!m_bAddFotterView) {
				super.addFooterView(v);
				m_bAddFotterView = true;
			}
		} else {
			super.addFooterView(v);
		}
	}

	@Override
	public boolean removeFooterView(View v) {

		boolean bSuccess = true;
		if(m_bSingleFotterMode) {
			if(m_bAddFotterView) {
				bSuccess = super.removeFooterView(v);
				// The flag is cleared whatever super returns.
				m_bAddFotterView = false;
			}
		} else {
			bSuccess = super.removeFooterView(v);
		}
		return bSuccess;
	}
}

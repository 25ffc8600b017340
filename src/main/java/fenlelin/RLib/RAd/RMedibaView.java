/*
 * Ad view from the SDK that applies fixed display, refresh and enabled settings as soon as it is
 * constructed, so callers only create it and place it in a layout.
 */
package fenlelin.RLib.RAd;

import android.app.Activity;

import mediba.ad.sdk.android.MasAdView;

/*
 * アドユニットを設置する。
 * 初期値として設定する項目はここで設定しておく。
 */
public class RMedibaView extends MasAdView{
	
	
	//コンストラクタ
	public RMedibaView(Activity context) {
		
		super(context);
		
		//各設定値を指定する。
		super.setBackgroundColor(2);
		super.setRequestInterval(30);
		super.setVisibility(android.view.View.VISIBLE);
		super.setEnabled(true);
		super.setRefreshAnimation(0);
		
		//テストモードを解除する。
		super.testMode(false);
		
	}
	
	
	
}

/*
 * Plain parameter holder passed to RFragmentManager.StartFragment, which reads every field.
 * Nothing is validated here, so a null activity or fragment only fails once the transaction is
 * built.
 */
package fenlelin.RLib.RFragment.Doc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class RFragmentControl {
	
	//Activityのインスタンス
	public FragmentActivity mcsActivity = null;
	//表示したいFragmentのインスタンス
	public Fragment mfDispFragment = null;
	//ResorceのID
	public int mnResorceID = 0;
	//すべてのFragmentをリセットするか
	public boolean mbReset = false;
	//Fragmentの表示状態が置き換えか or 追加か
	public int mnDispStatus = 0;
	//Fragmentにセットするバンドルのデータ
	public Bundle mcsBundle = null;
	
	/**
	 * Stores the arguments as given. nDispStatus is compared against RFragmentManager's REPLACE
	 * (0) and ADD (1) constants, and a null bundle leaves the fragment's existing arguments
	 * untouched.
	 */
	public RFragmentControl(
			FragmentActivity csActivity,
			Fragment fDispFragment,
			int nResorceID,
			boolean bReset,
			int nDispStatus,
			Bundle csBundle
			) {
		this.mcsActivity = csActivity;
		this.mfDispFragment = fDispFragment;
		this.mnResorceID = nResorceID;
		this.mbReset = bReset;
		this.mnDispStatus = nDispStatus;
		this.mcsBundle = csBundle;
	}
}

/*
 * Shows the fragment described by an RFragmentControl in a container of its activity, using one
 * transaction per call. StartFragment can first empty the back stack, then begins the transaction
 * and attaches the bundle. Next it adds the replace step chosen by the display status, and finally
 * sets a fade transition and commits.
 */
package fenlelin.RLib.RFragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import fenlelin.RLib.RFragment.Doc.RFragmentControl;

public class RFragmentManager {
	
	//Fragmentの表示状態が置き換えか or 追加か
	public static final int RFRAGMENT_DISP_STATUS_REPLACE = 0;
	public static final int RFRAGMENT_DISP_STATUS_ADD = 1;
	
	public static void StartFragment(RFragmentControl document) {
		//FragmentManagerの初期化
		FragmentTransaction transaction = PreProcess(document, document.mcsActivity.getSupportFragmentManager());
		// The arguments are set before the commit below, while the fragment is not yet attached.
		if(document.mcsBundle != null) {
			document.mfDispFragment.setArguments(document.mcsBundle);
		}
		TransActionFragment(transaction, document);
		AfterProcess(document, transaction);
	}
	
	public static void StartFragmentForResult(RFragmentControl document) {
		
	}
	
	private static void TransActionFragment(FragmentTransaction transaction, RFragmentControl document) {
		switch(document.mnDispStatus) {
		case RFRAGMENT_DISP_STATUS_REPLACE:
			transaction.replace(document.mnResorceID, document.mfDispFragment);
			break;
		case RFRAGMENT_DISP_STATUS_ADD:
			// Recording this step on the back stack lets PopFragment or the Back key bring back
			// the replaced fragment, while the REPLACE case records nothing. A status other than 0
			// or 1 adds no step, yet the empty transaction is still committed.
			transaction.addToBackStack(null);
			transaction.replace(document.mnResorceID, document.mfDispFragment);
			break;
		}
	}
	
	public static void PopFragment(FragmentActivity activity) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		fragmentManager.popBackStack();
	}
	
	private static void ResetAllFragment(RFragmentControl document, FragmentManager fragmentManager) {
		
		if(document.mbReset) {
			if (fragmentManager.getBackStackEntryCount() > 0) {
		        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(0);
		        if (entry != null) {
		            // Popping the oldest entry inclusively removes it and every entry above it, so
		            // a stack A, B, C ends up empty.
		            fragmentManager.popBackStack(entry.getId(),
		                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
		        }
		    }
		}
		
	}
	
	private static FragmentTransaction PreProcess(RFragmentControl document, FragmentManager fragmentManager) {
		
		//すべてのFragmentをリセットするか
		ResetAllFragment(document, fragmentManager);
		//トランザクションの開始
		return fragmentManager.beginTransaction();
	}
	
	private static void AfterProcess(RFragmentControl document, FragmentTransaction transaction) {
		//進む戻るのエフェクト
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.commit();
	}
	
}

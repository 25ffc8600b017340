/*
 * A static check that tests the debuggable bit in the app's ApplicationInfo flags.
 */
package fenlelin.RLib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class RManifestInfo {
	//マニフェストのdebuggableがtrueならtrueを返す
	public static boolean isDebuggable(Context csContext){
		return (csContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}

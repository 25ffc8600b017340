/*
 * Gates debug logging behind a static flag; constructing an instance stores the context and sets
 * the shared default tag from the app name resource.
 */
package com.MisaLio.util;

import android.content.Context;
import android.util.Log;

import com.gpimagerecognitionenginelibrary.R;

public class LogUtil {
	public static boolean sDebugFlg = true;
	private static String sTag = "";
	private static Context sContext = null;

	public LogUtil(Context context) {
		sContext = context;
		sTag = sContext.getString(R.string.app_name);
	}

	public static void d(String message) {
		if (sDebugFlg) {
			Log.d(sTag, message);
		}
	}

	public static void d(String tag,String message) {
		if (sDebugFlg) {
			Log.d(tag, message);
		}
	}
}

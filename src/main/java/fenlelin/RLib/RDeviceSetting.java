/*
 * A thin static wrapper over the platform's DateFormat check of the clock setting.
 */
package fenlelin.RLib;

import android.content.Context;
import android.text.format.DateFormat;

public class RDeviceSetting {
	//端末の時刻表示が24時間形式ならtrueを返す
	public static boolean IsDeviceDisplay24HourFormat(Context csContext){
		return DateFormat.is24HourFormat(csContext);
	}
}

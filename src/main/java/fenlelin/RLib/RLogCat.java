/*
 * Logging wrapper over android.util.Log with a per-instance switch that starts from
 * RManifestInfo.isDebuggable and can be changed with SetLogOutputFlag. The static OutputLogToError
 * ignores that switch and always writes. The timing methods are used as MeasureStart, MeasureEnd,
 * then OutputMeasureTime, which logs the difference in milliseconds.
 */
package fenlelin.RLib;

import android.content.Context;
import android.util.Log;

public class RLogCat {
	private boolean m_bLogOutputFlag = false;
	private long   m_TimeStart = 0;
	private long m_TimeEnd  = 0;
	private StringBuffer   m_strlog = new StringBuffer();

	public RLogCat(Context csContext){
		SetLogOutputFlag(RManifestInfo.isDebuggable(csContext));
	}
	public void SetLogOutputFlag(boolean bIsOutPut){
		m_bLogOutputFlag = bIsOutPut;
	}
	private boolean IsLogOutputFlag(){
		return m_bLogOutputFlag;
	}
	public void OutputLog( String strTag, String strMsg) {
		if(IsLogOutputFlag()==false) return;

		Log.v(strTag, strMsg);
	}
	public static void OutputLogToError(String tag, String message){
		// Writes at verbose level, the same level as OutputLog.
		Log.v(tag, message);
	}

	public void MeasureStart(){
		m_TimeStart = System.currentTimeMillis();
	}
	public void MeasureEnd(){
		m_TimeEnd = System.currentTimeMillis();
	}
	/**
	 * Logs strMsg followed by the elapsed time: a start of 1000 and an end of 1250 give 250. If
	 * MeasureEnd was never called, the end time is still 0 and the logged value is negative.
	 */
	public void OutputMeasureTime(String strTag, String strMsg){
		m_strlog = new StringBuffer();
		
		m_strlog.append(strMsg);
		m_strlog.append(" 処理時間 = ");
		m_strlog.append(m_TimeEnd - m_TimeStart);
		m_strlog.append(" millsecond");
		
		if(IsLogOutputFlag()==false) return;
		Log.v(strTag,m_strlog.toString());
	}
}

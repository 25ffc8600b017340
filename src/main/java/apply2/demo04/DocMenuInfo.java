/*
 * Holds one menu module's IDs, name, icon ID and downloaded icon path, two timestamps and an icon
 * download flag. Both Calendar fields start at the current time. setUpdateTime and
 * setLastModifiedTime overwrite them by parsing "yyyy-MM-dd HH:mm:ss" strings in the default time
 * zone.
 */
package apply2.demo04;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DocMenuInfo implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	public String m_strModuleID = "";
	public String m_strCategoryID = "";
	public String m_strModuleName = "";
	
	//--------------------------------------------------
	//<!-- iconIDにwaku-ariが含まれる場合、アイコンは枠付きのアイコンとなります -->
	//<!-- iconIDにwaku-nasiが含まれる場合、アイコンは枠なしのアイコンとなります -->
	//--------------------------------------------------
	public String m_strIconID = "";

	
	//--------------------------------------------------
	//ダウンロードを完了しているアイコンのパス
	//--------------------------------------------------
	public String m_strIconPath = "";
	
	//--------------------------------------------------
	//ダウンロードの更新日時
	//--------------------------------------------------
	public Calendar m_csUpdateCalender = null;
	
	//--------------------------------------------------
	//最終更新日時
	//--------------------------------------------------
	public Calendar m_csLastModified = null;

	//--------------------------------------------------
	//アイコンをダウンロードするかを指定するフラグ
	//--------------------------------------------------
	public boolean m_bUpdate = true;
	
	/**
	 * Because the field is transient, the bitmap is not serialized and is null in a deserialized
	 * copy.
	 */
	public transient Bitmap  m_iconBitmap = null;
	
	public int m_iPosition = 0;
	
	public DocMenuInfo()
	{
		m_csUpdateCalender = Calendar.getInstance();
		m_csLastModified = Calendar.getInstance();
	}
	
	
	public void setUpdateTime(String strUpdateTime)
	{
		// Null, empty or unparsable input leaves the time unchanged. SimpleDateFormat.parse reads
		// from the start of the string and ignores any trailing text.
		if(strUpdateTime == null || strUpdateTime.length() <= 0) return;
		long unixtime = 0;
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date date = sdf.parse(strUpdateTime);
		    unixtime = date.getTime();
		}catch(Exception e){
		    return;
		}
	    m_csUpdateCalender.clear();
	    m_csUpdateCalender.setTimeInMillis(unixtime);
	}
	
	
	public void setLastModifiedTime(String strLastModifiedTime)
	{
		// Unlike setUpdateTime, null here resets the time to the epoch (0 ms), while an empty or
		// unparsable string still leaves it unchanged.
		if(strLastModifiedTime == null){
			m_csLastModified.setTimeInMillis(0);
			return;
		}
		if(strLastModifiedTime.length() <= 0) return;
		long unixtime = 0;
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(strLastModifiedTime);
		    unixtime = date.getTime();
		}catch(Exception e){
		    return;
		}
	    m_csLastModified.clear();
	    m_csLastModified.setTimeInMillis(unixtime);
	}
	
	
	//====================================================================================================
	//
	//	文字列参照関数
	//
	//====================================================================================================
	/**
	 * モジュールIDを文字列で返す
	 * @return 文字列 モジュールID
	 */
	public String toString()
	{
		return m_strModuleID;
	}
	
	public boolean isCustomBordered(){
		// This is a plain substring match, so an ID that holds both markers makes both methods
		// return true. A null m_strIconID throws NullPointerException.
		return m_strIconID.contains("waku-ari");
	}
	
	public boolean isCustomNotBordered(){
		return m_strIconID.contains("waku-nasi");
	}

}

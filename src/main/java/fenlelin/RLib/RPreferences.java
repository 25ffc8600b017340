/*
 * Wraps one named SharedPreferences file. Each setter writes a single key and commits at once.
 * Each getter reads a key and returns the caller's default when the key is absent.
 */
package fenlelin.RLib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class RPreferences {

	private SharedPreferences m_csPref ;

	public RPreferences(Activity csActivity, String strFileName, int nMode) {

		// nMode is passed through to getSharedPreferences, for example Context.MODE_PRIVATE. The
		// same file name opens the same store from either constructor.
		m_csPref = csActivity.getSharedPreferences(strFileName, nMode);

	}

	public RPreferences(Context csContext, String strFileName, int nMode) {

		m_csPref = csContext.getSharedPreferences(strFileName, nMode);

	}

	public int SetPreferencesStr(String strKey, String strValue ) {

		SharedPreferences.Editor csPrefEditor = m_csPref.edit();

		csPrefEditor.putString(strKey, strValue);

		// commit() writes synchronously, but its boolean result is not checked, so every setter
		// returns 0 even if the write fails.
		csPrefEditor.commit();

		return 0;

	}

	public int SetPreferencesInt(String strKey, int nValue ) {

		SharedPreferences.Editor csPrefEditor = m_csPref.edit();

		csPrefEditor.putInt(strKey, nValue);

		csPrefEditor.commit();

		return 0;

	}

	public int SetPreferencesLong(String strKey, long nValue ) {

		SharedPreferences.Editor csPrefEditor = m_csPref.edit();

		csPrefEditor.putLong(strKey, nValue);

		csPrefEditor.commit();

		return 0;

	}

	public int SetPreferencesBoolean( String strKey, boolean bValue ) {

		SharedPreferences.Editor csPrefEditor = m_csPref.edit();

		csPrefEditor.putBoolean(strKey, bValue);

		csPrefEditor.commit();

		return 0;

	}

	//String型データ取得
	public String GetPreferencesStr( String strKey, String strDefaultValue ) {

		return m_csPref.getString(strKey, strDefaultValue);

	}

	//int型データ取得
	public int GetPreferencesInt( String strKey, int nDefaultValue ) {

		return m_csPref.getInt(strKey, nDefaultValue);

	}

	//long型データ取得
	public long GetPreferencesLong( String strKey, long nDefaultValue ) {

		return m_csPref.getLong(strKey, nDefaultValue);

	}

	//Boolean型データ取得
	public boolean GetPreferencesBoolean(String strKey, boolean bDefaultValue ) {

		return m_csPref.getBoolean(strKey, bDefaultValue);

	}

}

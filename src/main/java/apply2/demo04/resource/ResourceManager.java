package apply2.demo04.resource;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the device id and the user-registration flag. Both are kept in the preference file
 * "resource_manager", so a manager created again after process death still has them.
 */
public class ResourceManager implements IResource.Reader, IResource.Writer {
    private static final String PREFS_NAME = "resource_manager";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_ENABLE_USER_REGISTRATION = "enable_user_registration";

    private final SharedPreferences m_prefs;
    private String m_strDeviceID;

    private ResourceManager(Context context) {
        m_prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        m_strDeviceID = m_prefs.getString(KEY_DEVICE_ID, "");
    }

    public static ResourceManager Create(Context context) {
        return new ResourceManager(context);
    }

    /** A null id is stored as "". */
    public void SetDeviceID(String strDeviceID) {
        m_strDeviceID = strDeviceID == null ? "" : strDeviceID;
        m_prefs.edit().putString(KEY_DEVICE_ID, m_strDeviceID).apply();
    }

    @Override
    public String GetDeviceID() {
        return m_strDeviceID;
    }

    @Override
    public boolean IsEnableUserRegistration() {
        return m_prefs.getBoolean(KEY_ENABLE_USER_REGISTRATION, false);
    }

    @Override
    public void EnableUserRegistration(boolean enable) {
        m_prefs.edit().putBoolean(KEY_ENABLE_USER_REGISTRATION, enable).apply();
    }
}

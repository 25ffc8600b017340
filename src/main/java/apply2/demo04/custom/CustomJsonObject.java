package apply2.demo04.custom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject wrapper whose accessors never throw; a missing key or a value of the wrong type gives
 * an empty object or array, "", 0 or false.
 */
public class CustomJsonObject {
    private JSONObject mJSONObject;

    public CustomJsonObject() {
        mJSONObject = new JSONObject();
    }

    /** The callers pass the text of a response already checked as a JSON object. */
    public CustomJsonObject(String str) {
        try {
            mJSONObject = new JSONObject(str);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public CustomJsonObject(JSONObject object) {
        mJSONObject = object;
    }

    public CustomJsonObject getJSONObject(String key) {
        JSONObject object = mJSONObject.optJSONObject(key);
        return object == null ? new CustomJsonObject() : new CustomJsonObject(object);
    }

    public CustomJsonArray getJSONArray(String key) {
        JSONArray array = mJSONObject.optJSONArray(key);
        return array == null ? new CustomJsonArray() : new CustomJsonArray(array);
    }

    /** Numbers and booleans come back as their text; a missing key or JSON null gives "". */
    public String getString(String key) {
        Object value = mJSONObject.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return value.toString();
    }

    /** A number, or a numeric string such as "12"; anything else gives 0. */
    public int getInt(String key) {
        return mJSONObject.optInt(key, 0);
    }

    /** true, or the string "true" (any case); anything else gives false. */
    public boolean getBoolean(String key) {
        return mJSONObject.optBoolean(key, false);
    }

    /** The value read as text and converted to an int; "" or non-numeric text gives 0. */
    public int getStringConvert2Int(String key) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

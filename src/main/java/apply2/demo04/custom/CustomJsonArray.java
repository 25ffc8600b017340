/*
 * Wraps org.json's JSONArray so that parse errors and failed lookups give empty values instead of
 * throwing JSONException. Malformed text yields an empty array, a failed object lookup yields an
 * empty CustomJsonObject, and a failed string lookup yields an empty string.
 */
package apply2.demo04.custom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class CustomJsonArray {
    private JSONArray mJSONArray;

    public CustomJsonArray(){
        mJSONArray = new JSONArray();
    }

    public  CustomJsonArray(String str) {
        this(new JSONTokener(str));
    }

    public CustomJsonArray(JSONTokener x) {
        this();
        // If the text does not parse as an array, the array ends up empty and length() returns 0.
        try {
            mJSONArray =new JSONArray(x);
        } catch (JSONException e) {
            mJSONArray = new JSONArray();
        }
    }

    public CustomJsonArray(JSONArray array){
        mJSONArray = array;
    }

    public CustomJsonObject getJSONObject(int idx) {
        try {
            return new CustomJsonObject(mJSONArray.getJSONObject(idx));
        } catch (JSONException e) {
            return new CustomJsonObject();
        }
    }

    public String getString(int idx) {
        try {
            // An index out of range falls back to "".
            return mJSONArray.getString(idx);
        } catch (JSONException e) {
            return "";
        }
    }

    public int length(){
        return mJSONArray.length();
    }
}

/*
 * Keeps the recorded ad clicks as one JSON string in the default SharedPreferences, shaped as an
 * object whose jsonArrayItem key holds an array of entries. insertClickTime appends to it,
 * replaceClickTime overwrites the whole string, and getClickItems parses it back.
 */
package ads.com.sdkads.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {
    public static AppPreferences preferences;
    public static final String clickItem = "installItem";
    public static final String jsonArrayItem = "items";
    private static Context context;
    private SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    public SharedPreferences.Editor editor = sharedPreferences.edit();

    public static AppPreferences getInstance(Context mContext) {
        // The context is stored before any instance is built because the field initializers below
        // read this static field when a new instance is constructed.
        context = mContext;
        if (preferences == null)
            return new AppPreferences();
        else return preferences;
    }

    public boolean insertClickTime(JSONObject jsonObject) {
        // An empty default marks the first click. In that case, a new wrapper object holding a
        // one-element array is written instead of parsing the stored text.
        String response = sharedPreferences.getString(clickItem, "");
        try {
            if (response.equals("")) { // First Click
                JSONObject jObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                jObject.put(jsonArrayItem, jsonArray);
                editor.putString(clickItem, jObject.toString());
            } else {
                /* Make a node in previous String*/
                JSONObject oldObject = new JSONObject(response);
                JSONArray jArray = oldObject.getJSONArray(jsonArrayItem);
                jArray.put(jsonObject);
                oldObject.put(jsonArrayItem, jArray);
                editor.putString(clickItem, oldObject.toString());
            }
            editor.commit();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void replaceClickTime(JSONObject jsonObject) {
        editor.putString(clickItem, jsonObject.toString());
        editor.commit();
    }

    public JSONObject getClickItems() {
        String response = sharedPreferences.getString(clickItem, "");
        JSONObject jsonObject = null;
        try {
            // With nothing stored, the empty string fails to parse, so this returns null rather
            // than an empty object.
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}

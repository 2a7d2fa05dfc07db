package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The widgets' state as the app stored it in the SharedPreferences file "widget_state": the JSON
 * object "data", the selected date "date" (yyyy-MM-dd) and the "dark" flag.
 */
public final class WidgetData {
    public static final String PREFS = "widget_state";

    public final JSONObject data;
    public final String date;
    public final boolean dark;

    private WidgetData(JSONObject data, String date, boolean dark) {
        this.data = data;
        this.date = date;
        this.dark = dark;
    }

    /** The stored state, or null when the app stored no data or its data does not parse. */
    public static WidgetData read(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String data = prefs.getString("data", null);
        if (data == null) {
            return null;
        }
        try {
            return new WidgetData(new JSONObject(data), prefs.getString("date", null), prefs.getBoolean("dark", false));
        } catch (JSONException e) {
            return null;
        }
    }
}

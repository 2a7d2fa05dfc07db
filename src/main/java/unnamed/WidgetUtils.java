package unnamed;

import android.content.Context;
import android.widget.RemoteViews;

import com.beldavex.tousheh_app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WidgetUtils {
    /** The Persian weekday names from Sunday, indexed by Calendar.DAY_OF_WEEK - 1. */
    public static final String[] weekdayNames = {"یکشنبه", "دوشنبه", "سه\u200cشنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};

    public static boolean equalStrings(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void applyTheme(RemoteViews v, WidgetTheme theme) {
        v.setInt(R.id.tw_root, "setBackgroundResource", theme.background);
    }

    /** The month and year of a day entry ("m" and "y"), or "" without one. */
    public static String formatMonthYear(JSONObject day) {
        return day != null ? day.optString("m") + " " + day.optString("y") : "";
    }

    /** The id of that name in the app's resources, 0 when there is none. */
    public static int findViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** The header: the title, or the month and year of today when the title is null. */
    public static void bindHeader(RemoteViews v, WidgetTheme theme, JSONObject today, String title) {
        v.setTextViewText(R.id.tw_title, title != null ? title : formatMonthYear(today));
        v.setTextColor(R.id.tw_title, theme.textPrimary);
    }

    /**
     * At most max of the stored "events" ({"date", "sdate", "title"}) that fall on or after the
     * stored date, soonest first.
     */
    public static List<CalendarEvent> getEvents(WidgetData state, int max) {
        List<CalendarEvent> events = new ArrayList<>();
        JSONArray stored = state.data.optJSONArray("events");
        Calendar from = DateParser.parse(state.date);
        for (int i = 0; stored != null && from != null && i < stored.length(); i++) {
            JSONObject event = stored.optJSONObject(i);
            Calendar on = event != null ? DateParser.parse(event.optString("date")) : null;
            long days = on != null ? Math.round((on.getTimeInMillis() - from.getTimeInMillis()) / 8.64E7d) : -1;
            if (days >= 0) {
                String timeLeft = days == 0 ? "امروز" : days == 1 ? "فردا" : days + " روز دیگر";
                events.add(new CalendarEvent(event.optString("title"), timeLeft, event.optString("date"), event.optString("sdate")));
            }
        }
        events.sort((a, b) -> a.date.compareTo(b.date));
        return events.subList(0, Math.min(max, events.size()));
    }
}

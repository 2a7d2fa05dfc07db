package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** Prayer times from the stored data: "prayers" by date, each a list of [name, time]. */
public final class PrayerRepository {
    /** The date's prayers in their stored order, empty when there are none. */
    public static List<PrayerTime> getPrayers(WidgetData state, String date) {
        List<PrayerTime> prayers = new ArrayList<>();
        JSONObject byDate = state.data.optJSONObject("prayers");
        JSONArray list = byDate != null ? byDate.optJSONArray(date) : null;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONArray prayer = list.optJSONArray(i);
            if (prayer != null) {
                prayers.add(new PrayerTime(prayer.optString(0), prayer.optString(1)));
            }
        }
        return prayers;
    }

    /**
     * The first of the stored date's prayers whose time is still ahead of the clock; when all have
     * passed, the first prayer of the next day; null when there is none.
     */
    public static PrayerInfo getCurrentPrayer(WidgetData state) {
        Calendar now = Calendar.getInstance();
        String clock = String.format(Locale.US, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        List<PrayerTime> today = getPrayers(state, state.date);
        for (int i = 0; i < today.size(); i++) {
            if (today.get(i).time.compareTo(clock) > 0) {
                return new PrayerInfo(today.get(i), true, i);
            }
        }
        Calendar next = DateParser.parse(state.date);
        if (next == null) {
            return null;
        }
        next.add(Calendar.DAY_OF_YEAR, 1);
        PrayerTime first = ListUtils.first(getPrayers(state, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(next.getTime())));
        return first != null ? new PrayerInfo(first, false, 0) : null;
    }
}

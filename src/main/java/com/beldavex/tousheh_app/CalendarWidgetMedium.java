/*
 * Builds the medium widget: a header from today's day object, a strip of seven day slots starting
 * at the stored date, a chip with the current or next prayer, and a chip with the first upcoming
 * event. Each slot adds its index in days to the stored date, formats the result back to a key and
 * looks it up in data.days; slots without data stay blank. Slot 0 is always the stored date and is
 * the one highlighted as today. A tap opens MainActivity through the same PendingIntent as the
 * other sizes.
 */
package com.beldavex.tousheh_app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.BaseWidgetProvider;
import unnamed.CalendarEvent;
import unnamed.DateParser;
import unnamed.ListUtils;
import unnamed.PrayerInfo;
import unnamed.PrayerRepository;
import unnamed.UpdateResult;
import unnamed.WidgetData;
import unnamed.WidgetTheme;
import unnamed.WidgetUtils;

public final class CalendarWidgetMedium extends BaseWidgetProvider {
    @Override // unnamed.BaseWidgetProvider
    public final UpdateResult buildViews(Context context, WidgetData state) {
        CalendarEvent calendarEvent;
        WidgetTheme theme = new WidgetTheme(state != null ? state.dark : false);
        JSONObject days;
        JSONObject today;
        if (state != null && (days = state.data.optJSONObject("days")) != null) {
            today = days.optJSONObject(state.date);
        } else {
            today = null;
        }
        RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.tw_medium);
        WidgetUtils.applyTheme(v, theme);
        // No title is passed, unlike the large widget, which passes the month name and year.
        WidgetUtils.bindHeader(v, theme, today, null);
        for (int i = 0; i < 7; i++) {
            int weekdayId = WidgetUtils.findViewId(context, "tw_wk" + i + "_a");
            int dayId = WidgetUtils.findViewId(context, "tw_wk" + i + "_b");
            int subId = WidgetUtils.findViewId(context, "tw_wk" + i + "_c");
            // A slot is skipped unless all three of its text views exist; their text is cleared
            // first so slots without data show nothing.
            if (weekdayId != 0 && dayId != 0 && subId != 0) {
                v.setTextViewText(weekdayId, "");
                v.setTextViewText(dayId, "");
                v.setTextViewText(subId, "");
                if (state != null) {
                    String date = state.date;
                    // If the stored date does not parse, date stays the raw string, the second
                    // parse below fails the same way, and every slot stays blank.
                    Calendar calendar = DateParser.parse(date);
                    if (calendar != null) {
                        // add carries across month and year ends, so slot
                        // i is i days after the stored date.
                        calendar.add(Calendar.DAY_OF_YEAR, i);
                        date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
                    }
                    // A day object supplies "h" for the day label, "sl" or, when that is empty,
                    // "gd" for the second line, and "ev" as an event flag where 1 means an event.
                    JSONObject allDays = state.data.optJSONObject("days");
                    JSONObject day = allDays != null ? allDays.optJSONObject(date) : null;
                    if (day != null) {
                        Calendar dayCalendar = DateParser.parse(date);
                        if (dayCalendar != null) {
                            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
                            // So 6 is Friday, and dayOfWeek - 1 indexes weekdayNames from Sunday.
                            int dayOfWeek = dayCalendar.get(Calendar.DAY_OF_WEEK);
                            boolean isToday = i == 0;
                            boolean isFriday = dayOfWeek == Calendar.FRIDAY;
                            boolean hasEvent = day.optInt("ev", 0) == 1;
                            v.setTextViewText(weekdayId, WidgetUtils.weekdayNames[dayOfWeek - 1]);
                            v.setTextViewText(dayId, day.optString("h"));
                            String subText = day.optString("sl");
                            if (subText.length() <= 0) {
                                subText = day.optString("gd");
                            }
                            v.setTextViewText(subId, subText);
                            v.setTextColor(weekdayId, isToday ? theme.selectedText : theme.accent);
                            // Day label colour priority is today, then event, then Friday in
                            // holiday colour, else primary text.
                            int dayColor = theme.textPrimary;
                            if (isToday) {
                                dayColor = theme.selectedText;
                            } else if (hasEvent) {
                                dayColor = theme.accent;
                            } else if (isFriday) {
                                dayColor = theme.holiday;
                            }
                            v.setTextColor(dayId, dayColor);
                            v.setTextColor(subId, isToday ? theme.selectedText : theme.textSecondary);
                            if (isToday) {
                                // The highlight background goes on the slot container tw_wk<i>,
                                // not on its text views.
                                int cellId = WidgetUtils.findViewId(context, "tw_wk" + i);
                                if (cellId != 0) {
                                    v.setInt(cellId, "setBackgroundResource", theme.selectedBackground);
                                }
                            }
                        }
                    }
                }
            }
        }
        PrayerInfo prayerInfo = state != null ? PrayerRepository.getCurrentPrayer(state) : null;
        int chipBackground = theme.chipBackground;
        int accent = theme.accent;
        if (prayerInfo != null) {
            v.setViewVisibility(R.id.tw_pchip, View.VISIBLE);
            v.setInt(R.id.tw_pchip, "setBackgroundResource", chipBackground);
            // For a prayer that is not today a fixed suffix word follows the name; the chip reads
            // name, optional suffix, a space, then the time.
            String prayerText = (prayerInfo.isToday ? prayerInfo.prayer.name : prayerInfo.prayer.name + " فردا") + " " + prayerInfo.prayer.time;
            v.setTextViewText(R.id.tw_ptxt, prayerText);
            v.setTextColor(R.id.tw_pdot, accent);
            v.setTextColor(R.id.tw_ptxt, theme.textPrimary);
        } else {
            v.setViewVisibility(R.id.tw_pchip, View.GONE);
        }
        if (state != null) {
            // Only one event is requested, and the event chip is hidden when none comes back.
            calendarEvent = ListUtils.first(WidgetUtils.getEvents(state, 1));
        } else {
            calendarEvent = null;
        }
        if (calendarEvent != null) {
            v.setViewVisibility(R.id.tw_chip, View.VISIBLE);
            v.setInt(R.id.tw_chip, "setBackgroundResource", chipBackground);
            v.setTextViewText(R.id.tw_ev_title, calendarEvent.title);
            v.setTextViewText(R.id.tw_ev_left, calendarEvent.timeLeft);
            v.setTextColor(R.id.tw_ev_dot, accent);
            v.setTextColor(R.id.tw_ev_title, theme.textPrimary);
            v.setTextColor(R.id.tw_ev_left, theme.textSecondary);
        } else {
            v.setViewVisibility(R.id.tw_chip, View.GONE);
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("com.beldavex.tousheh_app.OPEN_CALENDAR");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntentActivity = PendingIntent.getActivity(context, 7001, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        v.setOnClickPendingIntent(R.id.tw_root, pendingIntentActivity);
        return new UpdateResult(14, v);
    }
}

/*
 * Builds the large home-screen widget from a WidgetData snapshot: a header, a month grid of day
 * cells, five prayer times and up to three upcoming events, all set on RemoteViews inflated from
 * tw_large. It parses the snapshot's date, searches the "months" array for the month whose day
 * range contains it, and lays that month's days into a 7×6 grid of cells whose view ids are
 * resolved by name. Each section copes with a null state or missing JSON by hiding rows or leaving
 * cells blank. A tap anywhere opens MainActivity with the OPEN_CALENDAR action, and the views are
 * returned inside an UpdateResult with 14.
 */
package com.beldavex.tousheh_app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseWidgetProvider;
import unnamed.CalendarEvent;
import unnamed.DateParser;
import unnamed.ListConstants;
import unnamed.PrayerInfo;
import unnamed.PrayerRepository;
import unnamed.PrayerTime;
import unnamed.UpdateResult;
import unnamed.WidgetData;
import unnamed.WidgetTheme;
import unnamed.WidgetUtils;

public final class CalendarWidgetLarge extends BaseWidgetProvider {
    @Override // unnamed.BaseWidgetProvider
    public final UpdateResult buildViews(Context context, WidgetData state) {
        // A null state falls back to the light theme.
        WidgetTheme theme = new WidgetTheme(state != null ? state.dark : false);
        JSONObject days;
        JSONObject today;
        // today is the object in data.days keyed by the snapshot's date string; it stays null with
        // no state or no days map, and bindHeader then receives null.
        if (state != null && (days = state.data.optJSONObject("days")) != null) {
            today = days.optJSONObject(state.date);
        } else {
            today = null;
        }
        RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.tw_large);
        WidgetUtils.applyTheme(v, theme);
        JSONArray months = state != null ? state.data.optJSONArray("months") : null;
        Calendar selected;
        if (state != null) {
            String date = state.date;
            try {
                // The pattern expects the stored date as year-month-day; an unparseable string
                // throws, which the catch turns into a null selected, and a null selected skips
                // the month search entirely.
                Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
                if (parsed != null) {
                    // noon avoids day shifts when comparing dates across DST changes
                    selected = Calendar.getInstance();
                    selected.setTime(parsed);
                    // Pinning the time to noon keeps the day index below from landing a day off.
                    selected.set(Calendar.HOUR_OF_DAY, 12);
                    selected.set(Calendar.MINUTE, 0);
                    selected.set(Calendar.SECOND, 0);
                    selected.set(Calendar.MILLISECOND, 0);
                } else {
                    selected = null;
                }
            } catch (Exception e) {
                selected = null;
            }
        } else {
            selected = null;
        }
        JSONObject month = null;
        // -1 means no cell is marked as today when no month matches.
        int todayIndex = -1;
        if (months != null && selected != null) {
            int length = months.length();
            for (int i = 0; i < length; i++) {
                JSONObject candidate = months.optJSONObject(i);
                if (candidate != null) {
                    Calendar start = DateParser.parse(candidate.optString("start"));
                    if (start != null) {
                        JSONArray monthDays = candidate.optJSONArray("days");
                        int dayCount = monthDays != null ? monthDays.length() : 0;
                        // Dividing the millisecond gap by 86,400,000 and rounding gives the
                        // zero-based day offset from the month start; when both times share a
                        // clock time, the 1st and the 10th give exactly 9, and a DST hour (8.96 or
                        // 9.04 days) still rounds to 9.
                        int index = (int) Math.round((selected.getTimeInMillis() - start.getTimeInMillis()) / 8.64E7d);
                        // The first month whose range [0, dayCount) holds the index wins, so
                        // overlapping months resolve to the earlier array entry.
                        if (index >= 0 && index < dayCount) {
                            month = candidate;
                            todayIndex = index;
                            break;
                        }
                    }
                }
            }
        }
        // The header title is "name year" only when a month matched; otherwise null is passed.
        WidgetUtils.bindHeader(v, theme, today, month != null ? month.optString("name") + " " + month.optString("year") : null);
        // Weekday header labels 0 to 6; label 0 takes the holiday colour. A view id of 0 means the
        // name was not found, and that view is skipped.
        for (int i = 0; i < 7; i++) {
            int headerId = WidgetUtils.findViewId(context, "tw_wh" + i);
            if (headerId != 0) {
                v.setTextColor(headerId, i == 0 ? theme.holiday : theme.accent);
            }
        }
        int rowCount;
        if (month != null) {
            JSONArray monthDays = month.optJSONArray("days");
            int dayCount = monthDays != null ? monthDays.length() : 0;
            // Rows needed are the ceiling of (offset + dayCount) / 7; for example offset 3 with 30
            // days gives (3 + 30 + 6) / 7 = 5 rows. Without a month all six rows stay visible.
            rowCount = (month.optInt("offset") + dayCount + 6) / 7;
        } else {
            rowCount = 6;
        }
        for (int i = 0; i < 6; i++) {
            int rowId = WidgetUtils.findViewId(context, "tw_row" + i);
            if (rowId != 0) {
                v.setViewVisibility(rowId, i < rowCount ? View.VISIBLE : View.GONE);
            }
        }
        // All 42 cells are blanked first, so cells before the offset and after the last day show
        // no text.
        for (int i = 0; i < 42; i++) {
            int cellId = WidgetUtils.findViewId(context, "tw_c" + i);
            if (cellId != 0) {
                v.setTextViewText(cellId, "");
            }
        }
        int selectedBackground = theme.selectedBackground;
        int textPrimary = theme.textPrimary;
        int selectedText = theme.selectedText;
        if (month != null) {
            JSONArray monthDays = month.optJSONArray("days");
            int offset = month.optInt("offset");
            if (monthDays != null) {
                int length = monthDays.length();
                for (int i = 0; i < length; i++) {
                    JSONArray day = monthDays.optJSONArray(i);
                    if (day != null) {
                        // offset blank cells precede day 0 in the grid; for example offset 2 and i
                        // = 9 give position 11, row 1, column 4, so the cell is tw_c9 (6 - 4 + 7).
                        int position = offset + i;
                        int row = position / 7;
                        int column = position % 7;
                        // columns are mirrored within each row
                        int cellId = WidgetUtils.findViewId(context, "tw_c" + (6 - column + row * 7));
                        if (cellId != 0) {
                            boolean isToday = i == todayIndex;
                            // Each day is a JSON array: element 0 is the main label, element 1 the
                            // smaller second line, element 2 an event flag where 1 means an event.
                            boolean hasEvent = day.optInt(2, 0) == 1;
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                            spannableStringBuilder.append(day.optString(0));
                            if (hasEvent && !isToday) {
                                // The span is exclusive, so the underline does
                                // not grow over the text appended after it.
                                spannableStringBuilder.setSpan(new UnderlineSpan(), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            spannableStringBuilder.append("\n");
                            int subStart = spannableStringBuilder.length();
                            spannableStringBuilder.append(day.optString(1));
                            // Only the second line is shrunk to 55% of the text size.
                            spannableStringBuilder.setSpan(new RelativeSizeSpan(0.55f), subStart, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            v.setTextViewText(cellId, spannableStringBuilder);
                            // Colour priority is today, then event, then column 6 in holiday
                            // colour, else primary text; after mirroring, column 6 lands in the
                            // first cell of its row.
                            v.setTextColor(cellId, isToday ? selectedText : hasEvent ? theme.accent : column == 6 ? theme.holiday : textPrimary);
                            if (isToday) {
                                // Only the cell for the selected date gets the highlight
                                // background.
                                v.setInt(cellId, "setBackgroundResource", selectedBackground);
                            }
                        }
                    }
                }
            }
        }
        // The prayer block appears only when at least five prayers come back, and only the first
        // five are bound.
        List prayers = state != null ? PrayerRepository.getPrayers(state, state.date) : ListConstants.EMPTY;
        PrayerInfo prayerInfo = state != null ? PrayerRepository.getCurrentPrayer(state) : null;
        if (prayers.size() >= 5) {
            v.setViewVisibility(R.id.tw_prayers, View.VISIBLE);
            for (int i = 0; i < 5; i++) {
                int rowId = WidgetUtils.findViewId(context, "tw_p" + i);
                int nameId = WidgetUtils.findViewId(context, "tw_p" + i + "_n");
                int timeId = WidgetUtils.findViewId(context, "tw_p" + i + "_t");
                if (rowId != 0 && nameId != 0 && timeId != 0) {
                    v.setTextViewText(nameId, ((PrayerTime) prayers.get(i)).name);
                    v.setTextViewText(timeId, ((PrayerTime) prayers.get(i)).time);
                    // A row is highlighted only when the current prayer is for today and its index
                    // matches; a next prayer that falls tomorrow highlights no row.
                    boolean isCurrent = prayerInfo != null && prayerInfo.isToday && prayerInfo.index == i;
                    v.setTextColor(nameId, isCurrent ? selectedText : theme.accent);
                    v.setTextColor(timeId, isCurrent ? selectedText : textPrimary);
                    if (isCurrent) {
                        v.setInt(rowId, "setBackgroundResource", selectedBackground);
                    }
                }
            }
        } else {
            v.setViewVisibility(R.id.tw_prayers, View.GONE);
        }
        // At most three events are asked for, and the "events" heading is hidden when none come
        // back.
        List events = state != null ? WidgetUtils.getEvents(state, 3) : ListConstants.EMPTY;
        v.setViewVisibility(R.id.tw_ev_head, events.isEmpty() ? View.GONE : View.VISIBLE);
        v.setTextColor(R.id.tw_ev_head, theme.accent);
        for (int i = 0; i < 3; i++) {
            int rowId = WidgetUtils.findViewId(context, "tw_e" + i);
            int dotId = WidgetUtils.findViewId(context, "tw_e" + i + "_dot");
            int dateId = WidgetUtils.findViewId(context, "tw_e" + i + "_date");
            int secondaryDateId = WidgetUtils.findViewId(context, "tw_e" + i + "_sdate");
            int titleId = WidgetUtils.findViewId(context, "tw_e" + i + "_title");
            int leftId = WidgetUtils.findViewId(context, "tw_e" + i + "_left");
            if (rowId != 0 && dotId != 0 && dateId != 0 && secondaryDateId != 0 && titleId != 0 && leftId != 0) {
                // Rows beyond the number of returned events are hidden; rows missing any of their
                // six views are left untouched.
                if (i < events.size()) {
                    CalendarEvent calendarEvent = (CalendarEvent) events.get(i);
                    v.setViewVisibility(rowId, View.VISIBLE);
                    v.setTextViewText(dateId, calendarEvent.date);
                    v.setTextViewText(secondaryDateId, calendarEvent.secondaryDate);
                    v.setTextViewText(titleId, calendarEvent.title);
                    v.setTextViewText(leftId, calendarEvent.timeLeft);
                    v.setTextColor(dotId, theme.accent);
                    v.setTextColor(dateId, theme.textSecondary);
                    v.setTextColor(secondaryDateId, theme.textSecondary);
                    v.setTextColor(titleId, textPrimary);
                    v.setTextColor(leftId, theme.textSecondary);
                } else {
                    v.setViewVisibility(rowId, View.GONE);
                }
            }
        }
        Intent intent = new Intent(context, MainActivity.class);
        // MainActivity compares the intent action with this exact string to decide whether to open
        // the calendar.
        intent.setAction("com.beldavex.tousheh_app.OPEN_CALENDAR");
        // The new-task flag is needed to start
        // an activity from outside an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // All three widget sizes use request code 7001 with
        // an equal intent, so they share one PendingIntent.
        PendingIntent pendingIntentActivity = PendingIntent.getActivity(context, 7001, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        v.setOnClickPendingIntent(R.id.tw_root, pendingIntentActivity);
        return new UpdateResult(14, v);
    }
}

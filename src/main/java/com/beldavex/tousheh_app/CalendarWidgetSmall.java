/*
 * Builds the small widget: a large day label on a themed background, a month-year line, the
 * weekday, a second line joining two date strings, and a line for the current or next prayer. All
 * date text comes from today's day object in data.days, and placeholders replace it when that
 * object is missing. A tap opens MainActivity with the OPEN_CALENDAR action.
 */
package com.beldavex.tousheh_app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import org.json.JSONObject;

import unnamed.BaseWidgetProvider;
import unnamed.PrayerInfo;
import unnamed.PrayerRepository;
import unnamed.UpdateResult;
import unnamed.WidgetData;
import unnamed.WidgetTheme;
import unnamed.WidgetUtils;

public final class CalendarWidgetSmall extends BaseWidgetProvider {
    @Override // unnamed.BaseWidgetProvider
    public final UpdateResult buildViews(Context context, WidgetData state) {
        String dayText;
        String weekdayText;
        String subText;
        WidgetTheme theme = new WidgetTheme(state != null ? state.dark : false);
        PrayerInfo prayerInfo = null;
        JSONObject days;
        JSONObject today;
        if (state != null && (days = state.data.optJSONObject("days")) != null) {
            today = days.optJSONObject(state.date);
        } else {
            today = null;
        }
        RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.tw_small);
        WidgetUtils.applyTheme(v, theme);
        // The day label gets the theme's dayBackground behind it, which the medium and large
        // widgets do not set.
        v.setInt(R.id.tw_day, "setBackgroundResource", theme.dayBackground);
        v.setTextViewText(R.id.tw_month_year, WidgetUtils.formatMonthYear(today));
        // optString with a null fallback returns null when "h" is absent, so both no day object
        // and a missing "h" show a dash.
        if (today == null || (dayText = today.optString("h", null)) == null) {
            dayText = "—";
        }
        v.setTextViewText(R.id.tw_day, dayText);
        // optString without a fallback yields an empty string for a missing "wd", so a blank
        // weekday covers both cases.
        if (today == null || (weekdayText = today.optString("wd")) == null) {
            weekdayText = "";
        }
        v.setTextViewText(R.id.tw_weekday, weekdayText);
        if (today != null) {
            // "sh" and "gr" are joined by a middle dot; a missing key leaves an empty side next to
            // the dot.
            subText = today.optString("sh") + " · " + today.optString("gr");
        } else {
            // With no day object for the stored date a fixed message is shown instead of dates.
            subText = "برنامه را یک\u200cبار باز کنید";
        }
        v.setTextViewText(R.id.tw_sub, subText);
        v.setTextColor(R.id.tw_month_year, theme.textPrimary);
        v.setTextColor(R.id.tw_day, theme.accent);
        v.setTextColor(R.id.tw_weekday, theme.textPrimary);
        v.setTextColor(R.id.tw_sub, theme.textSecondary);
        if (state != null) {
            prayerInfo = PrayerRepository.getCurrentPrayer(state);
        }
        if (prayerInfo != null) {
            v.setViewVisibility(R.id.tw_prayer, View.VISIBLE);
            // The text starts with a diamond mark and uses the same name, optional suffix and time
            // format as the medium widget's chip.
            String prayerText = "◆ ".concat((prayerInfo.isToday ? prayerInfo.prayer.name : prayerInfo.prayer.name + " فردا") + " " + prayerInfo.prayer.time);
            v.setTextViewText(R.id.tw_prayer, prayerText);
            v.setTextColor(R.id.tw_prayer, theme.accent);
        } else {
            v.setViewVisibility(R.id.tw_prayer, View.GONE);
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("com.beldavex.tousheh_app.OPEN_CALENDAR");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntentActivity = PendingIntent.getActivity(context, 7001, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        v.setOnClickPendingIntent(R.id.tw_root, pendingIntentActivity);
        return new UpdateResult(14, v);
    }
}

/*
 * Exercises the three widget providers under Robolectric: place commits a state to the
 * SharedPreferences the providers read, lets ShadowAppWidgetManager create one widget and returns
 * its inflated view, whose texts and colours the tests read by resource name. Tests that check
 * prayers first pin the local clock, because PrayerRepository compares prayer times with the
 * current HH:mm. Committed preferences outlive a place call, so a later place with null sees the
 * last state committed in that test.
 */
package com.beldavex.tousheh_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.BaseWidgetProvider;
import unnamed.WidgetData;
import unnamed.WidgetTheme;
import unnamed.WidgetUtils;

/** The three widgets, placed through the AppWidgetManager with state.json stored, and their tap. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * StartExample relies on this order: index 0, the small widget, gets the narrower render and
     * the taps.
     */
    static final List<Class<? extends BaseWidgetProvider>> PROVIDERS = List.of(CalendarWidgetSmall.class, CalendarWidgetMedium.class, CalendarWidgetLarge.class);
    /**
     * The light set is the expected one whenever a state has no "dark" key, since place then
     * stores optBoolean's false.
     */
    private static final WidgetTheme LIGHT = new WidgetTheme(false);

    @Test
    public void smallWidgetShowsStoredDay() throws Exception {
        // At 12:00 the first of the stored day's prayers still ahead is غروب at 16:56, so the
        // small widget shows it without فردا.
        pinClock(12);
        assertEquals("آذر ۱۴۰۵|۲۵|چهارشنبه|۶ رجب ۱۴۴۸ · 16 Dec 2026|◆ غروب 16:56",
                texts(place(CalendarWidgetSmall.class, state()), "tw_month_year", "tw_day", "tw_weekday", "tw_sub", "tw_prayer"));
        assertEquals(new WidgetTheme(true).accent, text(place(CalendarWidgetSmall.class, state().put("dark", true)), "tw_day").getCurrentTextColor());
    }

    @Test
    public void prayerRules() throws Exception {
        // At 23:00 no prayer of the stored day is ahead, so getCurrentPrayer returns the next
        // day's first with isToday false and index 0; the test expects فردا added and, in the
        // large widget, no name marked current.
        pinClock(23);
        assertEquals("◆ صبح فردا 05:32", texts(place(CalendarWidgetSmall.class, state()), "tw_prayer"));
        assertEquals("صبح فردا 05:32", texts(place(CalendarWidgetMedium.class, state()), "tw_ptxt"));
        View large = place(CalendarWidgetLarge.class, state());
        for (int i = 0; i < 5; i++) {
            assertEquals(LIGHT.accent, text(large, "tw_p" + i + "_n").getCurrentTextColor());
        }
        assertEquals(View.GONE, view(place(CalendarWidgetSmall.class, state().put("date", "2026-12-17")), "tw_prayer").getVisibility());
        JSONObject state = state();
        // Removing index 4 leaves four prayers for the stored day against the large widget's five
        // rows, tw_p0 to tw_p4; the whole block is expected hidden.
        state.getJSONObject("data").getJSONObject("prayers").getJSONArray("2026-12-16").remove(4);
        assertEquals(View.GONE, view(place(CalendarWidgetLarge.class, state), "tw_prayers").getVisibility());
    }

    @Test
    public void nothingStoredOrNoEntryForTheDate() throws Exception {
        // Nothing is committed yet in this test, so WidgetData.read returns null and the
        // placeholder and prompt are expected.
        View small = place(CalendarWidgetSmall.class, null);
        assertEquals("|—||برنامه را یک\u200cبار باز کنید", texts(small, "tw_month_year", "tw_day", "tw_weekday", "tw_sub"));
        assertEquals(View.GONE, view(small, "tw_prayer").getVisibility());
        JSONObject noDayNumber = state();
        noDayNumber.getJSONObject("data").getJSONObject("days").getJSONObject("2026-12-16").remove("h");
        assertEquals("—", texts(place(CalendarWidgetSmall.class, noDayNumber), "tw_day"));
        assertEquals("—", texts(place(CalendarWidgetSmall.class, state().put("date", "2027-02-01")), "tw_day"));
        // place with null commits nothing, so the medium and large widgets here read the state the
        // previous call committed, dated 2027-02-01.
        View medium = place(CalendarWidgetMedium.class, null);
        assertEquals("||", texts(medium, "tw_wk0_a", "tw_wk0_b", "tw_wk0_c"));
        assertEquals(View.GONE, view(medium, "tw_pchip").getVisibility());
        assertEquals(View.GONE, view(medium, "tw_chip").getVisibility());
        View large = place(CalendarWidgetLarge.class, null);
        assertEquals(View.VISIBLE, view(large, "tw_row5").getVisibility());
        assertEquals(View.GONE, view(large, "tw_prayers").getVisibility());
    }

    @Test
    public void mediumWidgetShowsSevenDaysFromStoredDate() throws Exception {
        pinClock(12);
        View medium = place(CalendarWidgetMedium.class, state());
        // The strip starts at the stored date: wk0 is Wednesday 2026-12-16, so wk2 is Friday
        // 2026-12-18; getEvents pins dates to noon, so Yalda on 2026-12-21 is 5 × 86400000 ms
        // ahead, days = 5, giving "5 روز دیگر".
        assertEquals("آذر ۱۴۰۵|چهارشنبه|۲۵|16|جمعه|یلدا|۱", texts(medium, "tw_title", "tw_wk0_a", "tw_wk0_b", "tw_wk0_c", "tw_wk2_a", "tw_wk5_c", "tw_wk6_b"));
        // The past event, stored first, is left out.
        assertEquals("غروب 16:56|شب یلدا|5 روز دیگر", texts(medium, "tw_ptxt", "tw_ev_title", "tw_ev_left"));
        // Expected number colours: the stored date selected, Friday 2026-12-18 as holiday, the
        // event day 2026-12-21 in accent, plain days in textPrimary.
        int[] colours = {LIGHT.selectedText, LIGHT.textPrimary, LIGHT.holiday, LIGHT.textPrimary, LIGHT.textPrimary, LIGHT.accent};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(colours[i], text(medium, "tw_wk" + i + "_b").getCurrentTextColor());
        }
        // Today outranks an event, and an event outranks Friday.
        JSONObject state = state();
        JSONObject days = state.getJSONObject("data").getJSONObject("days");
        // "ev" in a day entry marks it as an event day for the strip's colouring.
        days.getJSONObject("2026-12-16").put("ev", 1);
        days.getJSONObject("2026-12-18").put("ev", 1);
        medium = place(CalendarWidgetMedium.class, state);
        assertEquals(LIGHT.selectedText, text(medium, "tw_wk0_b").getCurrentTextColor());
        assertEquals(LIGHT.accent, text(medium, "tw_wk2_b").getCurrentTextColor());
    }

    @Test
    public void mediumStripAcrossTheYearEndAndFromAnUnparsableDate() throws Exception {
        // From 2026-12-30 the seven days run into 2027; 2026-12-31 has no entry, so its number is
        // expected blank.
        JSONObject state = state().put("date", "2026-12-30");
        JSONObject days = state.getJSONObject("data").getJSONObject("days");
        days.put("2026-12-30", new JSONObject("{h: '9'}")).put("2027-01-01", new JSONObject("{h: '11'}")).put("2027-01-05", new JSONObject("{h: '15'}"));
        assertEquals("9||جمعه|11|سه\u200cشنبه|15", texts(place(CalendarWidgetMedium.class, state), "tw_wk0_b", "tw_wk1_b", "tw_wk2_a", "tw_wk2_b", "tw_wk6_a", "tw_wk6_b"));
        // A date DateParser cannot parse still finds its day entry by key for the header, but
        // leaves the strip without dates and getEvents with nothing, so the chip is expected
        // hidden.
        days.put("soon", new JSONObject("{h: '1', m: 'دی', y: '۱۴۰۵'}"));
        View medium = place(CalendarWidgetMedium.class, state.put("date", "soon"));
        assertEquals("دی ۱۴۰۵|", texts(medium, "tw_title", "tw_wk0_b"));
        assertEquals(View.GONE, view(medium, "tw_chip").getVisibility());
    }

    @Test
    public void largeWidgetShowsMonthPrayersAndEvents() throws Exception {
        pinClock(12);
        View large = place(CalendarWidgetLarge.class, state());
        // Offset 1: day 25 is position 25, row 3, column 4, mirrored into cell 21 + 6 - 4.
        assertEquals("آذر ۱۴۰۵||۲۵\n16|۲۰\n11|۳۰\n21", texts(large, "tw_title", "tw_c6", "tw_c23", "tw_c14", "tw_c32"));
        // Each cell holds the Persian day, a newline, then the Gregorian day; tw_c6 is blank
        // because position 0 precedes day 1, and day 20, Friday 2026-12-11, lands in cell 14 + 6 -
        // 6 = 14.
        assertEquals(LIGHT.selectedText, text(large, "tw_c23").getCurrentTextColor());
        assertEquals(LIGHT.holiday, text(large, "tw_c14").getCurrentTextColor());
        // Day 30 is the Yalda event: position 30, row 4, column 2, cell 28 + 6 - 2 = 32, in accent
        // with its first two characters underlined.
        assertEquals(LIGHT.accent, text(large, "tw_c32").getCurrentTextColor());
        assertEquals(1, ((Spanned) text(large, "tw_c32").getText()).getSpans(0, 2, UnderlineSpan.class).length);
        // Day 30 already sits in row 4, and the sixth row is expected hidden.
        assertEquals(View.GONE, view(large, "tw_row5").getVisibility());
        // At 12:00 غروب, index 3, is the current prayer, so row p3 is expected in selectedText.
        assertEquals("غروب|16:56", texts(large, "tw_p3_n", "tw_p3_t"));
        assertEquals(LIGHT.selectedText, text(large, "tw_p3_n").getCurrentTextColor());
        // Four events are ahead; the three soonest are shown.
        assertEquals("شب یلدا|2026-12-21|۳۰ آذر|5 روز دیگر|تولد سارا|سفر", texts(large, "tw_e0_title", "tw_e0_date", "tw_e0_sdate", "tw_e0_left", "tw_e1_title", "tw_e2_title"));
    }

    @Test
    public void largeTodayInSecondMonthOfSixRows() throws Exception {
        // With an earlier month starting 2026-10-23 placed first, the large widget must pick the
        // month holding 2026-12-16 rather than the first one.
        JSONObject data = state().getJSONObject("data");
        JSONObject month = data.getJSONArray("months").getJSONObject(0).put("offset", 6);
        JSONObject earlier = new JSONObject(month.toString()).put("start", "2026-10-23").put("name", "آبان");
        data.put("months", new JSONArray().put(earlier).put(month));
        View large = place(CalendarWidgetLarge.class, new JSONObject().put("date", "2026-12-16").put("data", data));
        // Offset 6: day 25 is position 30, row 4, column 2, mirrored into cell 28 + 6 - 2.
        assertEquals("آذر ۱۴۰۵|۲۵\n16", texts(large, "tw_title", "tw_c32"));
        assertEquals(LIGHT.selectedText, text(large, "tw_c32").getCurrentTextColor());
        // Position is offset + day - 1, so offset 6 puts day 30 at position 35, the first of row
        // 5, which is then expected visible.
        assertEquals(View.VISIBLE, view(large, "tw_row5").getVisibility());
    }

    @Test
    public void widgetTapOpensCalendar() throws Exception {
        Intent tap = null;
        for (Class<? extends BaseWidgetProvider> provider : PROVIDERS) {
            place(provider, null).performClick();
            tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.beldavex.tousheh_app.OPEN_CALENDAR", tap.getAction());
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        }
        assertTrue(Robolectric.buildActivity(MainActivity.class, tap).create().get().calendarRequested);
        // Already running: without a listener the flag is set, with one the listener is told.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).create();
        assertFalse(running.get().calendarRequested);
        running.newIntent(tap);
        assertTrue(running.get().calendarRequested);
        List<String> told = new ArrayList<>();
        running.get().listener = (name, first, second) -> told.add(name);
        running.newIntent(tap);
        assertEquals(List.of("openCalendar"), told);
    }

    static JSONObject state() throws Exception {
        try (InputStream in = WidgetTest.class.getResourceAsStream("/state.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Stores the state as the app does (nothing for null), then places the widget. */
    static View place(Class<? extends BaseWidgetProvider> provider, JSONObject state) throws Exception {
        if (state != null) {
            // Mode 0 is MODE_PRIVATE; commit writes synchronously before the widget reads, and
            // getJSONObject and getString throw when "data" or "date" is missing.
            RuntimeEnvironment.getApplication().getSharedPreferences(WidgetData.PREFS, 0).edit()
                    .putString("data", state.getJSONObject("data").toString())
                    .putString("date", state.getString("date"))
                    .putBoolean("dark", state.optBoolean("dark"))
                    .commit();
        }
        // createWidgets makes one id for the provider and runs its onUpdate; getViewFor returns
        // that widget's RemoteViews applied to an inflated view.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        return widgets.getViewFor(widgets.createWidgets(provider, layoutOf(provider), 1)[0]);
    }

    private static int layoutOf(Class<?> provider) {
        return provider == CalendarWidgetSmall.class ? R.layout.tw_small : provider == CalendarWidgetMedium.class ? R.layout.tw_medium : R.layout.tw_large;
    }

    /** Makes the local time of day now hour:00, whatever the real time is. */
    private static void pinClock(int hour) {
        // The remainder is the time since UTC midnight, so adding this offset lands local time
        // exactly on hour:00:00 at this instant.
        long offset = hour * 3600000L - new Date().getTime() % 86400000L;
        // Shifting into [-12 h, 12 h) keeps an int offset without changing the time of day; for
        // hour 23 at 02:00 UTC, offset 21 h, floorMod(33 h, 24 h) - 12 h = -3 h, so local reads
        // 23:00. Only the time of day is pinned; the local date can move by one.
        TimeZone.setDefault(new SimpleTimeZone((int) (Math.floorMod(offset + 43200000L, 86400000L) - 43200000L), "pinned"));
    }

    private static View view(View root, String name) {
        // The id is resolved by name at run time so tests can build names such as tw_wk0_b in
        // loops.
        return root.findViewById(WidgetUtils.findViewId(root.getContext(), name));
    }

    private static TextView text(View root, String name) {
        return (TextView) view(root, name);
    }

    private static String texts(View root, String... names) {
        String[] shown = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each view must be a TextView; an empty text leaves nothing between the bars, as in
            // "||" for three blanks.
            shown[i] = text(root, names[i]).getText().toString();
        }
        return String.join("|", shown);
    }
}

/*
 * Opens the app's main screen and receives the OPEN_CALENDAR action that every widget size
 * attaches to its tap. A launch carrying that action sets calendarRequested; a later intent
 * delivered to the running activity goes straight to the listener as an "openCalendar" event when
 * one is set, or falls back to the same flag. Both fields are public and nothing in this class
 * reads the flag, clears it or sets the listener.
 */
package com.beldavex.tousheh_app;

import android.content.Intent;
import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.EventListener;
import unnamed.WidgetUtils;

public final class MainActivity extends BaseActivity {
    public static final int NONE = 0;

    public EventListener listener;
    public boolean calendarRequested;

    @Override // unnamed.BaseActivity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null intent passes a null action to the comparison, so only an intent whose action
        // equals the widget action sets the flag.
        if (WidgetUtils.equalStrings(intent != null ? intent.getAction() : null, "com.beldavex.tousheh_app.OPEN_CALENDAR")) {
            this.calendarRequested = true;
        }
    }

    @Override // unnamed.BaseActivity, android.app.Activity
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (WidgetUtils.equalStrings(intent.getAction(), "com.beldavex.tousheh_app.OPEN_CALENDAR")) {
            EventListener eventListener = this.listener;
            // Without a registered listener the request is kept in calendarRequested, as in
            // onCreate.
            if (eventListener != null) {
                // The event carries only its name; both other arguments are null.
                eventListener.onEvent("openCalendar", null, null);
            } else {
                this.calendarRequested = true;
            }
        }
    }
}

/*
 * Reads the JSON named by the state system property, then for each provider, in
 * WidgetTest.PROVIDERS order, places a widget through WidgetTest.place, prints its visible texts,
 * lays it out and renders it to a PNG. The small widget's view is then clicked twice: the first
 * click's intent creates MainActivity, and the second, after a printing listener is set, reaches
 * the running activity through newIntent.
 */
package com.beldavex.tousheh_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): does the host's part. It stores the state file named by -Dstate as the
 * app would and places the three widgets, prints what each shows, writes target/NAME.png, and taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The property must name a UTF-8 JSON file with "data" and "date"; place reads both with
        // getJSONObject and getString, which throw when either is missing.
        JSONObject state = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("state"))), "UTF-8"));
        View small = null;
        for (int i = 0; i < 3; i++) {
            View view = WidgetTest.place(WidgetTest.PROVIDERS.get(i), state);
            String name = WidgetTest.PROVIDERS.get(i).getSimpleName();
            System.out.println("== " + name);
            print(view);
            // Width is exact, 220 pixels for the small widget and 440 for the others; the
            // unspecified height lets the view take its content height.
            view.measure(View.MeasureSpec.makeMeasureSpec(i == 0 ? 220 : 440, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            small = small != null ? small : view;
        }
        small.performClick();
        // getNextStartedActivity hands over the intent the click recorded, and create runs the
        // activity's onCreate with it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).create();
        System.out.println("tap started MainActivity; calendarRequested: " + controller.get().calendarRequested);
        controller.get().listener = (name, first, second) -> System.out.println("listener told: " + name);
        small.performClick();
        controller.newIntent(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Walks depth first, skipping an invisible view together with all its children; each TextView
     * with text needs an id, since getResourceEntryName throws for one without.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}

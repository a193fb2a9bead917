/*
 * Puts an activity with a button and a text field in front, grants accessibility, then drives the
 * engine's Automator: a tap at the button's centre, typing into the focused field, launching an
 * app, BACK and HOME. Each action is followed by a pass of Android time and then read back from
 * the view or from the runtime's current package. newEngine is also used by other tests that need
 * an engine bound to their own application.
 */
package com.lorrabex.mobileagent.automator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.mobileagent.engine.runtime.api.Automator;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Front;
import com.lorrabex.mobileagent.start.Grant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J23 automator: taps, typing, BACK and HOME go through the accessibility service to what is in front. */
@RunWith(RobolectricTestRunner.class)
public class AutomatorTest {

    @Test
    public void actsOnTheWindowInFront() {
        Front.boot();
        newEngine();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        Button ok = new Button(activity);
        int[] clicks = {0};
        ok.setOnClickListener(v -> clicks[0]++);
        EditText name = new EditText(activity);
        layout.addView(ok);
        layout.addView(name);
        activity.setContentView(layout);
        Grant.grant("accessibility");
        Android.pass(50);
        // The runtime's automator after init in newEngine; before that the runtime has none.
        Automator automator = RpaEngine.getInstance().getRuntime().automator;

        // The button's screen bounds come from the selector, so the tap lands where accessibility
        // sees the button.
        Rect bounds = RpaEngine.getInstance().getRuntime().selector().className("Button").find().get(0).bounds();
        automator.click(bounds.centerX(), bounds.centerY());
        Android.pass(50);
        assertEquals(1, clicks[0]);

        name.requestFocus();
        // Focus and 250 ms give setText a focused field to type into.
        Android.pass(250);
        automator.setText("Tom");
        Android.pass(50);
        assertEquals("Tom", name.getText().toString());

        RpaEngine.getInstance().getRuntime().app.launchApp("微信");
        Android.pass(50);
        assertEquals("com.tencent.mm", RpaEngine.getInstance().getRuntime().getCurrentPackage());
        // BACK returns from the launched app to this app's activity; HOME then brings the launcher
        // to the front.
        automator.back();
        Android.pass(50);
        assertEquals("com.lorrabex.mobileagent", RpaEngine.getInstance().getRuntime().getCurrentPackage());
        automator.home();
        Android.pass(50);
        assertEquals("com.android.launcher3", RpaEngine.getInstance().getRuntime().getCurrentPackage());
    }

    /** The engine of this test's application (Robolectric keeps statics from test to test). */
    public static void newEngine() {
        try {
            // Clears the private static instance so initInstance builds a new engine instead of
            // keeping one bound to an earlier test's application.
            java.lang.reflect.Field instance = RpaEngine.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once rather than leaving the old engine in place.
            throw new IllegalStateException(e);
        }
        RpaEngine.initInstance(RuntimeEnvironment.getApplication(), "com.lorrabex.mobileagent");
        RpaEngine.getInstance().init(new ScriptRuntime.Builder());
    }
}

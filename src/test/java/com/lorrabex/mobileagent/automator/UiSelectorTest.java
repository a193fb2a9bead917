/*
 * Shows a window with the text "Hello" described as greeting, an "OK" button with the id button1,
 * and an empty field before each test, then checks each UiSelector rule on its own. The selector
 * gets an AccessibilityBridge whose enable and wait calls do nothing, because setUp already
 * granted accessibility and gave it 50 ms.
 */
package com.lorrabex.mobileagent.automator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrabex.mobileagent.engine.core.accessibility.AccessibilityBridge;
import com.lorrabex.mobileagent.engine.core.accessibility.UiSelector;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Front;
import com.lorrabex.mobileagent.start.Grant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The selector rules, each once, on a window in front: "Hello" text, an "OK" button, a name field. */
@RunWith(RobolectricTestRunner.class)
public class UiSelectorTest {

    @Before
    public void showWindow() {
        Front.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        TextView hello = new TextView(activity);
        hello.setText("Hello");
        hello.setContentDescription("greeting");
        Button ok = new Button(activity);
        ok.setText("OK");
        // android.R.id.button1 gives the id the name button1 in the android package, which both id
        // forms below match.
        ok.setId(android.R.id.button1);
        layout.addView(hello);
        layout.addView(ok);
        layout.addView(new EditText(activity));
        activity.setContentView(layout);
        Grant.grant("accessibility");
        Android.pass(50);
    }

    /**
     * A new selector per query, so no rule carries over from one assertion to the next.
     */
    private UiSelector selector() {
        return new UiSelector(new AccessibilityBridge() {
            @Override
            public void ensureServiceEnabled() {
            }

            @Override
            public void waitForServiceEnabled() {
            }
        });
    }

    @Test
    public void text() {
        assertEquals("android.widget.Button", selector().text("OK").find().get(0).className());
    }

    @Test
    public void idByNameOrInFull() {
        // The bare name and the full android:id/button1 form each match exactly one node.
        assertEquals(1, selector().id("button1").find().size());
        assertEquals(1, selector().id("android:id/button1").find().size());
    }

    @Test
    public void classNameInFullOrOfAndroidWidget() {
        // The short name is taken as android.widget.TextView; "Hello" comes first in layout order.
        assertEquals("Hello", selector().className("TextView").find().get(0).text());
        assertEquals(1, selector().className("android.widget.EditText").find().size());
    }

    @Test
    public void desc() {
        assertEquals("Hello", selector().desc("greeting").find().get(0).text());
    }

    @Test
    public void clickable() {
        assertEquals("OK", selector().className("Button").clickable(true).find().get(0).text());
        // The plain text view is not clickable, so adding clickable(true) leaves no match.
        assertEquals(0, selector().text("Hello").clickable(true).find().size());
    }

    @Test
    public void editable() {
        assertEquals("android.widget.EditText", selector().editable(true).find().get(0).className());
    }

    @Test
    public void packageName() {
        assertEquals(1, selector().packageName("com.lorrabex.mobileagent").text("Hello").find().size());
        // Nothing in front belongs to that package, so the query finds nothing.
        assertEquals(0, selector().packageName("com.tencent.mm").find().size());
    }
}

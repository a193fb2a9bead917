package com.lorrabex.mobileagent.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Grant;
import com.lorrabex.mobileagent.start.Js;
import com.lorrabex.mobileagent.start.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19: the highlight of an element (its animation and two blinks of its bounds) returns once the animation has ended, its windows gone. */
@RunWith(RobolectricTestRunner.class)
public class HighlightTest {

    @Test
    public void highlightReturnsAfterTheAnimationEnds() {
        Grant.grant("overlay");
        Js.call("SettingsModule.setBoundsAnimateEnabled true");
        Thread agent = new Thread(() -> UiSelectorHandler.highlightBoundsAnimation(new Rect(20, 40, 120, 90)));
        agent.start();
        for (int i = 0; i < 500 && agent.isAlive(); i++) {
            Android.pass(20);
        }
        assertFalse(agent.isAlive());
        Android.pass(100);
        assertTrue(Screen.roots().isEmpty());
    }
}

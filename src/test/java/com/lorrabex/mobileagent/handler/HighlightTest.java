package com.lorrabex.mobileagent.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Grant;
import com.lorrabex.mobileagent.start.Js;
import com.lorrabex.mobileagent.start.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** J19: the highlight of an element (its animation and two blinks of its bounds) returns once the animation has ended, its windows gone. */
@RunWith(RobolectricTestRunner.class)
public class HighlightTest {

    /** The phone refuses an overlay window while the app may not draw over other apps. */
    @Implements(WindowManagerImpl.class)
    public static class ShadowOverlayRefusingWindowManager extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            if (((WindowManager.LayoutParams) params).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    && !Settings.canDrawOverlays(GlobalAppContext.get())) {
                throw new WindowManager.BadTokenException("permission denied for window type 2038");
            }
            super.addView(view, params);
        }
    }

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

    @Test
    @Config(shadows = ShadowOverlayRefusingWindowManager.class)
    public void highlightWhoseWindowsAreRefusedReturnsWithoutACrash() {
        Js.call("SettingsModule.setBoundsAnimateEnabled true");
        ShadowSettings.setCanDrawOverlays(false);
        Thread agent = new Thread(() -> UiSelectorHandler.highlightBoundsAnimation(new Rect(20, 40, 120, 90)));
        agent.setDaemon(true);
        agent.start();
        for (int i = 0; i < 500 && agent.isAlive(); i++) {
            Android.pass(20);
        }
        assertFalse(agent.isAlive());
    }
}

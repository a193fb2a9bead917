package com.lorrabex.mobileagent.engine.runtime.api;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lorrabex.mobileagent.engine.core.accessibility.AccessibilityBridge;

/**
 * zbot.automator: global actions, taps and swipes through the accessibility service, as a user's
 * finger would do them. Each action first makes sure the service runs (else the engine's error).
 */
public class Automator {
    private final AccessibilityBridge mBridge;
    private final Device mDevice;

    public Automator(AccessibilityBridge bridge, Device device) {
        mBridge = bridge;
        mDevice = device;
    }

    public boolean back() {
        return service().performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
    }

    public boolean home() {
        return service().performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
    }

    public boolean click(int x, int y) {
        return gesture(x, y, x, y, 1);
    }

    public boolean swipe(int x1, int y1, int x2, int y2, int duration) {
        return gesture(x1, y1, x2, y2, duration);
    }

    /**
     * The finger moves from the lower quarter to the upper quarter of the screen.
     */
    public boolean swipeUp() {
        int w = mDevice.getWidth(), h = mDevice.getHeight();
        return gesture(w / 2, h * 3 / 4, w / 2, h / 4, 300);
    }

    public boolean swipeDown() {
        int w = mDevice.getWidth(), h = mDevice.getHeight();
        return gesture(w / 2, h / 4, w / 2, h * 3 / 4, 300);
    }

    /**
     * Types into the input field that has the focus; false when none has it.
     */
    public boolean setText(String text) {
        AccessibilityNodeInfo root = service().getRootInActiveWindow();
        AccessibilityNodeInfo input = root == null ? null : root.findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
        if (input == null) {
            return false;
        }
        Bundle args = new Bundle();
        args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        return input.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args);
    }

    private boolean gesture(int x1, int y1, int x2, int y2, int duration) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        GestureDescription gesture = new GestureDescription.Builder()
                .addStroke(new GestureDescription.StrokeDescription(path, 0, duration))
                .build();
        return service().dispatchGesture(gesture, null, null);
    }

    private AccessibilityService service() {
        mBridge.ensureServiceEnabled();
        return mBridge.getService();
    }
}

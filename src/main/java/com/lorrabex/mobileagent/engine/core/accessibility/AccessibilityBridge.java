/*
 * Gives the script runtime one way to reach the accessibility service through its static instance.
 * The concrete methods return null or an empty list when the service is off instead of throwing.
 * Subclasses supply the two service checks.
 */
package com.lorrabex.mobileagent.engine.core.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import com.lorrabex.mobileagent.automator.view.accessibility.AccessibilityService;

import java.util.ArrayList;
import java.util.List;

/**
 * How the script runtime reaches the accessibility service: the service itself, the window in
 * front and its node tree. The engine says what happens when the service is off.
 */
public abstract class AccessibilityBridge {

    /** Returns when the service runs, else throws (the engine's error for the user). */
    public abstract void ensureServiceEnabled();

    /** Blocks until the service runs. */
    public abstract void waitForServiceEnabled();

    /** The running service, null while it is off. */
    public AccessibilityService getService() {
        return AccessibilityService.Companion.getInstance();
    }

    /** Root nodes that selectors search: the window in front. */
    public List<AccessibilityNodeInfo> windowRoots() {
        // Never null: an empty list when the service is off or no window is active, so callers can
        // loop over it without a check.
        List<AccessibilityNodeInfo> roots = new ArrayList<>();
        AccessibilityService service = getService();
        AccessibilityNodeInfo root = service == null ? null : service.getRootInActiveWindow();
        if (root != null) {
            roots.add(root);
        }
        return roots;
    }

    /** Package of the app in front, null while the service is off. */
    public String getCurrentPackage() {
        AccessibilityService service = getService();
        if (service == null) return null;
        String pkg = service.getCurrentPackage();
        // The package from window-state events comes first. The active root's package is used only
        // before any such event was seen.
        if (pkg != null) return pkg;
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        return root == null || root.getPackageName() == null ? null : root.getPackageName().toString();
    }

    /** Class of the activity in front, null while unknown. */
    public String getCurrentActivity() {
        AccessibilityService service = getService();
        // There is no fallback here: the result stays null until a window-state event names a
        // class that resolves as an activity.
        return service == null ? null : service.getCurrentActivity();
    }
}

/*
 * Answers findFocus with a depth-first search of the node's descendants in child order and returns
 * the first whose focus matches the kind asked for. The node itself is never tested, and null is
 * returned when nothing matches.
 */
package com.lorrabex.mobileagent.start;

import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;

/**
 * Robolectric's node plus findFocus, which Android answers from the window's views and
 * Robolectric doesn't: the node under this one that has input (or accessibility) focus.
 * Registered in robolectric.properties.
 */
@Implements(AccessibilityNodeInfo.class)
public class ShadowFocusNode extends ShadowAccessibilityNodeInfo {
    @RealObject
    private AccessibilityNodeInfo node;

    @Implementation
    protected AccessibilityNodeInfo findFocus(int focus) {
        return find(node, focus);
    }

    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, int focus) {
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            // A null child is passed over and the search goes on with its siblings.
            if (child == null) continue;
            // Any value other than FOCUS_INPUT is treated as accessibility focus.
            boolean focused = focus == AccessibilityNodeInfo.FOCUS_INPUT ? child.isFocused() : child.isAccessibilityFocused();
            if (focused) return child;
            // A focused child is returned before its subtree is searched, so on each branch the
            // nearest match wins.
            AccessibilityNodeInfo found = find(child, focus);
            if (found != null) return found;
        }
        return null;
    }
}

package com.lorrabex.mobileagent.automator;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.automator.view.accessibility.NodeInfo;

/**
 * One element on screen, found through the accessibility service; its actions go to the app that
 * shows it.
 */
public class UiObject {
    private final AccessibilityNodeInfo mNode;
    private final int mDepth;
    private final int mIndexInParent;

    public UiObject(AccessibilityNodeInfo node, int depth, int indexInParent) {
        mNode = node;
        mDepth = depth;
        mIndexInParent = indexInParent;
    }

    public AccessibilityNodeInfo getNode() {
        return mNode;
    }

    public String text() {
        return string(mNode.getText());
    }

    public String desc() {
        return string(mNode.getContentDescription());
    }

    /** The resource id as "package:id/name". */
    public String fullId() {
        return mNode.getViewIdResourceName();
    }

    /** The name part of the resource id. */
    public String id() {
        String fullId = fullId();
        if (fullId == null) return null;
        int i = fullId.indexOf(":id/");
        return i < 0 ? fullId : fullId.substring(i + 4);
    }

    public String className() {
        return string(mNode.getClassName());
    }

    public String packageName() {
        return string(mNode.getPackageName());
    }

    public boolean clickable() {
        return mNode.isClickable();
    }

    public boolean editable() {
        return mNode.isEditable();
    }

    public int depth() {
        return mDepth;
    }

    public int indexInParent() {
        return mIndexInParent;
    }

    /** Bounds on screen, a new Rect on every call. */
    public Rect bounds() {
        Rect rect = new Rect();
        mNode.getBoundsInScreen(rect);
        return rect;
    }

    public boolean click() {
        return mNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    public boolean setText(String text) {
        Bundle args = new Bundle();
        args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        return mNode.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args);
    }

    public NodeInfo toNodeInfo() {
        return NodeInfo.Companion.capture(GlobalAppContext.get(), mNode);
    }

    @Override
    public String toString() {
        return className() + "{id=" + id() + ", text=" + text() + ", desc=" + desc() + ", bounds=" + bounds().toShortString() + "}";
    }

    private static String string(CharSequence s) {
        return s == null ? null : s.toString();
    }
}

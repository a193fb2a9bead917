/*
 * Builds a selector by adding one predicate per call plus a matching description. find walks each
 * window root depth first and keeps every node that passes all predicates, in tree order. Each
 * rule call returns the same selector, so rules add up: text("A").text("B") matches nothing. A
 * selector with no rules matches every node.
 */
package com.lorrabex.mobileagent.engine.core.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import com.lorrabex.mobileagent.automator.UiObject;
import com.lorrabex.mobileagent.automator.UiObjectCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Finds elements on screen by their properties: each rule narrows the match, e.g.
 * {@code selector().className("Button").text("OK").find()}.
 */
public class UiSelector {
    private final AccessibilityBridge mBridge;
    private final List<Predicate<UiObject>> mRules = new ArrayList<>();
    private final StringBuilder mDescription = new StringBuilder("UiSelector");

    public UiSelector(AccessibilityBridge bridge) {
        mBridge = bridge;
    }

    /** Text equal to text. */
    public UiSelector text(String text) {
        // text must not be null, since it is the receiver of equals and a null one throws as soon
        // as find tests a node.
        return rule("text", text, o -> text.equals(o.text()));
    }

    /** Resource id, either the name ("ok") or in full ("com.app:id/ok"). */
    public UiSelector id(String id) {
        // Both forms match: "ok" equals o.id(), and "com.app:id/ok" equals o.fullId().
        return rule("id", id, o -> id.equals(o.fullId()) || id.equals(o.id()));
    }

    /** Class name in full, or a simple name of android.widget ("Button"). */
    public UiSelector className(String className) {
        // "Button" matches "android.widget.Button" through the prefix, while a class from another
        // package matches only by its full name.
        return rule("className", className, o -> className.equals(o.className()) || ("android.widget." + className).equals(o.className()));
    }

    /** Content description equal to desc. */
    public UiSelector desc(String desc) {
        return rule("desc", desc, o -> desc.equals(o.desc()));
    }

    public UiSelector clickable(boolean clickable) {
        return rule("clickable", clickable, o -> o.clickable() == clickable);
    }

    public UiSelector editable(boolean editable) {
        return rule("editable", editable, o -> o.editable() == editable);
    }

    public UiSelector packageName(String packageName) {
        return rule("packageName", packageName, o -> packageName.equals(o.packageName()));
    }

    /** Every element in front that meets all rules; throws when the accessibility service is off. */
    public UiObjectCollection find() {
        // Checks first, so when the service is off the bridge's error is raised before any search.
        mBridge.ensureServiceEnabled();
        List<UiObject> found = new ArrayList<>();
        for (AccessibilityNodeInfo root : mBridge.windowRoots()) {
            // Every root starts at depth 0 and index 0.
            collect(root, 0, 0, found);
        }
        return new UiObjectCollection(found);
    }

    public boolean exists() {
        // Builds the full result, so it costs as much as find and throws in the same cases.
        return !find().isEmpty();
    }

    private void collect(AccessibilityNodeInfo node, int depth, int index, List<UiObject> found) {
        // Every visited node is wrapped, matching or not, so the rules can read its properties.
        UiObject uiObject = new UiObject(node, depth, index);
        if (matches(uiObject)) {
            found.add(uiObject);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            // A null child is skipped, but the loop index i is still passed, so its siblings keep
            // their real positions.
            if (child != null) {
                collect(child, depth + 1, i, found);
            }
        }
    }

    private boolean matches(UiObject uiObject) {
        for (Predicate<UiObject> rule : mRules) {
            // Rules run in the order they were added and stop at the first one that fails.
            if (!rule.test(uiObject)) return false;
        }
        return true;
    }

    private UiSelector rule(String name, Object value, Predicate<UiObject> rule) {
        mRules.add(rule);
        // For example, className("Button").text("OK") gives
        // "UiSelector.className(Button).text(OK)".
        mDescription.append('.').append(name).append('(').append(value).append(')');
        return this;
    }

    @Override
    public String toString() {
        return mDescription.toString();
    }
}

/*
 * Wraps the list of nodes a selector matched and gives access by count, index and array, with no
 * way to change it. The list is stored without a copy, so the caller owns its contents.
 */
package com.lorrabex.mobileagent.automator;

import java.util.List;

/**
 * The elements a selector found, in the order of the node tree.
 */
public class UiObjectCollection {
    private final List<UiObject> mUiObjects;

    public UiObjectCollection(List<UiObject> uiObjects) {
        mUiObjects = uiObjects;
    }

    public int size() {
        return mUiObjects.size();
    }

    public UiObject get(int i) {
        return mUiObjects.get(i);
    }

    public boolean isEmpty() {
        return mUiObjects.isEmpty();
    }

    public UiObject[] toArray() {
        // Passing a zero-length array makes the list return a new array sized to its own length.
        return mUiObjects.toArray(new UiObject[0]);
    }
}

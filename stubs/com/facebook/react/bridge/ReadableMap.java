// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: only the members the app calls.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    String getString(String name);

    ReadableMap getMap(String name);

    /** Nested maps become HashMaps and arrays ArrayLists, as in React Native. */
    HashMap<String, Object> toHashMap();
}

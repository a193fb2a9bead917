// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: a map kept in Java, readable after writing.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    final Map<String, Object> map = new LinkedHashMap<>();

    @Override public void putString(String key, String value) { map.put(key, value); }
    @Override public void putInt(String key, int value) { map.put(key, value); }
    @Override public void putDouble(String key, double value) { map.put(key, value); }
    @Override public void putBoolean(String key, boolean value) { map.put(key, value); }
    /**
     * Any map or array is kept; React Native asserts native ones.
     */
    @Override public void putMap(String key, ReadableMap value) { map.put(key, value); }
    @Override public void putArray(String key, ReadableArray value) { map.put(key, value); }

    @Override public String getString(String name) { return (String) map.get(name); }
    @Override public ReadableMap getMap(String name) { return (ReadableMap) map.get(name); }

    @Override
    public HashMap<String, Object> toHashMap() {
        // Keeps insertion order, unlike React Native's plain HashMap.
        HashMap<String, Object> result = new LinkedHashMap<>();
        map.forEach((k, v) -> result.put(k, Json.plain(v)));
        return result;
    }
}

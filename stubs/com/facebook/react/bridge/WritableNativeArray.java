// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: an array kept in Java, readable after writing.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    final List<Object> list = new ArrayList<>();

    @Override public void pushString(String value) { list.add(value); }
    /**
     * Takes any map; React Native asserts a native one.
     */
    @Override public void pushMap(ReadableMap value) { list.add(value); }
    @Override public int size() { return list.size(); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) list.get(index); }
}

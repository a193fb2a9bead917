// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: only the members the app calls.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    ReadableMap getMap(int index);
}

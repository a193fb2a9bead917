// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: only the member the app calls.
package com.facebook.react.bridge;

/** What a @ReactMethod hands its result to; the line bridge prints it. */
public interface Promise {
    void resolve(Object value);
}

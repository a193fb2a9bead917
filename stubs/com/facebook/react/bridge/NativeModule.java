// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: only the member the app calls.
package com.facebook.react.bridge;

public interface NativeModule {
    /** The name JS calls the module by. */
    String getName();
}

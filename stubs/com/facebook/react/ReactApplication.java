// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: only the member the app calls.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}

// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: marker of the interfaces JS implements.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}

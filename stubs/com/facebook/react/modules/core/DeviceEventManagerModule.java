// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: only the nested emitter the app calls.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {
    /**
     * Cannot be built, unlike React Native's module class.
     */
    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}

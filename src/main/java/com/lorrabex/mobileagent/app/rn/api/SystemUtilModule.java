/*
 * Exposes three SystemUtilHandler calls to React Native JS. Each call settles its promise through
 * RNBaseResult, either as success with optional data or as an error with a message.
 */
package com.lorrabex.mobileagent.app.rn.api;

import com.lorrabex.mobileagent.app.handler.SystemUtilHandler;
import com.lorrabex.mobileagent.app.rn.RNBaseResult;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;

/**
 * Bridge module for the app in front: which one it is, opening another, and coming back.
 */
public class SystemUtilModule extends ReactContextBaseJavaModule {

    public SystemUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS looks the module up by this name, so renaming it breaks every JS caller.
        return "SystemUtilModule";
    }

    /** dataObj {currentPackage, currentAppName}; an error while accessibility is off. */
    @ReactMethod
    public void getCurrentAppName(Promise promise) {
        WritableNativeMap app = SystemUtilHandler.getCurrentAppName();
        // A null map from the handler is the only failure case; JS gets a fixed message saying the
        // current app could not be read.
        if (app == null) {
            RNBaseResult.error(promise, "获取当前应用失败");
            return;
        }
        RNBaseResult.success(promise, null, app);
    }

    @ReactMethod
    public void jumpToApp(String packageName, Promise promise) {
        // The handler returns an error text or null; null means success, and a text is passed to
        // JS unchanged.
        String error = SystemUtilHandler.jumpToApp(packageName);
        if (error != null) {
            RNBaseResult.error(promise, error);
            return;
        }
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void backToMainActivity(Promise promise) {
        // The handler returns nothing to check, so this call always reports success.
        SystemUtilHandler.backToMainActivity();
        RNBaseResult.success(promise, null);
    }
}

/*
 * Registers this app's native modules with React Native and contributes no custom views. When
 * React Native calls `createNativeModules`, it receives a fresh list of eleven newly constructed
 * modules, each built around the same application context. A native feature becomes visible to
 * JavaScript only once its module is added to this list.
 */
package com.lorrabex.mobileagent.app.rn;

import com.lorrabex.mobileagent.app.rn.api.AgentModule;
import com.lorrabex.mobileagent.app.rn.api.AgentSocketModule;
import com.lorrabex.mobileagent.app.rn.api.EventBridgeModule;
import com.lorrabex.mobileagent.app.rn.api.JobLogModule;
import com.lorrabex.mobileagent.app.rn.api.JobModule;
import com.lorrabex.mobileagent.app.rn.api.LocalDataModule;
import com.lorrabex.mobileagent.app.rn.api.LogModule;
import com.lorrabex.mobileagent.app.rn.api.LoginModule;
import com.lorrabex.mobileagent.app.rn.api.SettingsModule;
import com.lorrabex.mobileagent.app.rn.api.SystemUtilModule;
import com.lorrabex.mobileagent.app.rn.api.UserModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RNPackages implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Returning an empty list means this package supplies no native UI components.
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances rather than reusing earlier ones. To expose an
        // additional native module to JavaScript, append it to this list.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new EventBridgeModule(reactContext));
        modules.add(new SettingsModule(reactContext));
        modules.add(new LoginModule(reactContext));
        modules.add(new JobModule(reactContext));
        modules.add(new JobLogModule(reactContext));
        modules.add(new LogModule(reactContext));
        modules.add(new UserModule(reactContext));
        modules.add(new SystemUtilModule(reactContext));
        modules.add(new AgentModule(reactContext));
        modules.add(new LocalDataModule(reactContext));
        modules.add(new AgentSocketModule(reactContext));

        return modules;
    }
}

/*
 * Holds the objects that all script runtimes share and wires them into a runtime builder. The
 * constructor makes the UI handler first, then the console and the accessibility config through
 * overridable factories. The bridge forwards its two service checks to abstract methods, so
 * scripts get whatever behaviour the subclass implements.
 */
package com.lorrabex.mobileagent.engine;

import android.app.Application;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.engine.core.accessibility.AccessibilityBridge;
import com.lorrabex.mobileagent.engine.core.console.GlobalConsole;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.mobileagent.engine.runtime.accessibility.AccessibilityConfig;
import com.lorrabex.util.UiHandler;

/**
 * Builds the script runtime: the global console, the main-thread handler and the bridge to the
 * accessibility service, whose "service is off" handling the subclass decides.
 */
public abstract class Engine {
    private final Application mApplication;
    private final UiHandler mUiHandler;
    private final GlobalConsole mGlobalConsole;
    private final AccessibilityConfig mAccessibilityConfig;
    /**
     * An anonymous bridge bound to this engine. It is created before the constructor body runs,
     * but it only calls the engine's methods later.
     */
    private final AccessibilityBridge mAccessibilityBridge = new AccessibilityBridge() {
        @Override
        public void ensureServiceEnabled() {
            ensureAccessibilityServiceEnabled();
        }

        @Override
        public void waitForServiceEnabled() {
            waitForAccessibilityServiceEnabled();
        }
    };

    protected Engine(Application application, String fileProviderAuthority) {
        mApplication = application;
        // Must come before createGlobalConsole, which reads it through getUiHandler. Any override
        // of the factories runs before the subclass's own fields are set.
        mUiHandler = new UiHandler(application);
        mGlobalConsole = createGlobalConsole();
        // createAccessibilityConfig reads mApplication, so that field has to be assigned first.
        mAccessibilityConfig = createAccessibilityConfig();
    }

    protected GlobalConsole createGlobalConsole() {
        return new GlobalConsole(getUiHandler());
    }

    protected UiHandler getUiHandler() {
        return mUiHandler;
    }

    public GlobalConsole getGlobalConsole() {
        return mGlobalConsole;
    }

    public abstract void ensureAccessibilityServiceEnabled();

    public abstract void waitForAccessibilityServiceEnabled();

    protected AccessibilityConfig createAccessibilityConfig() {
        AccessibilityConfig config = new AccessibilityConfig();
        // Adds the app's own package to the config's white list.
        config.addWhiteList(mApplication.getPackageName());
        return config;
    }

    /**
     * The runtime acts through the app's current context.
     */
    protected ScriptRuntime buildRuntime(ScriptRuntime.Builder builder) {
        // Each call builds a new runtime, and all of them share this engine's console and bridge.
        return builder.setContext(GlobalAppContext.get())
                .setConsole(mGlobalConsole)
                .setAccessibilityBridge(mAccessibilityBridge)
                .build();
    }
}

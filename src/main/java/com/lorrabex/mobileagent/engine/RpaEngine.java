/*
 * Holds the app's single script engine: initInstance creates it once, getInstance returns it, and
 * init stores the ScriptRuntime that getRuntime hands out. Before scripts act on the screen, the
 * accessibility checks either fail fast with a CommonError or block until the user turns the
 * service on. The accessibility whitelist from the base class is extended by one package.
 */
package com.lorrabex.mobileagent.engine;

import android.app.Application;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.exception.CommonError;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.mobileagent.Pref;
import com.lorrabex.mobileagent.R;
import com.lorrabex.mobileagent.automator.view.accessibility.AccessibilityService;
import com.lorrabex.mobileagent.engine.core.console.GlobalConsole;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.mobileagent.engine.runtime.accessibility.AccessibilityConfig;
import com.lorrabex.mobileagent.engine.runtime.exception.ScriptInterruptedException;
import com.lorrabex.mobileagent.tool.AccessibilityServiceTool;

public class RpaEngine extends Engine {
    /**
     * Stays null until initInstance runs; getInstance never creates it.
     */
    private static RpaEngine instance = null;
    private ScriptRuntime runtime;

    public static RpaEngine getInstance() {
        return instance;
    }

    public static synchronized void initInstance(Application application, String packageName) {
        // Later calls are ignored even with different arguments, so the first application and
        // package name win.
        if (instance != null) return;
        instance = new RpaEngine(application, packageName);
    }

    private RpaEngine(Application application, String packageName) {
        // The file provider authority is the package name plus ".fileprovider", e.g. "x.y" gives
        // "x.y.fileprovider".
        super(application, packageName + ".fileprovider");
    }

    @Override
    protected GlobalConsole createGlobalConsole() {
        return new GlobalConsole(getUiHandler()) {
            @Override
            public String println(int level, CharSequence charSequence) {
                return super.println(level, charSequence);
            }
        };
    }

    @Override
    public void ensureAccessibilityServiceEnabled() {
        AccessibilityService service = AccessibilityService.Companion.getInstance();
        if (service != null) {
            return;
        }
        // Stays null when root enabling succeeds within 2000 ms, in which case the method returns
        // without throwing.
        ErrorType et = null;
        if (AccessibilityServiceTool.isAccessibilityServiceEnabled(GlobalAppContext.get())) {
            et = ErrorType.ACCESSIBILITY_SERVICE_ENABLED_BUT_NOT_RUNNING;
        } else if (Pref.shouldEnableAccessibilityServiceByRoot()) {
            if (!AccessibilityServiceTool.enableAccessibilityServiceByRootAndWaitFor(2000)) {
                et = ErrorType.ACCESSIBILITY_SERVICE_ROOT_NOT_PERMITTED;
            }
        } else {
            et = ErrorType.ACCESSIBILITY_SERVICE_NOT_PERMITTED;
        }
        // Every failure opens the accessibility settings before throwing, so the user lands where
        // the service can be switched on.
        if (et != null) {
            AccessibilityServiceTool.goToAccessibilitySetting();
            throw new CommonError(et);
        }
    }

    @Override
    public void waitForAccessibilityServiceEnabled() {
        AccessibilityService service = AccessibilityService.Companion.getInstance();
        if (service != null) {
            return;
        }
        String errorMessage = null;
        if (AccessibilityServiceTool.isAccessibilityServiceEnabled(GlobalAppContext.get())) {
            errorMessage = GlobalAppContext.getString(R.string.text_auto_operate_service_enabled_but_not_running);
        } else if (Pref.shouldEnableAccessibilityServiceByRoot()) {
            if (!AccessibilityServiceTool.enableAccessibilityServiceByRootAndWaitFor(2000)) {
                errorMessage = GlobalAppContext.getString(R.string.text_enable_accessibility_service_by_root_timeout);
            }
        } else {
            errorMessage = GlobalAppContext.getString(R.string.text_no_accessibility_permission);
        }
        // Rather than throwing, this blocks on the service after opening settings; only a false
        // result from waitForEnabled ends the script with ScriptInterruptedException.
        if (errorMessage != null) {
            AccessibilityServiceTool.goToAccessibilitySetting();
            if (!AccessibilityService.Companion.waitForEnabled(-1L)) {
                throw new ScriptInterruptedException();
            }
        }
    }

    @Override
    protected AccessibilityConfig createAccessibilityConfig() {
        AccessibilityConfig config = super.createAccessibilityConfig();
        // Adds this package to the whitelist the base class built.
        config.addWhiteList("com.ii.rpa.bot");
        return config;
    }

    public void init(ScriptRuntime.Builder builder) {
        runtime = buildRuntime(builder);
    }

    public ScriptRuntime getRuntime() {
        // init must have run first; otherwise this throws.
        if (runtime != null) return runtime;
        throw new RuntimeException("ScriptRuntime is not initialize");
    }
}

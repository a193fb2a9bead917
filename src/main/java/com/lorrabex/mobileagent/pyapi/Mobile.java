/*
 * Static bridge that lets Python scripts reach the script runtime held by the RpaEngine singleton.
 * The runtime is looked up again on every call.
 */
package com.lorrabex.mobileagent.pyapi;

import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;

/**
 * Entry from Python: {@code zbot = Mobile.getScriptRuntime()}.
 */
public class Mobile {
    public static ScriptRuntime getScriptRuntime() {
        return RpaEngine.getInstance().getRuntime();
    }
}

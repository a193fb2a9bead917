/*
 * Gives scripts an md5 method that passes its input straight to the MD5 utility. The stored
 * context and runtime play no part in it.
 */
package com.lorrabex.mobileagent.engine.runtime.api;

import android.content.Context;

import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.util.MD5;

/**
 * 加密
 */
public class Secure {
    private Context context;
    private ScriptRuntime runtime;

    public Secure(Context context, ScriptRuntime runtime) {
        this.context = context;
        this.runtime = runtime;
    }

    /**
     * md5 加密
     */
    public String md5(String raw) {
        return MD5.md5(raw);
    }
}

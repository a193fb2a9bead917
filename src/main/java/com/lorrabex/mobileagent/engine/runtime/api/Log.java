/*
 * Forwards script log calls both as a LogEvent posted to the default EventBus, marked "info" or
 * "error" and carrying the owning runtime, and to ZLog. Only the first argument reaches ZLog; the
 * extra values travel only in the event.
 */
package com.lorrabex.mobileagent.engine.runtime.api;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.engine.core.event.LogEvent;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;

import org.greenrobot.eventbus.EventBus;

/**
 * Api适用于 debug.log 这类操作
 * */
public class Log {

    private final ScriptRuntime mRuntime;

    public Log(ScriptRuntime runtime) {
        mRuntime = runtime;
    }

    public void info(Object tag, Object... values) {
        EventBus.getDefault().post(new LogEvent(this.mRuntime, "info", tag, values));
        ZLog.i(tag);
    }

    public void error(Object error, Object... values) {
        EventBus.getDefault().post(new LogEvent(this.mRuntime, "error", error, values));
        ZLog.e(error);
    }
}

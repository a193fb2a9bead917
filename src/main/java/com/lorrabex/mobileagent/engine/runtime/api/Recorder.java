package com.lorrabex.mobileagent.engine.runtime.api;

import android.content.Context;

import com.lorrabex.mobileagent.engine.core.recorder.ScreenRecordService;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;

public class Recorder {
    private final Context context;
    private final ScriptRuntime runtime;
    /**
     * Static and set from outside: the script runtime assigns it when it is built.
     */
    public static ScreenRecordService screenRecordService;
    public Recorder(Context context, ScriptRuntime runtime) {
        this.context = context;
        this.runtime = runtime;
    }
    public void start() {
        screenRecordService.startRecord();
    }
    public void stop(){
        screenRecordService.stopRecord();
    }
}

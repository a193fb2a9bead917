package com.lorrabex.mobileagent.engine.runtime.api;

import android.app.Application;

import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.mobileagent.job.model.RpaItem;
import com.lorrabex.mobileagent.pyapi.executor.PythonExecutor;
import com.lorrabex.pio.PFiles;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Runs Python as a job's main.py with zbot bound, on the engine's runtime; the code hands its result back with
 * zbot.setTag('out', value).
 */
final class Zbot {
    static ScriptRuntime runtime;

    /** A fresh runtime for each test. */
    static void init() {
        Application app = RuntimeEnvironment.getApplication();
        RpaEngine.initInstance(app, app.getPackageName());
        RpaEngine.getInstance().init(new ScriptRuntime.Builder());
        runtime = RpaEngine.getInstance().getRuntime();
    }

    static Object run(String code) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "job" + System.nanoTime());
        dir.mkdirs();
        PFiles.write(new File(dir, "main.py").getPath(), "# -*- coding: utf-8 -*-\n"
                + "from com.lorrabex.mobileagent.pyapi import Mobile\nzbot = Mobile.getScriptRuntime()\n" + code);
        RpaItem item = new RpaItem();
        item.setRuntimeDir(dir.getPath());
        runtime.setTag("out", "");
        PythonExecutor.getInstance().runTask(item);
        return runtime.getTag("out");
    }
}

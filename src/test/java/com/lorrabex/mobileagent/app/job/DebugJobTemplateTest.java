/*
 * Checks that RpaJobManager.newDebugJob writes a job's code into its own runtime directory built
 * from the template project, and that PythonExecutor then runs that code. The first test starts
 * RpaEngine and its ScriptRuntime, builds a DEBUG job and reads back the generated module and
 * szrpa.json. It then passes input through an ExecutionConfig tag and reads the tag the script
 * sets. The second test builds three jobs back to back and checks that each directory kept its own
 * code.
 */
package com.lorrabex.mobileagent.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.execution.ExecutionConfig;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.mobileagent.job.model.RpaItem;
import com.lorrabex.mobileagent.pyapi.executor.PythonExecutor;
import com.lorrabex.pio.PFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A job's code goes into a fresh copy of the template project (690-SP3.zip), which then runs it. */
@RunWith(RobolectricTestRunner.class)
public class DebugJobTemplateTest {

    @Test
    public void codeIsInjectedIntoTheTemplateAndRuns() {
        Application app = RuntimeEnvironment.getApplication();
        RpaEngine.initInstance(app, app.getPackageName());
        // init must run before getRuntime, because getRuntime hands back the runtime this builder
        // sets up.
        RpaEngine.getInstance().init(new ScriptRuntime.Builder());
        ScriptRuntime runtime = RpaEngine.getInstance().getRuntime();

        // The job name splits at the underscore: "流程甲_1.2" gives name 流程甲 and version 1.2, which
        // the szrpa.json assertion expects.
        RpaItem item = RpaJobManager.newDebugJob("流程甲_1.2", "p1", "n = args['n'] * 2\nzbot.setTag('out', '%d 号' % n)", RpaItem.JobType.DEBUG);
        String module = PFiles.read(PFiles.join(item.getRuntimeDir(), "projects/flow_modules/io5cd.py"));
        // Each source line is indented four spaces and placed after the module's closing docstring
        // quotes, and the module ends with a blank line.
        assertTrue(module, module.endsWith("\"\"\"\n    n = args['n'] * 2\n    zbot.setTag('out', '%d 号' % n)\n\n"));
        assertEquals("{\"name\":\"流程甲\",\"version\":\"1.2\"}\n", PFiles.read(PFiles.join(item.getRuntimeDir(), "szrpa.json")));

        ExecutionConfig config = new ExecutionConfig();
        // The script reads args['n'] from this JSON, so 21 doubles to 42 and the 'out' tag becomes
        // "42 号".
        config.setArgument("rpa.inputStreamString", "{\"n\": 21}");
        // The config is registered under ExecutionConfig.getTag() before runTask, and the argument
        // and result assertions depend on that order.
        runtime.setTag(ExecutionConfig.getTag(), config);
        assertEquals("success", PythonExecutor.getInstance().runTask(item));
        assertEquals("42 号", runtime.getTag("out"));
    }

    @Test
    public void jobsBuiltInOneSecondKeepTheirOwnCode() {
        Application app = RuntimeEnvironment.getApplication();
        RpaEngine.initInstance(app, app.getPackageName());
        // Only this engine setup is done here: nothing is run, so no ScriptRuntime is initialised.
        PythonExecutor.getPythonPath();
        RpaItem[] items = new RpaItem[3];
        // Three jobs with the same name are built in a tight loop, normally within one second, so
        // their runtime directories must not collide; each gets "n = i".
        for (int i = 0; i < 3; i++) items[i] = RpaJobManager.newDebugJob("甲", "p", "n = " + i, RpaItem.JobType.DEBUG);
        for (int i = 0; i < 3; i++) {
            String module = PFiles.read(PFiles.join(items[i].getRuntimeDir(), "projects/flow_modules/io5cd.py"));
            // Each module is checked against its own index, so a later job that overwrote an
            // earlier job's module would fail here.
            assertTrue(module, module.endsWith("    n = " + i + "\n\n"));
        }
    }
}

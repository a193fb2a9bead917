/*
 * Worker thread that initialises the RPA engine once and then calls JobRunner.run in a loop with
 * one reused BaseRpaPyJob, running queued items one at a time until stopRunning.
 */
package com.lorrabex.mobileagent.job;

import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;

public class BaseRpaRunThread extends Thread {

    private Boolean isRunning = true;

    /**
     * notifyJob wakes a run that is blocked on an empty queue, so the loop rechecks isRunning and
     * ends.
     */
    public void stopRunning() {
        this.isRunning = false;
        JobRunner.notifyJob();
    }

    @Override
    public void run() {
        ScriptRuntime.Builder builder = new ScriptRuntime.Builder();
        RpaEngine.getInstance().init(builder);
        BaseRpaPyJob job = new BaseRpaPyJob();
        while (isRunning) {
            JobRunner.run(job);
        }
    }
}

/*
 * Dedicated job thread: it sets up the RPA engine with an ObjectBox local data handler and marks
 * the robot IDLE. It then passes one reused RpaPyJob to JobRunner.run repeatedly until stopRunning
 * clears isRunning.
 */
package com.lorrabex.mobileagent.app.job;

import com.lorrabex.mobileagent.app.handler.ObjectBoxHandler;
import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.mobileagent.job.JobRunner;

public class RpaRunThread extends Thread {
    private volatile Boolean isRunning = true;


    public void stopRunning() {
        isRunning = false;
        JobRunner.notifyJob();
    }

    @Override
    public void run() {
        ScriptRuntime.Builder builder = new ScriptRuntime.Builder();
        builder.setLocalDataHandler(new ObjectBoxHandler());
        RpaEngine.getInstance().init(builder);
        RpaJobManager.init();
        RpaPyJob rpaPyJob = new RpaPyJob();
        while (isRunning){
            JobRunner.run(rpaPyJob);
        }
    }
}

/*
 * Instance wrapper that passes stopping a job by record id, and reading the running job, straight
 * to RpaJobManager's static methods.
 */
package com.lorrabex.mobileagent.app.handler;

import com.lorrabex.mobileagent.app.job.RpaJobManager;
import com.lorrabex.mobileagent.job.model.RpaItem;

public class JobHandler {
    /**
     * 停止任务
     * @param recordId 任务记录ID
     */
    public void stopJob(String recordId) {
        RpaJobManager.stopJob(recordId);
    }

    /**
     * 获取当前任务
     *
     * @return 当前任务
     */
    public RpaItem runningJob() {
        return RpaJobManager.getRunningRpaItem();
    }
}

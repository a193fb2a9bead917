/*
 * Static registry for the running job: the current job, the current RpaItem, the active logger,
 * and latestExecutions, which maps job ids to items. BaseRpaJobManager sets and clears these
 * around each run. stopJob and stopCurrentJob let other threads request a stop by flagging an item
 * and exiting the script runtime.
 */
package com.lorrabex.mobileagent.job;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.job.model.RpaItem;
import com.lorrabex.mobileagent.job.model.WorkStatus;
import com.lorrabex.mobileagent.pyapi.Mobile;

import java.util.concurrent.ConcurrentHashMap;

public class JobManager {
    private static JobRunner.AbstractJob currentJob;
    private static RpaItem currentRpaItem;
    /**
     * Holds the open BaseJobRecoder during a run and is null between runs and for items without a
     * job id.
     */
    private static JobLogger logger;

    private static final ConcurrentHashMap<String, RpaItem>
            latestExecutions = new ConcurrentHashMap<>();

    public static JobLogger getLogger() {
        return logger;
    }

    public static void setLogger(JobLogger logger) {
        JobManager.logger = logger;
    }

    public static void setRunningJob(JobRunner.AbstractJob job) {
        currentJob = job;
    }

    public static JobRunner.AbstractJob getRunningJob() {
        return currentJob;
    }

    public static RpaItem getRunningRpaItem() {
        return currentRpaItem;
    }

    public static void setRunningRpaItem(RpaItem rpaItem) {
        // Keyed by job id, so items that share an id (every debug job uses "0") replace one
        // another here.
        latestExecutions.put(rpaItem.getJobId(), rpaItem);
        currentRpaItem = rpaItem;
    }

    public static void removeRunningRpaItem(RpaItem rpaItem) {
        latestExecutions.remove(rpaItem.getJobId());
        currentRpaItem = null;
    }

    public static synchronized RpaItem getLatestExecution(String taskId) {
        return latestExecutions.get(taskId);
    }

    /**
     * When the id maps to the current item, that run is interrupted through stopCurrentJob. A
     * different known item only gets its force-stop flag set, with forceStopping cleared. Unknown
     * ids and items already flagged are ignored.
     */
    public static synchronized void stopJob(String jobId) {
        RpaItem rpaItem = latestExecutions.get(jobId);
        if (rpaItem == currentRpaItem) {
            stopCurrentJob();
        } else if (rpaItem != null && !rpaItem.getRuntimeForceStop()) {
            rpaItem.setRuntimeForceStopping(false);
            rpaItem.setRuntimeForceStop(true);
        }
    }

    public static synchronized void stopCurrentJob() {
        // Reads the field once into a local and then flags the item and marks it STOPPING before
        // exiting the script runtime, which ends the running mainTask.
        RpaItem currentRpaItem = JobManager.currentRpaItem;
        if (currentRpaItem != null) {
            currentRpaItem.setRuntimeForceStop(true);
            JobManager.currentRpaItem.setRuntimeWorkStatus(WorkStatus.STOPPING);
            Mobile.getScriptRuntime().exit();
            GlobalAppContext.toast("用户手动停止");
        }
    }
}

package com.lorrabex.mobileagent.job;

import com.lorrabex.mobileagent.job.model.RpaItem;

/**
 * @param state 1 started, 2 ended.
 */
public record JobStatusEvent(int state, String jobId, RpaItem.JobType jobType, String sessionId) {
}

package com.lorrabex.mobileagent.app.event;

import com.lorrabex.mobileagent.app.agent.dto.AgentMessage;
import com.lorrabex.mobileagent.job.model.RpaItem;

/**
 * @param state Running state.
 * @param message Message content.
 * @param jobType Job Type.
 */
public record RpaRunningStatusEvent(int state, String jobId, RpaItem.JobType jobType, String sessionId, AgentMessage message) {
}

/*
 * Reports the runner's state, BUSY or IDLE, along with an agent message and a work status.
 */
package com.lorrabex.mobileagent.app.event;

import com.lorrabex.mobileagent.app.agent.dto.AgentMessage;
import com.lorrabex.mobileagent.job.model.WorkStatus;

public record RpaRunnerStateEvent(int state, AgentMessage message, WorkStatus workStatus) {
  public final static int BUSY = 1;
  public final static int IDLE = 2;
}

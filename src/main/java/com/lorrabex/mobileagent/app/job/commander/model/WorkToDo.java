/*
 * Abstract unit of work to run. Subclasses must supply the job and process names, while every
 * identifier and input-parameter accessor returns null unless a subclass overrides it.
 */
package com.lorrabex.mobileagent.app.job.commander.model;

import java.util.Map;

public abstract class WorkToDo {
    public abstract String getJobName();
    public abstract String getProcessName();

    public String getUuid() {
        return null;
    }

    public String getJobId() {
        return null;
    }

    public Long getWorkId() {
        return null;
    }

    public Long getWorkExecuteId() {
        return null;
    }

    public String getWorkExecuteUuid() {
        return null;
    }

    public Map getInputParam() {
        return null;
    }
}

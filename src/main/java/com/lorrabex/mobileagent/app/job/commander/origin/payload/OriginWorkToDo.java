/*
 * Work item from the origin commander, mapped onto the WorkToDo getters; getExists and
 * getPackageId are the fields specific to this commander.
 */
package com.lorrabex.mobileagent.app.job.commander.origin.payload;

import com.lorrabex.mobileagent.app.job.commander.model.WorkToDo;

import java.util.Map;

/**
 * Work handed out by the origin commander (takeWorkToExecute). exists is false when there is none;
 * jobId is a decimal string.
 */
public class OriginWorkToDo extends WorkToDo {

    /**
     * A boxed Boolean, so a missing key leaves it null; test it with Boolean.TRUE.equals rather
     * than unboxing it.
     */
    private Boolean exists;
    private Long packageId;
    private String jobId;
    private Long workId;
    private Long workExecuteId;
    /**
     * A raw Map, so its keys and values have no declared type and callers must cast each entry.
     */
    private Map inputParam;
    private String jobName;
    private String processName;

    public Boolean getExists() {
        return exists;
    }

    public Long getPackageId() {
        return packageId;
    }

    @Override
    public String getJobId() {
        return jobId;
    }

    @Override
    public Long getWorkId() {
        return workId;
    }

    @Override
    public Long getWorkExecuteId() {
        return workExecuteId;
    }

    @Override
    public Map getInputParam() {
        return inputParam;
    }

    @Override
    public String getJobName() {
        return jobName;
    }

    @Override
    public String getProcessName() {
        return processName;
    }
}

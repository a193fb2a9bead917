/*
 * Request body for reporting a skill run. It is filled through setters and serialized by Jackson
 * straight from its private fields, since it has no getters.
 */
package com.lorrabex.mobileagent.app.agent.service.model;

import com.lorrabex.mobileagent.job.model.RpaItem;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Body of process_record/add: the outcome of one skill run (status 0 success, 1 failure).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AgentProcessRecordRequest {
    private String brand;
    private String os;
    private String model;
    /**
     * An int that defaults to 0, so a request whose status is never set is sent as success.
     */
    private int status;
    /**
     * Holds the RpaItem job type enum as is; its wire form follows that enum's own JSON mapping.
     */
    private RpaItem.JobType processType;
    private String functionId;
    private String description;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProcessType(RpaItem.JobType processType) {
        this.processType = processType;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

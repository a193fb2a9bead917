/*
 * Write-only holder for one work report. It carries the ids of the job, work and execution, the
 * work status with its reason, a request UUID, the robot status with CPU, memory and disk use, and
 * a success flag.
 */
package com.lorrabex.mobileagent.app.job.commander.origin.payload;

/**
 * Body of WorkApi.report: the status of one piece of work and of the robot.
 */
public class WorkReportRequest {

    private Long jobId;
    private Long workId;
    private Long workExecuteId;
    private Integer workStatus;
    private String reason;
    private String requestUuid;
    private Integer robotStatus;
    private Float cpuUtilization;
    private Float memoryUtilization;
    private Float diskUtilization;
    /**
     * Every field is boxed, so any field that no setter touched stays null.
     */
    private Boolean success;

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }

    public void setWorkExecuteId(Long workExecuteId) {
        this.workExecuteId = workExecuteId;
    }

    public void setWorkStatus(Integer workStatus) {
        this.workStatus = workStatus;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }

    /**
     * Takes the Integer code, not the enum; RobotStatus.value() gives 0, 1 or 2 for connecting,
     * idle or busy.
     */
    public void setRobotStatus(Integer robotStatus) {
        this.robotStatus = robotStatus;
    }

    public void setCpuUtilization(Float cpuUtilization) {
        this.cpuUtilization = cpuUtilization;
    }

    public void setMemoryUtilization(Float memoryUtilization) {
        this.memoryUtilization = memoryUtilization;
    }

    public void setDiskUtilization(Float diskUtilization) {
        this.diskUtilization = diskUtilization;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}

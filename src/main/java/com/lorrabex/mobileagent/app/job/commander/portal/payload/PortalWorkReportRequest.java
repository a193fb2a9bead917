/*
 * Body posted by PortalWorkApi.report to tell the portal how a work run went together with a
 * snapshot of the robot's health. It combines identifiers for the work and run, optional failure
 * details, a status code for the robot and one for the work, and CPU, memory and disk usage. Every
 * field is a boxed type, so anything not set stays null rather than defaulting to zero or false.
 * PortalWorkReportResponse carries fields with the same identifier names, which lets a caller
 * match a reply to the request it sent.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.payload;

public class PortalWorkReportRequest {

    /**
     * Identifies the work; workExecuteUuid below identifies the particular run of it being
     * reported.
     */
    private String workUuid;

    private String workExecuteUuid;

    /**
     * The three fail fields describe a failed run: a text description plus the ids of the task and
     * component where it failed.
     */
    private String failDescription;

    private String failTaskId;

    private String failComponentId;

    /**
     * PortalWorkReportResponse has a requestUuid of the same name, which lets a caller pair a
     * reply with this request.
     */
    private String requestUuid;

    /**
     * Integer code for the robot's state; the response reports a botStatus alongside it.
     */
    private Integer robotStatus;

    /**
     * Usage readings are Float and unchecked here, so no range or unit is enforced by this class.
     */
    private Float cpuUtilization;

    private Float memoryUtilization;

    /**
     * 磁盘使用率
     */
    private Float diskUtilization;

    /**
     * 调用结果 业务是否成功
     */
    private Boolean success;

    /**
     * work的状态
     */
    private Integer workStatus;

    /**
     * Free-text reason sent alongside the success flag and work status.
     */
    private String reason;

    public String getWorkUuid() {
        return workUuid;
    }

    public void setWorkUuid(String workUuid) {
        this.workUuid = workUuid;
    }

    public String getWorkExecuteUuid() {
        return workExecuteUuid;
    }

    public void setWorkExecuteUuid(String workExecuteUuid) {
        this.workExecuteUuid = workExecuteUuid;
    }

    public String getFailDescription() {
        return failDescription;
    }

    public void setFailDescription(String failDescription) {
        this.failDescription = failDescription;
    }

    public String getFailTaskId() {
        return failTaskId;
    }

    public void setFailTaskId(String failTaskId) {
        this.failTaskId = failTaskId;
    }

    public String getFailComponentId() {
        return failComponentId;
    }

    public void setFailComponentId(String failComponentId) {
        this.failComponentId = failComponentId;
    }

    public String getRequestUuid() {
        return requestUuid;
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }

    public Integer getRobotStatus() {
        return robotStatus;
    }

    public void setRobotStatus(Integer robotStatus) {
        this.robotStatus = robotStatus;
    }

    public Float getCpuUtilization() {
        return cpuUtilization;
    }

    public void setCpuUtilization(Float cpuUtilization) {
        this.cpuUtilization = cpuUtilization;
    }

    public Float getMemoryUtilization() {
        return memoryUtilization;
    }

    public void setMemoryUtilization(Float memoryUtilization) {
        this.memoryUtilization = memoryUtilization;
    }

    public Float getDiskUtilization() {
        return diskUtilization;
    }

    public void setDiskUtilization(Float diskUtilization) {
        this.diskUtilization = diskUtilization;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Integer getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(Integer workStatus) {
        this.workStatus = workStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}

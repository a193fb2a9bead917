/*
 * Mutable holder for the server's reply to a work report. It carries the request identifiers
 * alongside overall bot values and per-work report, success and status values. Every field is a
 * boxed type and may be null when the reply omits it. WorkService.reportOrigin reads only
 * workSuccess, workStatus and jobId, and uses them to decide whether to stop a local job.
 */
package com.lorrabex.mobileagent.app.job.commander.origin.payload;

public class WorkReportResponse {
    /**
     * 客户端请求的唯一标识
     */
    private String requestUuid;
    /**
     * 任务组ID
     */
    private Long workId;
    /**
     * 任务执行ID
     */
    private Long workExecuteId;
    /**
     * 作业ID
     */
    private Long jobId;
    /**
     * 总结-总体是否已经上报
     */
    private Boolean botReport;
    /**
     * 总结-总体是否成功
     */
    private Boolean botSuccess;
    /**
     * 总结-总体客户端状态
     */
    private Integer botStatus;
    /**
     * 任务组-任务执行是否上报
     */
    private Boolean workReport;
    /**
     * 任务组-任务执行是否成功
     */
    private Boolean workSuccess;
    /**
     * 任务组-任务执行状态
     */
    private Integer workStatus;

    /**
     * The requestUuid comes back with the reply, which lets a reply be matched to the report that
     * carried the same UUID.
     */
    public String getRequestUuid() {
        return requestUuid;
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }

    public Long getWorkId() {
        return workId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }

    public Long getWorkExecuteId() {
        return workExecuteId;
    }

    public void setWorkExecuteId(Long workExecuteId) {
        this.workExecuteId = workExecuteId;
    }

    /**
     * Boxed Long: reportOrigin calls toString on it when it stops a job, so a null jobId there
     * would throw.
     */
    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public Boolean getBotReport() {
        return botReport;
    }

    public void setBotReport(Boolean botReport) {
        this.botReport = botReport;
    }

    public Boolean getBotSuccess() {
        return botSuccess;
    }

    public void setBotSuccess(Boolean botSuccess) {
        this.botSuccess = botSuccess;
    }

    public Integer getBotStatus() {
        return botStatus;
    }

    public void setBotStatus(Integer botStatus) {
        this.botStatus = botStatus;
    }

    public Boolean getWorkReport() {
        return workReport;
    }

    public void setWorkReport(Boolean workReport) {
        this.workReport = workReport;
    }

    /**
     * Boxed Boolean: reportOrigin acts only on an explicit false, so a null value is treated like
     * true and never stops a job.
     */
    public Boolean getWorkSuccess() {
        return workSuccess;
    }

    public void setWorkSuccess(Boolean workSuccess) {
        this.workSuccess = workSuccess;
    }

    /**
     * Compared with WorkStatus constants. A value equal to STOPPING's, together with workSuccess
     * false, makes reportOrigin stop the job.
     */
    public Integer getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(Integer workStatus) {
        this.workStatus = workStatus;
    }
}

/*
 * Data returned inside PortalResult from PortalWorkApi.report. It echoes the job, work, run and
 * request identifiers, then gives two parallel groups of three values: whether the robot part and
 * the work part of the report were handled, whether each succeeded, and the resulting status code
 * for each. Every field is boxed and can be null when the portal omits it.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.payload;

public class PortalWorkReportResponse {
    private String jobUuid;

    private String workExecuteUuid;

    private String workUuid;

    private String requestUuid;

    /**
     * botReport, botSuccess and botStatus answer for the robot half of the request, whose status
     * was sent as robotStatus.
     */
    private Boolean botReport;

    private Boolean botSuccess;

    private Integer botStatus;

    /**
     * workReport, workSuccess and workStatus answer the same way for the work half, matching the
     * workStatus sent in the request.
     */
    private Boolean workReport;

    private Boolean workSuccess;

    private Integer workStatus;

    public String getJobUuid() {
        return jobUuid;
    }

    public void setJobUuid(String jobUuid) {
        this.jobUuid = jobUuid;
    }

    public String getWorkExecuteUuid() {
        return workExecuteUuid;
    }

    public void setWorkExecuteUuid(String workExecuteUuid) {
        this.workExecuteUuid = workExecuteUuid;
    }

    public String getWorkUuid() {
        return workUuid;
    }

    public void setWorkUuid(String workUuid) {
        this.workUuid = workUuid;
    }

    public String getRequestUuid() {
        return requestUuid;
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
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

    public Boolean getWorkSuccess() {
        return workSuccess;
    }

    public void setWorkSuccess(Boolean workSuccess) {
        this.workSuccess = workSuccess;
    }

    public Integer getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(Integer workStatus) {
        this.workStatus = workStatus;
    }
}

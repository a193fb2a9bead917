/*
 * Describes the status of one work execution for ReportManager to send to the server. The from
 * overloads build it from either a WorkToDo or an RpaItem. The one-argument form of each copies
 * the job, work and execution ids and uuids. The longer forms call it and then set a status and a
 * reason, and the two-argument forms pass a null reason.
 */
package com.lorrabex.mobileagent.app.job.commander.report.domain;

import com.lorrabex.mobileagent.app.job.commander.model.WorkToDo;
import com.lorrabex.mobileagent.job.model.RpaItem;

public class ReportItem {

    private String  workUuid;
    private String  workExecuteUuid;
    private String  jobId;
    private Long    workId;
    private Long    workExecuteId;
    /**
     * Left null when the item is built by a one-argument from.
     */
    private Integer workStatus;
    private String  reason;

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

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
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

    /**
     * Copies all five identity fields as they are, nulls included. The uuid comes from the
     * WorkToDo's getUuid.
     */
    public static ReportItem from(final WorkToDo wtd) {
        ReportItem item = new ReportItem();
        item.setJobId(wtd.getJobId());
        item.setWorkId(wtd.getWorkId());
        item.setWorkExecuteId(wtd.getWorkExecuteId());
        item.setWorkUuid(wtd.getUuid());
        item.setWorkExecuteUuid(wtd.getWorkExecuteUuid());
        return item;
    }

    /**
     * Builds the identity part first, then adds the status and the reason, either of which may be
     * null.
     */
    public static ReportItem from(final WorkToDo wtd, final Integer workStatus, final String reason) {
        ReportItem item = ReportItem.from(wtd);
        item.setWorkStatus(workStatus);
        item.setReason(reason);
        return item;
    }

    /**
     * Same as the three-argument form with a null reason.
     */
    public static ReportItem from(final WorkToDo wtd, final Integer workStatus) {
        return from(wtd, workStatus, null);
    }

    /**
     * The job id is copied even when it is null. The other ids are copied only when non-null,
     * which leaves the same nulls a direct copy would.
     */
    public static ReportItem from(final RpaItem rpaItem) {
        ReportItem item = new ReportItem();
        item.setJobId(rpaItem.getJobId());
        if (rpaItem.getWorkUuid() != null) {
            item.setWorkUuid(rpaItem.getWorkUuid());
        }
        if (rpaItem.getWorkExecuteUuid() != null) {
            item.setWorkExecuteUuid(rpaItem.getWorkExecuteUuid());
        }
        if (rpaItem.getWorkId() != null) {
            item.setWorkId(rpaItem.getWorkId());
        }
        if (rpaItem.getWorkExecuteId() != null) {
            item.setWorkExecuteId(rpaItem.getWorkExecuteId());
        }
        return item;
    }

    /**
     * Mirrors the WorkToDo form: identity fields from the item, then the status and the reason.
     */
    public static ReportItem from(final RpaItem rpaItem, final Integer workStatus, final String reason) {
        ReportItem item = ReportItem.from(rpaItem);
        item.setWorkStatus(workStatus);
        item.setReason(reason);
        return item;
    }

    /**
     * Used when a status needs no reason. The reason stays null.
     */
    public static ReportItem from(final RpaItem rpaItem, final Integer workStatus) {
        return from(rpaItem, workStatus, null);
    }
}

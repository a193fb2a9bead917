/*
 * Plain job log record; startTime, endStatus and endTime are boxed, so they may be null, unlike
 * the primitive jobType, which defaults to 0.
 */
package com.lorrabex.mobileagent.dao;

public class JobLog {
    public long id;
    public String jobId;
    public String jobName;
    public String userId;
    public String userName;
    public int jobType;
    public String paramJson;
    public String inputParamJson;
    public String processName;
    public Long startTime;
    public Integer endStatus;
    public Long endTime;
}

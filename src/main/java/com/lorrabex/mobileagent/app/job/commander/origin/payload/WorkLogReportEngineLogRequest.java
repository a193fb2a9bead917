/*
 * Holds a request UUID and a batch of engine log lines; the class has setters only, so nothing in
 * it reads them back.
 */
package com.lorrabex.mobileagent.app.job.commander.origin.payload;

import com.lorrabex.mobileagent.app.job.commander.report.domain.EngineLog;

import java.util.List;

/**
 * Body of the engine-log report, in both API types: a batch of engine log lines.
 */
public class WorkLogReportEngineLogRequest {

    private String requestUuid;
    private List<EngineLog> logs;

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }

    /**
     * The list is stored as given, not copied, so later changes to it by the caller show up in
     * this request.
     */
    public void setLogs(List<EngineLog> logs) {
        this.logs = logs;
    }
}

package com.lorrabex.mobileagent.app.job.commander.origin.payload;

/**
 * Reply to the engine-log report, in both API types; the client reads nothing from it.
 */
public class WorkLogReportEngineLogResponse {
}

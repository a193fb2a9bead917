/*
 * Collects engine log entries for running work items in one static queue that any thread can fill,
 * and sends them to the server in batches. Callers add entries with add, and a reporting loop
 * calls report again and again. Each call takes at most ten entries off the queue and sends them
 * in one request. CommandConfig's API type decides whether the request goes to the portal work-log
 * service or the origin one.
 */
package com.lorrabex.mobileagent.app.job.commander.report;

import com.lorrabex.mobileagent.app.job.commander.ApiObserver;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.model.Result;
import com.lorrabex.mobileagent.app.job.commander.origin.OriginResult;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.WorkLogReportEngineLogResponse;
import com.lorrabex.mobileagent.app.job.commander.origin.service.WorkLogService;
import com.lorrabex.mobileagent.app.job.commander.portal.PortalResult;
import com.lorrabex.mobileagent.app.job.commander.portal.service.PortalWorkLogService;
import com.lorrabex.mobileagent.app.job.commander.report.domain.EngineLog;
import com.lorrabex.mobileagent.app.job.enums.LogLevel;
import com.lorrabex.mobileagent.job.model.RpaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class EngineLogManager {

    /**
     * Shared by every caller of this class. It is unbounded, so add never blocks or fails for lack
     * of room.
     */
    private static final LinkedBlockingQueue<EngineLog> queue = new LinkedBlockingQueue<>();

    public static void add(final EngineLog engineLog) {
        queue.add(engineLog);
    }

    public static void add(final RpaItem rpaItem, final LogLevel level, final String message, final Boolean isLast) {
        // Entries for an item whose job id is "0" are dropped. A null job id is still queued,
        // since "0".equals(null) is false.
        if (!"0".equals(rpaItem.getJobId())) {
            EngineLogManager.add(EngineLog.make(rpaItem, level, message, isLast, System.currentTimeMillis()));
        }
    }

    public static EngineLog take() {
        try {
            // Waits at most 100 ms for an entry. It returns null both on that timeout and on an
            // interrupt.
            return queue.poll(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    public static Boolean isNotEmpty() {
        // This is only a snapshot, because other threads may add entries right after it is read.
        return !queue.isEmpty();
    }

    public static void report() {
        List<EngineLog> engineLogs = new ArrayList<>();
        EngineLog engineLog;
        // The size test runs before take(), so an eleventh entry is never polled and then left out
        // of the batch. For example, 25 queued entries go out as 10, then 10, then 5 over three
        // calls. An empty queue costs one 100 ms wait.
        while (engineLogs.size() < 10 && (engineLog = take()) != null) {
            engineLogs.add(engineLog);
        }
        if (engineLogs.isEmpty()) {
            return;
        }
        // Only PORTAL selects the portal service. Any other type sends the batch to the origin
        // service.
        if (CommandConfig.getApiType().equals(CommandConfig.ApiType.PORTAL)) {
            // The success result is ignored. On error only the base handling runs, and the batch,
            // already taken off the queue, is not added back.
            PortalWorkLogService.instance().reportEngineLog(engineLogs, new ApiObserver<PortalResult<WorkLogReportEngineLogResponse>>() {
                @Override
                public void onResultSuccess(PortalResult<WorkLogReportEngineLogResponse> result) {
                }

                @Override
                public void onResultError(Result result) {
                    super.onResultError(result);
                }
            });
        } else {
            WorkLogService.instance().reportEngineLog(engineLogs, new ApiObserver<OriginResult<WorkLogReportEngineLogResponse>>() {
                @Override
                public void onResultSuccess(OriginResult<WorkLogReportEngineLogResponse> result) {
                }

                @Override
                public void onResultError(Result result) {
                    super.onResultError(result);
                }
            });
        }
    }
}

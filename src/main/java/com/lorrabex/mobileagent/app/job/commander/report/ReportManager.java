/*
 * Queues work status reports, one ReportItem each, and sends them to the server one item per call
 * of report. report waits up to three seconds for an item, returns when none arrives, and
 * otherwise passes the item to the origin or portal work service chosen by CommandConfig's API
 * type.
 */
package com.lorrabex.mobileagent.app.job.commander.report;

import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.origin.service.WorkService;
import com.lorrabex.mobileagent.app.job.commander.portal.service.PortalWorkService;
import com.lorrabex.mobileagent.app.job.commander.report.domain.ReportItem;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ReportManager {

    private static final LinkedBlockingQueue<ReportItem> queue = new LinkedBlockingQueue<>();

    public static void add(final ReportItem reportItem) {
        queue.add(reportItem);
    }

    public static ReportItem take() {
        try {
            // When the queue is empty, this three-second wait is what paces the caller's reporting
            // loop.
            return queue.poll(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    public static Boolean isNotEmpty() {
        return !queue.isEmpty();
    }

    public static void report() {
        final ReportItem reportItem = take();
        if (reportItem == null) {
            return;
        }
        // Only ORIGIN selects WorkService here. EngineLogManager instead tests for PORTAL when it
        // picks its service.
        if (CommandConfig.getApiType().equals(CommandConfig.ApiType.ORIGIN)) {
            WorkService.reportOrigin(reportItem);
        } else {
            PortalWorkService.reportPortal(reportItem);
        }
    }
}

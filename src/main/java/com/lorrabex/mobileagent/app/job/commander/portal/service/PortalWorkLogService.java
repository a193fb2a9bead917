/*
 * Uploads batches of engine logs to the portal. The single instance's mApi is null until
 * refreshApi builds it from CommandConfig.urlBase(), so refreshApi must run before
 * reportEngineLog.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.service;

import com.lorrabex.mobileagent.app.job.commander.ApiObserver;
import com.lorrabex.mobileagent.app.job.commander.ApiRequest;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.RequestServiceApi;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.WorkLogReportEngineLogRequest;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.WorkLogReportEngineLogResponse;
import com.lorrabex.mobileagent.app.job.commander.portal.PortalResult;
import com.lorrabex.mobileagent.app.job.commander.portal.api.PortalWorkLogApi;
import com.lorrabex.mobileagent.app.job.commander.report.domain.EngineLog;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.UUID;

public class PortalWorkLogService implements RequestServiceApi {

    private static final PortalWorkLogService sInstance = new PortalWorkLogService();

    public static PortalWorkLogService instance() {
        return sInstance;
    }

    private PortalWorkLogApi mApi;

    @Override
    public void refreshApi() {
        mApi = ApiRequest.newApi(CommandConfig.urlBase(), PortalWorkLogApi.class);
    }

    public void reportEngineLog(List<EngineLog> logs, ApiObserver<PortalResult<WorkLogReportEngineLogResponse>> observer) {
        WorkLogReportEngineLogRequest request = new WorkLogReportEngineLogRequest();
        // Each upload gets a new random UUID, so sending the same list twice yields two requests
        // with different ids.
        request.setRequestUuid(UUID.randomUUID().toString());
        request.setLogs(logs);

        // The list is passed as given, empty or not. The observer receives the result on the io
        // scheduler's thread because no observeOn is applied.
        mApi.reportEngineLog(request).subscribeOn(Schedulers.io()).subscribe(observer);
    }

}

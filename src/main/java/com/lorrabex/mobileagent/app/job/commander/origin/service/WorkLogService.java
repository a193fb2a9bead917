/*
 * Sends batches of engine log entries to the origin server through a Retrofit proxy that
 * refreshApi builds from the configured base URL, so refreshApi must run before reportEngineLog.
 * One eager instance is shared through instance().
 */
package com.lorrabex.mobileagent.app.job.commander.origin.service;

import com.lorrabex.mobileagent.app.job.commander.ApiObserver;
import com.lorrabex.mobileagent.app.job.commander.ApiRequest;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.RequestServiceApi;
import com.lorrabex.mobileagent.app.job.commander.origin.OriginResult;
import com.lorrabex.mobileagent.app.job.commander.origin.api.WorkLogApi;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.WorkLogReportEngineLogRequest;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.WorkLogReportEngineLogResponse;
import com.lorrabex.mobileagent.app.job.commander.report.domain.EngineLog;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.UUID;

public class WorkLogService implements RequestServiceApi {

    private static final WorkLogService sInstance = new WorkLogService();

    private WorkLogApi mApi;

    public static WorkLogService instance() {
        return sInstance;
    }

    public void reportEngineLog(List<EngineLog> items, ApiObserver<OriginResult<WorkLogReportEngineLogResponse>> apiObserver) {
        WorkLogReportEngineLogRequest request = new WorkLogReportEngineLogRequest();
        // A new UUID is made on each call, so sending the same batch again goes out as a new
        // request with a different id.
        request.setRequestUuid(UUID.randomUUID().toString());
        // The list is passed through unchanged, so an empty list still produces a request.
        request.setLogs(items);
        // Subscribed on the io scheduler with no observeOn, so the observer's callbacks run off
        // the main thread.
        mApi.reportEngineLog(request)
                .subscribeOn(Schedulers.io())
                .subscribe(apiObserver);
    }

    @Override
    public void refreshApi() {
        mApi = ApiRequest.newApi(CommandConfig.urlBase(), WorkLogApi.class);
    }
}

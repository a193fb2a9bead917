/*
 * Retrofit declaration that posts a batch of engine log entries together with a request UUID. The
 * reply arrives wrapped in OriginResult and delivered as an RxJava Observable.
 */
package com.lorrabex.mobileagent.app.job.commander.origin.api;

import com.lorrabex.mobileagent.app.job.commander.origin.OriginResult;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.WorkLogReportEngineLogRequest;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.WorkLogReportEngineLogResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WorkLogApi {

    @POST("bot-mobile/web/workLog/reportEngineLog")
    Observable<OriginResult<WorkLogReportEngineLogResponse>> reportEngineLog(@Body WorkLogReportEngineLogRequest requestBody);
}

/*
 * Retrofit interface that posts engine log entries for a work to the portal, using request and
 * response payloads from the origin package but wrapping the reply in the portal's PortalResult.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.api;

import com.lorrabex.mobileagent.app.job.commander.origin.payload.WorkLogReportEngineLogRequest;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.WorkLogReportEngineLogResponse;
import com.lorrabex.mobileagent.app.job.commander.portal.PortalResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PortalWorkLogApi {

    @POST("opt/cmd/1.0.0/bot/engine/work/v1/reportLog")
    Observable<PortalResult<WorkLogReportEngineLogResponse>> reportEngineLog(@Body WorkLogReportEngineLogRequest request);
}

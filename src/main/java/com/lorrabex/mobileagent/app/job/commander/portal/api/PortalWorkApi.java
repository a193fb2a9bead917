/*
 * Retrofit interface for the work cycle with the portal: takeWorkToExecute asks for the next work
 * and receives a PortalWorkToDo, and report posts status and resource usage for that work as a
 * PortalWorkReportRequest. Both answers come wrapped in PortalResult inside RxJava Observables.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.api;

import com.lorrabex.mobileagent.app.job.commander.model.WorkToDoRequest;
import com.lorrabex.mobileagent.app.job.commander.portal.PortalResult;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.PortalWorkReportRequest;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.PortalWorkReportResponse;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.PortalWorkToDo;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PortalWorkApi {

    @POST("opt/cmd/1.0.0/bot/work/v1/report")
    Observable<PortalResult<PortalWorkReportResponse>> report(@Body PortalWorkReportRequest workReportRequest);

    /**
     * The request type comes from the model package, but the reply is the portal-specific
     * PortalWorkToDo subclass of WorkToDo.
     */
    @POST("opt/cmd/1.0.0/bot/work/v3/takeWork")
    Observable<PortalResult<PortalWorkToDo>> takeWorkToExecute(@Body WorkToDoRequest workToDoRequest);
}

/*
 * Retrofit interface for fetching process packages from the portal: getPackageDetail posts a
 * PortalPackageDetailRequest and gets a PortalResult of PortalPackageDetail, while download
 * fetches a file by numeric id. Both return cold RxJava Observables, so nothing is sent until
 * subscribed.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.api;

import com.lorrabex.mobileagent.app.job.commander.portal.PortalResult;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.PortalPackageDetail;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.PortalPackageDetailRequest;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PortalPackageApi {

    @POST("opt/cmd/1.0.0/process/package-detail")
    Observable<PortalResult<PortalPackageDetail>> getPackageDetail(@Body PortalPackageDetailRequest request);

    /**
     * Returns the raw Response instead of a PortalResult, so the caller sees HTTP status and
     * headers and must read and close the body itself; fileId travels as a query parameter.
     */
    @GET("file/download")
    Observable<Response<ResponseBody>> download(@Query("fileId") Long fileId);

}

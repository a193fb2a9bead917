/*
 * Retrofit declarations for the remote work cycle: fetching the next work item, reporting its
 * status, and uploading a result file. Each call returns an RxJava Observable of an OriginResult
 * wrapper.
 */
package com.lorrabex.mobileagent.app.job.commander.origin.api;

import com.lorrabex.mobileagent.app.job.commander.model.WorkToDoRequest;
import com.lorrabex.mobileagent.app.job.commander.origin.OriginResult;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.OriginWorkToDo;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.WorkReportRequest;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.WorkReportResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface WorkApi {
    @POST("bot-mobile/web/work/takeWorkToExecute")
    Observable<OriginResult<OriginWorkToDo>> takeWorkToExecute(@Body WorkToDoRequest requestBody);

    @POST("bot-mobile/web/work/report")
    Observable<OriginResult<WorkReportResponse>> report(@Body WorkReportRequest requestBody);

    /**
     * Multipart upload. The execution id travels as a query parameter, and the part header fixes
     * the file name to log.log whatever the local file is called.
     */
    @Multipart
    @POST("bot-mobile/web/work/result-file-upload")
    Observable<OriginResult<Map>> resultFileUpload(@Query("workExecuteId") Long workExecuteId, @Part("file; filename=\"log.log\"") RequestBody file);
}

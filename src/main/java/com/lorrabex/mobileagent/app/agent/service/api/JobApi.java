/*
 * Retrofit endpoints for taking work and saving task results, each returned as an Observable of
 * BizResponse.
 */
package com.lorrabex.mobileagent.app.agent.service.api;

import com.lorrabex.mobileagent.app.agent.service.model.BizResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface JobApi {

    // 工作接取 + 简单流程上传
    @POST("mobile/takeWorkAndReport")
    Observable<BizResponse<String>> takeWorkAndReport(@Body String data);

    /**
     * The task id goes in the query string, and any object is accepted as the body and serialized
     * by the converter.
     */
    @POST("mobile/saveTaskResult")
    Observable<BizResponse<Void>> saveTaskResult(@Query("taskId") String taskId, @Body Object callback);
}

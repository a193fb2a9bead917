/*
 * Retrofit endpoints for downloading a file from any full URL and uploading a raw request body.
 */
package com.lorrabex.mobileagent.app.agent.service.api;

import com.lorrabex.mobileagent.app.agent.service.model.AgentApiResult;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AgentFileApi {
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * The leading slash resolves from the host root, dropping any path in the base URL.
     */
    @POST("/file/upload")
    Single<AgentApiResult<Map<String,Object>>> uploadFile(@Body RequestBody file);
}

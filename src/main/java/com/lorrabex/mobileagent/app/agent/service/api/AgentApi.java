/*
 * Retrofit declaration of the agent backend's endpoints for chat completion, process records, file
 * URLs, user skills, a token and fragment-skill zip info. Each method returns a Single that emits
 * one decoded reply, most of them wrapped in AgentApiResult. Paths are relative to the base URL of
 * the Retrofit instance that creates the proxy.
 */
package com.lorrabex.mobileagent.app.agent.service.api;

import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionRequest;
import com.lorrabex.mobileagent.app.agent.service.model.AgentApiResult;
import com.lorrabex.mobileagent.app.agent.service.model.AgentAsrTokenResponse;
import com.lorrabex.mobileagent.app.agent.service.model.AgentProcessRecordRequest;
import com.lorrabex.mobileagent.app.agent.service.model.AgentSkill;
import com.lorrabex.mobileagent.app.agent.service.model.CustomerResult;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AgentApi {

    @POST("big_model/chat")
    Single<CustomerResult> createChatCompletion(@Body ChatCompletionRequest request);

    @POST("process_record/add")
    Single<AgentApiResult<Object>> reportProcessRecord(@Body AgentProcessRecordRequest request);

    @GET("file/get_download_url")
    Single<AgentApiResult<String>> getDownloadUrl(@Query("filePath") String filePath);

    @POST("user_skill/list_all")
    Single<AgentApiResult<List<AgentSkill>>> getAllUserSkill();

    @POST("file/get_ali_token")
    Single<AgentApiResult<AgentAsrTokenResponse>> getToken();

    /**
     * The request body is a flat string map, and the reply's data is left as an untyped map.
     */
    @POST("fragment_skill/list_skill_zip_info")
    Single<AgentApiResult<Map<String, Object>>> getFragmentOperationsInfo(@Body Map<String, String> request);

    @POST("file/get_zip_url")
    Single<AgentApiResult<Map<String, String>>> getFragmentOperationsUrl();

}

/*
 * Endpoints used by ParseService: parse posts a ParseRequest and probe is a GET, and both replies
 * decode into untyped maps.
 */
package com.lorrabex.mobileagent.app.agent.service.api;

import com.lorrabex.mobileagent.app.agent.service.model.ParseRequest;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ParserApi {

    @POST("parse")
    Single<Map<String, Object>> parse(@Body ParseRequest request);

    @GET("probe")
    Single<Map<String, Object>> probe();

}

/*
 * Retrofit declaration for downloading a package. The request body names the package, and the raw
 * Response with an unparsed ResponseBody is returned, so checking the status and reading the bytes
 * are left to the caller.
 */
package com.lorrabex.mobileagent.app.job.commander.origin.api;

import com.lorrabex.mobileagent.app.job.commander.origin.payload.PackageDownloadRequest;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PackageApi {

    @POST("bot-mobile/web/package/download")
    Observable<Response<ResponseBody>> download(@Body PackageDownloadRequest request);
}

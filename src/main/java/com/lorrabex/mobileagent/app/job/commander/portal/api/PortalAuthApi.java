/*
 * Retrofit interface for the portal's user lookup: a POST whose body carries a RequestUserInfo,
 * answered through an RxJava Observable with a PortalResult wrapping a PortalUserInfo.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.api;

import com.lorrabex.mobileagent.app.job.commander.portal.PortalResult;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.PortalUserInfo;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.RequestUserInfo;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PortalAuthApi {

    @POST("opt/cmd/1.0.0/uic/userinfo")
    Observable<PortalResult<PortalUserInfo>> userInfo(@Body RequestUserInfo requestUserInfo);
}

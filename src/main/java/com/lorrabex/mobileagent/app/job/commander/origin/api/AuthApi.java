/*
 * Retrofit declaration of the user-info endpoint. It is a POST with no body, and the reply arrives
 * wrapped in OriginResult and delivered as an RxJava Observable.
 */
package com.lorrabex.mobileagent.app.job.commander.origin.api;

import com.lorrabex.mobileagent.app.job.commander.origin.OriginResult;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.OriginUserInfo;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface AuthApi {

    @POST("bot-mobile/web/auth/uic/userinfo")
    Observable<OriginResult<OriginUserInfo>> userInfo();
}

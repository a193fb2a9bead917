/*
 * Fetches the signed-in portal user and keeps it as the service's current user. userRefresh first
 * checks invalidToRequest, then runs userInfo through the shared instance, which sends a request
 * with a fresh UUID on the io scheduler. A success code stores the user and passes it to the
 * callback, while any other code or a transport error logs out and passes null. refreshApi must
 * have built mApi before a request is sent.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.service;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.job.commander.AbstractAuthService;
import com.lorrabex.mobileagent.app.job.commander.ApiObserver;
import com.lorrabex.mobileagent.app.job.commander.ApiRequest;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.job.commander.RequestServiceApi;
import com.lorrabex.mobileagent.app.job.commander.model.Result;
import com.lorrabex.mobileagent.app.job.commander.portal.PortalResponseCode;
import com.lorrabex.mobileagent.app.job.commander.portal.PortalResult;
import com.lorrabex.mobileagent.app.job.commander.portal.api.PortalAuthApi;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.PortalUserInfo;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.RequestUserInfo;
import com.lorrabex.mobileagent.app.util.ThreadUtil;
import com.lorrabex.util.Callback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

public class PortalAuthService extends AbstractAuthService<PortalUserInfo, PortalAuthApi> implements RequestServiceApi {

    /**
     * Lazily creates the shared instance kept in sInstance, anew when it holds the other API
     * type's service.
     */
    public static PortalAuthService instance() {
        if (!(sInstance instanceof PortalAuthService)) {
            sInstance = new PortalAuthService();
        }
        return (PortalAuthService) sInstance;
    }

    @Override
    public void refreshApi() {
        try {
            // On failure only the message is logged and mApi keeps the value it held before, so
            // later requests go through that earlier proxy.
            mApi = ApiRequest.newApi(CommandConfig.urlBase(), PortalAuthApi.class);
        } catch (Exception e) {
            ZLog.e("PortalAuthService.mApi.Error - " + e.getMessage());
        }
    }

    @Override
    public void userRefresh(Callback<PortalUserInfo> callback) {
        // When the check reports true the method returns before any request is made, and this code
        // calls nothing on the callback.
        if (invalidToRequest(callback)) {
            return;
        }

        instance().userInfo(new ApiObserver<PortalResult<PortalUserInfo>>() {
            @Override
            public void onResultSuccess(PortalResult<PortalUserInfo> result) {
                // Only an exact match with PortalResponseCode.SUCCESS counts, and every other code
                // takes the logout path. getCode() must not be null, since equals is called on it.
                if (result.getCode().equals(PortalResponseCode.SUCCESS.getCode())) {
                    PortalUserInfo userInfo = result.getBizData();
                    // The user is stored before the callback runs, so code inside the callback
                    // already sees the new user.
                    PortalAuthService.this.setUser(userInfo);
                    callback.call(userInfo);
                } else {
                    ZLog.e("get userInfo error: " + result);
                    CommandManager.logOut();
                    // Both failure paths hand null to the callback, so callers tell failure from
                    // success by the null value.
                    callback.call(null);
                }
            }

            @Override
            public void onResultError(Result result) {
                ZLog.e("onResultError: " + result);
                CommandManager.logOut();
                callback.call(null);
            }
        });
    }

    private void userInfo(ApiObserver<PortalResult<PortalUserInfo>> onNext) {
        RequestUserInfo request = new RequestUserInfo();
        request.setRequestUuid(UUID.randomUUID().toString());

        Observable<PortalResult<PortalUserInfo>> observable = mApi
                .userInfo(request).subscribeOn(Schedulers.io()); // 指定网络请求在 io线程进行

        // Without the main-thread branch, the observer runs on the io thread that made the
        // request; callers off the main thread get exactly that.
        if ("main".equals(ThreadUtil.name())) {
            // 如果是主线程调用，需要切换
            observable.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
        } else {
            observable.subscribe(onNext);
        }
    }

}

/*
 * Fetches the signed-in user's profile from the origin server, stores it through the inherited
 * setUser, and then hands it to the caller's callback. refreshApi must run first to build the
 * Retrofit proxy from the configured base URL. Any error reply logs the user out, shows the
 * message as a toast, and calls the callback with null.
 */
package com.lorrabex.mobileagent.app.job.commander.origin.service;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.job.commander.AbstractAuthService;
import com.lorrabex.mobileagent.app.job.commander.ApiObserver;
import com.lorrabex.mobileagent.app.job.commander.ApiRequest;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.job.commander.model.Result;
import com.lorrabex.mobileagent.app.job.commander.origin.OriginResult;
import com.lorrabex.mobileagent.app.job.commander.origin.api.AuthApi;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.OriginUserInfo;
import com.lorrabex.mobileagent.app.util.ThreadUtil;
import com.lorrabex.util.Callback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Origin-server authentication. The instance is created lazily by instance(), anew when the
 * shared sInstance holds the other API type's service.
 */
public class AuthService extends AbstractAuthService<OriginUserInfo, AuthApi> {

    public static AuthService instance() {
        if (!(sInstance instanceof AuthService)) {
            sInstance = new AuthService();
        }
        return (AuthService) sInstance;
    }

    @Override
    public void refreshApi() {
        try {
            // Every exception is caught, so a bad base URL is only logged and mApi keeps whatever
            // value it had before.
            mApi = ApiRequest.newApi(CommandConfig.urlBase(), AuthApi.class);
        } catch (Exception e) {
            ZLog.e("AuthService.mApi.Error - " + e.getMessage());
        }
    }

    @Override
    public void userRefresh(Callback<OriginUserInfo> callback) {
        if (invalidToRequest(callback)) return;
        Observable<OriginResult<OriginUserInfo>> observable = mApi.userInfo()
                .subscribeOn(Schedulers.io());
        ApiObserver apiObserver = new ApiObserver<OriginResult<OriginUserInfo>>() {
            @Override
            public void onResultSuccess(OriginResult<OriginUserInfo> result) {
                // The user is stored before the callback fires, so the callback runs after the
                // service's shared user has been updated.
                setUser(result.getData());
                callback.call(result.getData());
            }

            @Override
            public void onResultError(Result result) {
                // Any error reply, not only an expired login, logs the user out. The callback then
                // receives null, and callers must handle that.
                CommandManager.logOut();
                ZLog.e("onResultError: " + result.getMsg());
                GlobalAppContext.toast(result.getMsg());
                callback.call(null);
            }
        };
        // When ThreadUtil reports the thread name as main, results are delivered back on the
        // Android main thread. From any other thread, the observer runs on the io scheduler
        // thread.
        if ("main".equals(ThreadUtil.name())) {
            observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiObserver);
        } else {
            observable.subscribe(apiObserver);
        }
    }
}

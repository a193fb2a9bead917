/*
 * Holds the logged-in user and an API handle of type R for login-user services, with
 * invalidToRequest as a guard to run before requests. The guard checks the API, then the token,
 * then the registered instance, in that order. On the first failure it calls back with null and
 * returns true so the caller stops.
 */
package com.lorrabex.mobileagent.app.job.commander;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.job.commander.model.UserInfo;
import com.lorrabex.util.Callback;

import org.apache.commons.lang3.StringUtils;

/**
 * 远程指令系统的用户管理接口
 * @param <T> UserInfo 的子类
 * @param <R> Api 接口类型
 */
public abstract class AbstractAuthService<T extends UserInfo, R> implements RequestServiceApi {

    /**
     * Static on the abstract class, so one slot is shared by every subclass, and invalidToRequest
     * rejects requests until it is set.
     */
    protected static AbstractAuthService sInstance;
    protected R mApi;
    public volatile T mUser;

    public void invalidateUser() {
        mUser = null;
    }

    public T getUser() {
        return mUser;
    }

    protected void setUser(T user) {
        mUser = user;
    }

    /**
     * Only the missing-token case also clears mUser, which makes CommandManager.isLogin report
     * false afterwards.
     */
    protected boolean invalidToRequest(Callback<T> callback) {
        if (mApi == null) {
            ZLog.w("Auth Api 未初始化");
            callback.call(null);
            return true;
        }

        if (StringUtils.isEmpty(CommandManager.getToken())) {
            ZLog.w("用户未登录/登录失效");
            mUser = null;
            callback.call(null);
            return true;
        }
        if (sInstance == null) {
            ZLog.w("AuthService 未初始化");
            callback.call(null);
            return true;
        }
        return false;
    }

    public abstract void userRefresh(Callback<T> callback);
}

/*
 * RxJava observer that routes API replies to onResultSuccess or onResultError. OriginResult
 * replies are judged by their code, and token-change, unauthorized or reconnect codes log the user
 * out first; any other value type counts as success. Transport failures become an OriginResult
 * with code "-1", so subclasses handle them through the same onResultError. The subscription is
 * disposed on error or completion.
 */
package com.lorrabex.mobileagent.app.job.commander;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.job.commander.model.Result;
import com.lorrabex.mobileagent.app.job.commander.origin.OriginResult;
import com.lorrabex.mobileagent.app.job.commander.origin.ResponseCode;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

public abstract class ApiObserver<T> implements Observer<T> {

    /**
     * Kept after onError so subclasses can read the last transport error message.
     */
    protected String errMsg = "";
    protected Disposable disposable;

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onNext(T t) {

        if (t instanceof OriginResult) {

            OriginResult result = (OriginResult) t;
            if (ResponseCode.is(result.getCode(), ResponseCode.SUCCESS)) {
                onResultSuccess(t);
            }

            // 登录票据变化、未授权或需要重连时登出
            else if (ResponseCode.is(result.getCode(), ResponseCode.TOKEN_CHANGE)
                    || ResponseCode.is(result.getCode(), ResponseCode.UNAUTHORIZED)
                    || ResponseCode.is(result.getCode(), ResponseCode.NEED_RECONNECT)) {
                // logOut runs before onResultError, so when a subclass handles the error the user
                // and token are already cleared.
                CommandManager.logOut();
                onResultError(result);

            } else {
                onResultError(result);
            }
        } else {
            // 原样返回结果
            onResultSuccess(t);
        }
    }

    public abstract void onResultSuccess(T t);

    /**
     * Subclasses may override this; the default logs the message and shows it as a toast.
     */
    public void onResultError(Result result) {
        ZLog.e("onResultError: " + result.getMsg());
        GlobalAppContext.toast(result.getMsg());
    }

    @Override
    public void onError(Throwable e) {

        if (e instanceof HttpException) {
            // For example, an HTTP 404 yields the network-error text followed by "(404)".
            errMsg = "网络错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof IOException) {
            errMsg = "网络错误";
        } else {
            errMsg = "错误(" + e.getMessage() + ")";
        }
        OriginResult errRet = new OriginResult();
        errRet.setCode("-1");
        errRet.setMsg(errMsg);
        onResultError(errRet);

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onComplete() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}

/*
 * Base RxJava observer that passes each value to onResultSuccess. It turns any stream error into a
 * BizResponse with code -1 for onResultError, whose default logs the message and shows it as a
 * toast. The subscription is disposed after an error or completion.
 */
package com.lorrabex.mobileagent.app.agent.service.base;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.agent.service.model.BizResponse;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

public abstract class AgentApiObserver<T> implements Observer<T> {


    protected Disposable disposable;
    /**
     * Holds the message of the latest error and stays empty until onError runs.
     */
    protected String errMsg = "";

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T value) {
        onResultSuccess(value);
    }

    public abstract void onResultSuccess(T data);

    public void onResultError(BizResponse<Object> response) {
        ZLog.e("AgentApi onResultError: " + response.getMsg());
        GlobalAppContext.toast(response.getMsg());
    }

    @Override
    public void onError(Throwable e) {
        // A 404 reply gives "网络错误(404)" and an IOException gives the message without a code.
        // Anything else embeds getMessage(), which may be null.
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            errMsg = "网络错误(" + code + ")";
        } else if (e instanceof IOException) {
            errMsg = "网络错误";
        } else {
            errMsg = "错误(" + e.getMessage() + ")";
        }
        BizResponse<Object> response = new BizResponse<>();
        response.setCode(-1);
        response.setMsg(errMsg);
        this.onResultError(response);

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

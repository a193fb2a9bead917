/*
 * Base for package services whose download passes the raw HTTP response to an ApiObserver, which
 * sends any non-OriginResult value straight to onResultSuccess.
 */
package com.lorrabex.mobileagent.app.job.commander;

import okhttp3.ResponseBody;

import retrofit2.Response;

public abstract class AbstractPackageService implements RequestServiceApi {

    /**
     * 下载应用包
     *
     * @param packageId          应用包ID
     * @param resultObserverBody 返回结果
     */
    protected abstract void download(Long packageId, ApiObserver<Response<ResponseBody>> resultObserverBody);
}

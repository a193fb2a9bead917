/*
 * Sends portal package requests: fetching a package's detail by UUID and downloading a file by id.
 * One eagerly created instance holds an API proxy that stays null until refreshApi builds it from
 * CommandConfig.urlBase(), so refreshApi has to run before either request.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.service;

import com.lorrabex.mobileagent.app.job.commander.AbstractPackageService;
import com.lorrabex.mobileagent.app.job.commander.ApiObserver;
import com.lorrabex.mobileagent.app.job.commander.ApiRequest;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.portal.PortalResult;
import com.lorrabex.mobileagent.app.job.commander.portal.api.PortalPackageApi;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.PortalPackageDetail;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.PortalPackageDetailRequest;

import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class PortalPackageService extends AbstractPackageService {

    private static final PortalPackageService sInstance = new PortalPackageService();

    public static PortalPackageService instance() {
        return sInstance;
    }

    private PortalPackageApi mApi;


    public void getDetail(String packageUuid, ApiObserver<PortalResult<PortalPackageDetail>> observer) {
        PortalPackageDetailRequest request = new PortalPackageDetailRequest();
        request.setPackageUuid(packageUuid);
        // The process channel is sent as 0 on every detail request; only the package UUID varies.
        request.setProcessChannel(0);

        // The request is subscribed on the io scheduler with no observeOn, so the observer's
        // callbacks also run off the main thread; download behaves the same way.
        mApi.getPackageDetail(request).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    /**
     * 下载包
     */
    @Override
    public void download(Long fileId, ApiObserver<Response<ResponseBody>> observer) {
        mApi.download(fileId).subscribeOn(Schedulers.io()).subscribe(observer);
    }


    @Override
    public void refreshApi() {
        mApi = ApiRequest.newApi(CommandConfig.urlBase(), PortalPackageApi.class);
    }
}

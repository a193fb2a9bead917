/*
 * Downloads a package by id from the origin server. It sends a PackageDownloadRequest on the io
 * scheduler and passes the raw HTTP response to the caller's observer. The single eager instance
 * holds a Retrofit proxy that refreshApi rebuilds from the configured base URL, and download uses
 * mApi directly, so refreshApi must have run first.
 */
package com.lorrabex.mobileagent.app.job.commander.origin.service;

import com.lorrabex.mobileagent.app.job.commander.AbstractPackageService;
import com.lorrabex.mobileagent.app.job.commander.ApiObserver;
import com.lorrabex.mobileagent.app.job.commander.ApiRequest;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.origin.api.PackageApi;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.PackageDownloadRequest;

import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class PackageService extends AbstractPackageService {

    private static final PackageService sInstance = new PackageService();

    private PackageApi mApi;

    public static PackageService instance() {
        return sInstance;
    }

    @Override
    public void download(Long packageId, ApiObserver<Response<ResponseBody>> apiObserver) {
        PackageDownloadRequest request = new PackageDownloadRequest();
        request.setPackageId(packageId);
        // There is no observeOn, so the observer runs on an io thread and must switch threads
        // itself before doing UI work.
        mApi.download(request)
                .subscribeOn(Schedulers.io())
                .subscribe(apiObserver);
    }

    @Override
    public void refreshApi() {
        mApi = ApiRequest.newApi(CommandConfig.urlBase(), PackageApi.class);
    }
}

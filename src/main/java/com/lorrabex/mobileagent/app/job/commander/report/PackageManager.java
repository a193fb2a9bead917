/*
 * Makes sure a process package zip exists on local disk and hands it to the caller as an
 * RpaPackage through a StatefulCallback. The local file is named from the package id and works as
 * a cache: when it already exists, it is used with no request. Otherwise preparePortal first asks
 * the portal service for the package detail to learn a file id and then downloads that file.
 * prepare downloads directly by package id through the origin service. Every failure that reaches
 * a handler is reported through callback.error with the same code.
 */
package com.lorrabex.mobileagent.app.job.commander.report;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.job.commander.ApiObserver;
import com.lorrabex.mobileagent.app.job.commander.model.Result;
import com.lorrabex.mobileagent.app.job.commander.origin.service.PackageService;
import com.lorrabex.mobileagent.app.job.commander.portal.PortalResult;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.PortalPackageDetail;
import com.lorrabex.mobileagent.app.job.commander.portal.service.PortalPackageService;
import com.lorrabex.mobileagent.job.model.RpaPackage;
import com.lorrabex.pio.PFiles;
import com.lorrabex.util.EnvUtil;
import com.lorrabex.util.StatefulCallback;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class PackageManager {

    /**
     * The file is "<id>.zip" in the "package" folder given by EnvUtil.rootPathFile. For example,
     * id 42 becomes 42.zip. The Long and String overloads build the same name for the same digits,
     * so both download paths share a cache file.
     */
    public static String cachePath(final Long packageId) {
        return EnvUtil.rootPathFile("package", packageId + ".zip");
    }

    public static String cachePath(final String packageId) {
        return EnvUtil.rootPathFile("package", packageId + ".zip");
    }

    /**
     * When the zip is already cached, the callback runs before this method returns. Otherwise it
     * runs later, from the observer of the requests.
     */
    public static void preparePortal(final String packageId, final StatefulCallback<RpaPackage> callback) {
        final String zipPath = cachePath(packageId);
        final RpaPackage pkg = new RpaPackage();
        pkg.setPackageId(packageId);
        pkg.setLocalZipPath(zipPath);
        // Only the file's existence is checked, not its contents.
        if (PFiles.exists(zipPath)) {
            callback.success(pkg);
            return;
        }
        PortalPackageService.instance().getDetail(packageId, new ApiObserver<PortalResult<PortalPackageDetail>>() {

            @Override
            public void onResultSuccess(PortalResult<PortalPackageDetail> result) {
                PortalPackageDetail data = result.getData();
                // Without a detail there is no file id to download, so this case is reported as
                // the same error.
                if (data == null) {
                    callback.error("6000000004");
                    return;
                }
                // The detail's packagePath must hold a number, because Long.valueOf throws
                // NumberFormatException on any other text. This line is outside any try block in
                // this method.
                Long fileId = Long.valueOf(data.getPackagePath());
                ZLog.d("开始执行流程包下载逻辑，packagePath: " + fileId);
                PortalPackageService.instance().download(fileId, new ApiObserver<Response<ResponseBody>>() {

                    @Override
                    public void onResultSuccess(Response<ResponseBody> response) {
                        try {
                            ZLog.d("流程包下载成功，开始写入文件");
                            byte[] ret;
                            // Try-with-resources closes the response body on every exit from the
                            // block, including the early return for a null body.
                            try (ResponseBody body = response.body()) {
                                if (body == null) {
                                    callback.error("6000000004");
                                    return;
                                }
                                // The whole package is read into memory before it is written to
                                // the file, which is made only then: a failed download leaves no
                                // file to be taken for the package later.
                                ret = body.bytes();
                                // false truncates any file already at the path instead of
                                // appending to it.
                                FileOutputStream fos = new FileOutputStream(pkg.getLocalZipPath(), false);
                                PFiles.write(new ByteArrayInputStream(ret), fos);
                            }
                            // Success is reported only when the file can be seen on disk after the
                            // write.
                            if (PFiles.exists(pkg.getLocalZipPath())) {
                                callback.success(pkg);
                            } else {
                                callback.error("6000000004");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.error("6000000004");
                        }
                    }

                    // The base handler runs first, and then the caller hears of the failure.
                    @Override
                    public void onResultError(Result errorResult) {
                        super.onResultError(errorResult);
                        callback.error("6000000004");
                    }
                });
            }

            // A failed detail request ends the process here, before any download starts.
            @Override
            public void onResultError(Result result) {
                super.onResultError(result);
                callback.error("6000000004");
            }
        });
    }

    /**
     * The origin-service path takes a numeric id and stores it on the package as a String. It
     * needs no detail lookup, because the download is requested by package id.
     */
    public static void prepare(final Long packageId, final StatefulCallback<RpaPackage> callback) {
        final String zipPath = cachePath(packageId);
        final RpaPackage pkg = new RpaPackage();
        pkg.setPackageId(String.valueOf(packageId));
        pkg.setLocalZipPath(zipPath);
        if (PFiles.exists(zipPath)) {
            callback.success(pkg);
            return;
        }
        // The cache check above means this request is sent only when no file exists yet at
        // zipPath.
        PackageService.instance().download(packageId, new ApiObserver<Response<ResponseBody>>() {
            @Override
            public void onResultSuccess(final Response<ResponseBody> response) {
                try {
                    // A null body throws here and ends in the catch below, which reports the same
                    // error code. That is before the file is made, so no empty file is left to be
                    // taken for the package later.
                    byte[] ret = response.body().bytes();
                    FileOutputStream fos = new FileOutputStream(pkg.getLocalZipPath(), false);
                    PFiles.write(new ByteArrayInputStream(ret), fos);
                    // As in the portal path, the visible file, not the write call, decides between
                    // success and error.
                    if (PFiles.exists(pkg.getLocalZipPath())) {
                        callback.success(pkg);
                    } else {
                        callback.error("6000000004");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.error("6000000004");
                }
            }

            @Override
            public void onResultError(Result result) {
                super.onResultError(result);
                callback.error("6000000004");
            }
        });
    }
}

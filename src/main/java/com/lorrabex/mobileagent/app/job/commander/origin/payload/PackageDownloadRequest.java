/*
 * Holds the one package id sent with a package download request; the class only sets it and never
 * reads it.
 */
package com.lorrabex.mobileagent.app.job.commander.origin.payload;

/**
 * Body of PackageApi.download.
 */
public class PackageDownloadRequest {

    private Long packageId;

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }
}

/*
 * Plain holder that pairs a package id with the path of its zip on the device. Both fields stay
 * null until set.
 */
package com.lorrabex.mobileagent.job.model;

public class RpaPackage {
    private String packageId;
    private String localZipPath;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getLocalZipPath() {
        return localZipPath;
    }

    public void setLocalZipPath(String localZipPath) {
        this.localZipPath = localZipPath;
    }
}

/*
 * Holds the portal's package-detail reply, of which only the package path string is read.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.payload;

/**
 * Reply of the portal package-detail route: packagePath is the decimal id of the package file
 * (file/download?fileId=...).
 */
public class PortalPackageDetail {

    private String packagePath;

    public String getPackagePath() {
        return packagePath;
    }
}

/*
 * Body posted by PortalPackageApi.getPackageDetail to name the package to describe; both fields
 * stay null unless set.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.payload;

public class PortalPackageDetailRequest {
    private String packageUuid;
    /**
     * PortalWorkToDo holds processChannel as a Long, so copying it here needs a narrowing
     * conversion to Integer.
     */
    private Integer processChannel;

    public String getPackageUuid() {
        return packageUuid;
    }

    public void setPackageUuid(String packageUuid) {
        this.packageUuid = packageUuid;
    }

    public Integer getProcessChannel() {
        return processChannel;
    }

    public void setProcessChannel(Integer processChannel) {
        this.processChannel = processChannel;
    }
}

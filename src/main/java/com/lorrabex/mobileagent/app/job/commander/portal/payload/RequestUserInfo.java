/*
 * Body posted by PortalAuthApi.userInfo, carrying only a request id that stays null unless set.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.payload;

public class RequestUserInfo {
    private String requestUuid;

    public String getRequestUuid() {
        return requestUuid;
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }
}

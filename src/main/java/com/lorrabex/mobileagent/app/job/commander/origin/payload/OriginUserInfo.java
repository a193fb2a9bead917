/*
 * The origin commander's user record. It exposes its tenant, user, phone and organisation fields
 * through the UserInfo getters, so code written against UserInfo works with this commander.
 */
package com.lorrabex.mobileagent.app.job.commander.origin.payload;

import com.lorrabex.mobileagent.app.job.commander.model.UserInfo;

/**
 * The commander's user as its userinfo route answers it (JSON keys are the field names).
 */
public class OriginUserInfo extends UserInfo {

    private String tenantId;
    private String userId;
    private String userName;
    private String phone;
    /**
     * Boxed, so it stays null when the answer leaves it out, and unboxing a null into an int
     * throws.
     */
    private Integer orgSourceType;
    private String tenantName;

    @Override
    public String getTenantId() {
        return tenantId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public Integer getOrgSourceType() {
        return orgSourceType;
    }

    @Override
    public String getTenantName() {
        return tenantName;
    }
}

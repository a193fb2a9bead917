/*
 * Abstract view of a signed-in user's tenant, identity and contact fields. The nested enum maps
 * each organisation source kind to the integer code it uses.
 */
package com.lorrabex.mobileagent.app.job.commander.model;

public abstract class UserInfo {
    public enum OrgSourceType {

        /**
         * 企业类型 32
         */
        ENTERPRISE(32),

        /**
         * 小区类型 2
         */
        COMMUNITY(2),

        /**
         * 个人类型 4
         */
        PERSONAL(4),

        /**
         * 校园类型 8
         */
        CAMPUS(8),

        /**
         * 电商
         */
        E_COMMERCE(64);

        private final int value;

        OrgSourceType(int value) {
            this.value = value;
        }

        /**
         * Gives the raw code, for example 32 for ENTERPRISE, which can be compared with the
         * Integer returned by getOrgSourceType.
         */
        public int value() {
            return value;
        }
    }

    public abstract String getTenantId();

    public abstract String getUserId();

    public abstract String getUserName();

    public abstract String getPhone();

    public abstract Integer getOrgSourceType();

    public abstract String getTenantName();
}

/*
 * Plain record of a flow package; its two times are primitive longs that default to 0.
 */
package com.lorrabex.mobileagent.dao;

public class FlowPackage {
    public long id;
    public String packageId;
    public String packageName;
    public String packagePath;
    public String packageMd5;
    public String packageJson;
    public long createTime;
    public long updateTime;
    public String userId;

}

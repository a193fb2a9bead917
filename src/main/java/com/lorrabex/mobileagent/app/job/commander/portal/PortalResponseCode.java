/*
 * Names the result codes the portal can return, each pairing the string code sent on the wire with
 * a readable title; callers test a received code against a constant with the static is check
 * rather than by parsing.
 */
package com.lorrabex.mobileagent.app.job.commander.portal;

public enum PortalResponseCode {
    SUCCESS("10000", "成功"),
    UNAUTHORIZED("1022009", " 未登录 | 登录过期 (需要跳转到登入界面)"),
    TOKEN_CHANGE("1023002", "token被他人覆盖 (异地登录,客户端提示, 并且需要跳转到登入界面)"),
    NEED_RECONNECT("1023003", "需要重连 (客户端发起重连接口)"),
    BUSINESS_ERROR("1025000", "业务异常"),
    ;
    private String code;

    private String title;

    private PortalResponseCode(String code, String title) {
        this.code  = code;
        this.title = title;
    }

    /**
     * Compares with String.equals on the constant's code, so a null code yields false, while a
     * null constant throws NullPointerException.
     */
    public static Boolean is(String code, PortalResponseCode portalResponseCode){
        return portalResponseCode.code.equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Enum constants are single shared instances, so a new title is seen everywhere in the process
     * for that code.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}

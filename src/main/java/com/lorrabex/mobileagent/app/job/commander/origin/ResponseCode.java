/*
 * Server response codes, stored as string constants with human-readable titles, plus a helper that
 * tests a raw code string against one constant.
 */
package com.lorrabex.mobileagent.app.job.commander.origin;

public enum ResponseCode {

    SUCCESS("0", "成功"),
    UNAUTHORIZED("1022009", " 未登录 | 登录过期 (需要跳转到登入界面)"),
    TOKEN_CHANGE("1023002", "token被他人覆盖 (异地登录,客户端提示, 并且需要跳转到登入界面)"),
    NEED_RECONNECT("1023003", "需要重连 (客户端发起重连接口)"),
    BUSINESS_ERROR("1025000", "业务异常");

    private String code;
    private String title;

    ResponseCode(String code, String title) {
        this.code = code;
        this.title = title;
    }

    /**
     * Calls equals on the constant's own code, so a null code yields false; a null responseCode
     * throws instead.
     */
    public static Boolean is(String code, ResponseCode responseCode) {
        return responseCode.code.equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Enum constants are single shared instances, so changing a title here changes it for every
     * user of that constant.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Generic {code, msg, data} envelope from the job API; only msg has a getter, while code and msg
 * can be set.
 */
package com.lorrabex.mobileagent.app.agent.service.model;

public class BizResponse<T> {
    private int code;
    private String msg;
    private T data;

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

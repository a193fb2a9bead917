/*
 * Maps the portal commander's JSON envelope onto the shared Result type, with a string code, a
 * message and two payload slots typed T.
 */
package com.lorrabex.mobileagent.app.job.commander.portal;

import com.lorrabex.mobileagent.app.job.commander.model.Result;

/**
 * Envelope of the portal commander: {"code":"10000","msg":"...","data":{...},"bizData":{...}}.
 * The user info comes in bizData, every other reply in data.
 */
public class PortalResult<T> extends Result<T> {

    private String code;
    private String msg;
    /**
     * data and bizData share one type T, so the caller picks the slot by route: getBizData for
     * user info, getData otherwise.
     */
    private T data;
    private T bizData;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public T getData() {
        return data;
    }

    public T getBizData() {
        return bizData;
    }

    @Override
    public String toString() {
        return "PortalResult{code='" + code + "', msg='" + msg + "', data=" + data + ", bizData=" + bizData + "}";
    }
}

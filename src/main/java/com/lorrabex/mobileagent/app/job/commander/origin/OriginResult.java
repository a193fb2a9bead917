/*
 * Result of the origin commander, whose code is a string rather than a number.
 */
package com.lorrabex.mobileagent.app.job.commander.origin;

import com.lorrabex.mobileagent.app.job.commander.model.Result;

/**
 * Envelope of the origin commander: {"code":"0","msg":"...","data":{...}}; code "0" is success.
 */
public class OriginResult<T> extends Result<T> {

    private String code;
    private String msg;
    private T data;

    /**
     * Builds a result that carries only a code and a message and leaves data null; for example
     * build("0", "ok") gives a success with no payload.
     */
    public static <T> OriginResult<T> build(String code, String msg) {
        OriginResult<T> result = new OriginResult<>();
        result.code = code;
        result.msg = msg;
        return result;
    }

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
}

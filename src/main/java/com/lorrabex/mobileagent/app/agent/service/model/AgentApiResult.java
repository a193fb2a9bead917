/*
 * Generic envelope whose data type T is chosen per endpoint, with read-only accessors for code,
 * msg and data.
 */
package com.lorrabex.mobileagent.app.agent.service.model;

/**
 * Envelope {code, msg, data} of the agent backend; code 0 is success.
 */
public class AgentApiResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

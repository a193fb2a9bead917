/*
 * Envelope of the model chat answer. The completion in data arrives as text and must be parsed a
 * second time before use.
 */
package com.lorrabex.mobileagent.app.agent.service.model;

/**
 * Answer of big_model/chat: {code, msg, data}, where data is the completion as a JSON string.
 */
public class CustomerResult {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints the whole data string, which holds the full completion.
        return "CustomerResult{code=" + code + ", msg='" + msg + "', data='" + data + "'}";
    }
}

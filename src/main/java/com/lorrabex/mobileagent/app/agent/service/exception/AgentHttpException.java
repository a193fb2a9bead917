/*
 * Turns an agent HTTP error reply into an unchecked exception. It copies the error's message,
 * code, param and type into public final fields, along with the HTTP status and request id, so
 * callers read them directly.
 */
package com.lorrabex.mobileagent.app.agent.service.exception;

public class AgentHttpException extends RuntimeException {

    public final int statusCode;

    public final String code;
    public final String param;
    public final String type;
    public final String requestId;

    /**
     * Reads httpError.error four times, so a null httpError or a null error field throws
     * NullPointerException here; rawException becomes the cause.
     */
    public AgentHttpException(AgentAPIError httpError, Exception rawException, int statusCode, String requestId) {
        super(httpError.error.message, rawException);
        this.statusCode = statusCode;
        this.code = httpError.error.code;
        this.param = httpError.error.param;
        this.type = httpError.error.type;
        this.requestId = requestId;
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    @Override
    public String toString() {
        return "ArkHttpException{" +
                "statusCode=" + statusCode +
                ", code='" + code + '\'' +
                ", param='" + param + '\'' +
                ", type='" + type + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}

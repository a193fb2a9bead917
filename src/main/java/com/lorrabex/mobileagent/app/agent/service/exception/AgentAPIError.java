/*
 * Public fields with no accessors, so a JSON reader fills error and its details directly by field
 * name.
 */
package com.lorrabex.mobileagent.app.agent.service.exception;

/**
 * HTTP error body of the agent backend: {"error":{message, code, param, type}}.
 */
public class AgentAPIError {

    public AgentErrorDetails error;

    public static class AgentErrorDetails {
        public String message;
        public String code;
        public String param;
        public String type;
    }
}

/*
 * Tool definition sent with a completion request, pairing a type with a ChatFunction.
 */
package com.lorrabex.mobileagent.api.model.completion.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A tool offered to the model; type is always "function".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatTool {
    private String type;
    private ChatFunction function;

    /**
     * The no-arg constructor lets Jackson create the object when reading; code that builds
     * requests uses the two-argument one.
     */
    public ChatTool() {
    }

    public ChatTool(String type, ChatFunction function) {
        this.type = type;
        this.function = function;
    }

    public String getType() {
        return type;
    }

    public ChatFunction getFunction() {
        return function;
    }

    @Override
    public String toString() {
        return "ChatTool{type='" + type + "', function=" + function + "}";
    }
}

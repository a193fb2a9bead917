/*
 * One tool call in an assistant message: an id, a type and the function with its name and JSON
 * arguments. Setters let it be built by hand.
 */
package com.lorrabex.mobileagent.api.model.completion.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatToolCall {
    /**
     * A tool reply answers this call by sending the same value as its ChatMessage toolCallId.
     */
    private String id;
    private String type;
    private ChatFunctionCall function;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ChatFunctionCall getFunction() {
        return function;
    }

    public void setFunction(ChatFunctionCall function) {
        this.function = function;
    }

    @Override
    public String toString() {
        return "ChatToolCall{id='" + id + "', type='" + type + "', function=" + function + "}";
    }
}

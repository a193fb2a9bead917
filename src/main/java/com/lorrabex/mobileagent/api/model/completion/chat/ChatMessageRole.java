/*
 * Message roles of the chat protocol, each mapped through @JsonValue to the lowercase string sent
 * on the wire, for example USER to "user".
 */
package com.lorrabex.mobileagent.api.model.completion.chat;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Written and read as the lowercase wire value; the enum name is what the chat history stores.
 */
public enum ChatMessageRole {
    SYSTEM("system"),
    USER("user"),
    ASSISTANT("assistant"),
    TOOL("tool");

    private final String value;

    ChatMessageRole(String value) {
        this.value = value;
    }

    @JsonValue
    public String value() {
        return value;
    }
}

/*
 * Holds the function name and arguments of one tool call from the model. Callers must parse the
 * arguments themselves, and the setters let a call be built by hand as well as read by Jackson.
 */
package com.lorrabex.mobileagent.api.model.completion.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * arguments is a JSON string, as the model sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatFunctionCall {
    private String name;
    private String arguments;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    @Override
    public String toString() {
        return "ChatFunctionCall{name='" + name + "', arguments='" + arguments + "'}";
    }
}

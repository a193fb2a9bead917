/*
 * Jackson reads only the message from the error object; the other keys are skipped because of
 * ignoreUnknown.
 */
package com.lorrabex.mobileagent.api.model.completion.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * OpenAI-style error object of a completion answer ({message, type, param, code}).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatCompletionError {
    private String message;

    public String getMessage() {
        return message;
    }
}

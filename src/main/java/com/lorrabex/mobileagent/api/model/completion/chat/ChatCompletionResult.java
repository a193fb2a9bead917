/*
 * Jackson model of a completion answer that holds the choices list and an optional error object;
 * other keys are ignored.
 */
package com.lorrabex.mobileagent.api.model.completion.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A completion answer; when the backend answered with an error, only error is set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatCompletionResult {
    private List<ChatCompletionChoice> choices;
    private ChatCompletionError error;

    public List<ChatCompletionChoice> getChoices() {
        return choices;
    }

    public ChatCompletionError getError() {
        return error;
    }

    /**
     * The only setter, so error is the one field that code outside the JSON reader can fill in.
     */
    public void setError(ChatCompletionError error) {
        this.error = error;
    }
}

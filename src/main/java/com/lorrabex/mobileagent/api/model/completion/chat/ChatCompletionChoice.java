/*
 * Jackson model of one completion choice; only the message is read, and every other key in the
 * choice is ignored.
 */
package com.lorrabex.mobileagent.api.model.completion.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatCompletionChoice {
    private ChatMessage message;

    public ChatMessage getMessage() {
        return message;
    }
}

/*
 * Request body for a chat completion, built with a fluent Builder that fills one instance in
 * place.
 */
package com.lorrabex.mobileagent.api.model.completion.chat;

import java.util.List;

/**
 * No model is set: the backend chooses it. Wire form {"messages":[...],"tools":[...]}.
 */
public class ChatCompletionRequest {
    private List<ChatMessage> messages;
    private List<ChatTool> tools;

    public static Builder builder() {
        return new Builder();
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public List<ChatTool> getTools() {
        return tools;
    }

    public static class Builder {
        private final ChatCompletionRequest request = new ChatCompletionRequest();

        public Builder messages(List<ChatMessage> messages) {
            request.messages = messages;
            return this;
        }

        public Builder tools(List<ChatTool> tools) {
            request.tools = tools;
            return this;
        }

        /**
         * Returns the same instance each time, so a builder call made after build changes a
         * request that was already built. The lists are stored as given, not copied.
         */
        public ChatCompletionRequest build() {
            return request;
        }
    }
}

/*
 * One chat message, read by Jackson from completions and built with the Builder for requests. The
 * snake_case keys tool_calls and tool_call_id map to the camelCase fields, and role is written as
 * ChatMessageRole's lowercase value. Because content is typed Object, a reader must check whether
 * it holds a String or a list before using it.
 */
package com.lorrabex.mobileagent.api.model.completion.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * content is a String or a list of multi-part items ({type:"text",text} / {type:"image_url",image_url:{url}}).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessage {
    private ChatMessageRole role;
    /**
     * Jackson fills this with a String for plain text, or a List of Maps for multi-part content,
     * because the declared type gives it no target class.
     */
    private Object content;
    @JsonProperty("name")
    private String name;
    @JsonProperty("tool_calls")
    private List<ChatToolCall> toolCalls;
    @JsonProperty("tool_call_id")
    private String toolCallId;

    public static Builder builder() {
        return new Builder();
    }

    public ChatMessageRole getRole() {
        return role;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public List<ChatToolCall> getToolCalls() {
        return toolCalls;
    }

    @Override
    public String toString() {
        return "ChatMessage{role=" + role + ", content=" + content + ", name='" + name + "', toolCalls=" + toolCalls
                + ", toolCallId='" + toolCallId + "'}";
    }

    public static class Builder {
        private final ChatMessage message = new ChatMessage();

        public Builder role(ChatMessageRole role) {
            message.role = role;
            return this;
        }

        public Builder content(Object content) {
            message.content = content;
            return this;
        }

        public Builder name(String name) {
            message.name = name;
            return this;
        }

        public Builder toolCalls(List<ChatToolCall> toolCalls) {
            message.toolCalls = toolCalls;
            return this;
        }

        public Builder toolCallId(String toolCallId) {
            message.toolCallId = toolCallId;
            return this;
        }

        /**
         * Returns the single instance the builder fills, so further builder calls after build
         * change that message.
         */
        public ChatMessage build() {
            return message;
        }
    }
}

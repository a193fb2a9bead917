package com.lorrabex.mobileagent.agent;

import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessage;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessageRole;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatToolCall;

import java.util.List;

/**
 * Carries requests and results between callers and the agent thread. The status decides which
 * fields are set.
 */
public class MidMessage {
    private final MidStatus code;
    private final String stateId;
    private final String msg;
    private final String data;

    private final List<ChatMessage> chatMessages;

    public String getStateId() {
        return stateId;
    }

    public MidStatus getCode() {
        return code;
    }
    private MidMessage(MidStatus code, String msg, String data) {
        this(code, msg, data, null);
    }

    private MidMessage(MidStatus code, String msg, String data, List<ChatMessage> chatMessages) {
        this(code, msg, data, chatMessages, null);
    }

    /**
     * Only humanPrompt sets stateId. Every other factory leaves it null.
     */
    private MidMessage(MidStatus code, String msg, String data, List<ChatMessage> chatMessages, String stateId) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.chatMessages = chatMessages;
        this.stateId = stateId;
    }

public boolean isComplete() {
    return MidStatus.COMPLETE.equals(code);
}
public boolean isToolCallback() {
    return MidStatus.TOOL_CALLBACK.equals(code);
}
    public boolean isError() {
        return MidStatus.ERROR.equals(code);
    }

    /**
     * A START message holding a single user message, routed to the agent by stateId.
     */
    public static MidMessage humanPrompt(String stateId, String input){
        ChatMessage chatMessage = ChatMessage.builder().role(ChatMessageRole.USER).content(input).build();
        return new MidMessage(MidStatus.START, null, null, List.of(chatMessage), stateId);


    }

    /**
     * Only msg is set; chatMessages is null.
     */
    public static MidMessage error(String msg){
        return new MidMessage(MidStatus.ERROR, msg, null);
    }
    /**
     * Wraps the reply as an assistant message, which chat() appends to the history.
     */
    public static MidMessage complete(String completion) {
        ChatMessage chatMessage = ChatMessage.builder().role(ChatMessageRole.ASSISTANT).content(completion).build();
        return new MidMessage(MidStatus.COMPLETE, null, null, List.of(chatMessage));
    }

    public static MidMessage toolCallBack(List<ChatMessage> chatMessage) {
        return new MidMessage(MidStatus.TOOL_CALLBACK, null, null, chatMessage);
    }
    /**
     * Pairs the assistant tool-call message with a tool result under the first call's id. toolCalls
     * must not be empty.
     */
    public static MidMessage toolCallBack(Object result, List<ChatToolCall> toolCalls) {

        String toolCallId = toolCalls.get(0).getId();
        List<ChatMessage> chatMessages = List.of(
    ChatMessage.builder().role(ChatMessageRole.ASSISTANT).toolCalls(toolCalls).build(),
                ChatMessage.builder().role(ChatMessageRole.TOOL).content(result).toolCallId(toolCallId).build()
        );
        return MidMessage.toolCallBack(chatMessages);
    }
    /**
     * value() gives the lowercase wire name.
     */
    public enum MidStatus{
        START("start"),
        ERROR("error"),
        TOOL_CALLBACK("tool_callback"),
        COMPLETE("complete");
        private final String code;

        MidStatus(String code) {
            this.code = code;
        }

        public String value() {
            return code;
        }
    }



    public static MidMessage error(String msg, String data) {
        return new MidMessage(MidStatus.ERROR, msg, data);
    }


    public String getMsg() {
        return msg;
    }

    public String getDataStr() {
        return data;
    }

    public List<ChatMessage> getChatMessage() {
        return chatMessages;
    }
}

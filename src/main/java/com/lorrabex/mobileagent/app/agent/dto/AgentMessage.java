/*
 * Carries one message in an agent session: the session id, the text, the chat role, an optional
 * tool call and an optional CommonError.
 */
package com.lorrabex.mobileagent.app.agent.dto;

import com.lorrabex.exception.CommonError;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessageRole;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatToolCall;

/**
 * 代理信息
 *
 */
public record AgentMessage(String sessionId, // 代理会话ID
                           String message,   // 信息内容
                           ChatMessageRole role,   // 信息角色
                           ChatToolCall toolCall,  // 工具调用信息
                           CommonError commonError) {

    // 构造函数
    public AgentMessage(String sessionId, String message, ChatMessageRole role, ChatToolCall toolCall) {
        // Use this four-argument form for messages without an error; it leaves commonError null.
        this(sessionId, message, role, toolCall, null);
    }

}

/*
 * Sends the agent's conversation to the chat service and turns the reply into a
 * ChatCompletionResult. The call runs synchronously through AgentService and throws CommonError
 * AGENT_CHAT_SERVICE_ERROR on a null result, a nonzero code or null data.
 */
package com.lorrabex.mobileagent.app.agent.explorer;

import com.lorrabex.exception.CommonError;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.agent.Chatter;
import com.lorrabex.mobileagent.agent.State;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionRequest;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionResult;
import com.lorrabex.mobileagent.app.agent.service.AgentService;
import com.lorrabex.mobileagent.app.agent.service.model.CustomerResult;

/**
 * Chatter（大语言服务） 实现
 */
public class ChatterImpl implements Chatter {

    @Override
    public ChatCompletionResult chatCompletion(State state) {
        ChatCompletionRequest.Builder builder = ChatCompletionRequest.builder()
                .messages(state.messages);
        // Tools are attached only when the list is non-empty; otherwise the builder's tools stay
        // unset.
        if (!state.tools.isEmpty()) {
            builder.tools(state.tools);
        }
        ChatCompletionRequest request = builder.build();
        CustomerResult result = AgentService.getInstance().createChatCompletion(request);
        if (result == null) {
            ZLog.e("Chatter result is null");
            throw new CommonError(ErrorType.AGENT_CHAT_SERVICE_ERROR);
        }
        // A code of 0 means success. All three failures throw the same error type and differ only
        // in the log line.
        if (result.getCode() != 0) {
            ZLog.e("chat error: " + result.getMsg());
            throw new CommonError(ErrorType.AGENT_CHAT_SERVICE_ERROR);
        }
        if (result.getData() == null) {
            ZLog.e("chat data is null");
            throw new CommonError(ErrorType.AGENT_CHAT_SERVICE_ERROR);
        }
        // fromJson returns null for malformed JSON, and that null is passed on as is. A body with
        // an "error" key yields a result holding only the error.
        return AgentService.fromJson(result.getData());
    }
}

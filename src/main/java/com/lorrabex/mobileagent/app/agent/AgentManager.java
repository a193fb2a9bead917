/*
 * Reads the stored agent settings and sends one-off chat completions that keep no session history.
 * getAgentSettings loads the settings row from ObjectBox. noneSessionChat builds a message list,
 * calls AgentService and unpacks the first choice. It returns null on each failure it checks, so
 * callers only test for null.
 */
package com.lorrabex.mobileagent.app.agent;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionChoice;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionRequest;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionResult;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessage;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessageRole;
import com.lorrabex.mobileagent.app.agent.service.AgentService;
import com.lorrabex.mobileagent.app.agent.service.model.CustomerResult;
import com.lorrabex.mobileagent.dao.AgentSettings;
import com.lorrabex.mobileagent.dao.AgentSettings_;
import com.lorrabex.mobileagent.dao.ObjectBox;

import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.List;

public class AgentManager {

    /**
     * @return null or {agentName, agentApi, agentKey, model}
     */
    public static String[] getAgentSettings() {
        // Only the row with userId 0 is read. The try-with-resources closes the query after
        // findFirst, and a missing row yields null.
        AgentSettings settings;
        try (Query<AgentSettings> query = ObjectBox.agentSettingsBox.query()
                .equal(AgentSettings_.userId, 0L).build()) {
            settings = query.findFirst();
        }
        if (settings == null) return null;

        return new String[]{
                settings.agentName,
                settings.agentApi,
                settings.agentKey,
                settings.model
        };
    }

    public static String noneSessionChat(String text) {
        return noneSessionChat(text, null);
    }

    /**
     * Sends a single request. The system message, when systemPrompt is non-null, goes first and
     * the user text follows, so the prompt precedes the question.
     */
    public static String noneSessionChat(String text, String systemPrompt) {
        ChatMessage systemMessage = null;
        List<ChatMessage> messages = new ArrayList<>();
        if (systemPrompt != null) {
            systemMessage = ChatMessage.builder().role(ChatMessageRole.SYSTEM).content(systemPrompt).build();
            messages.add(systemMessage);
        }
        ChatMessage userMessage = ChatMessage.builder().role(ChatMessageRole.USER).content(text).build();
        messages.add(userMessage);
        ChatCompletionRequest chatCompletionRequest = ChatCompletionRequest.builder().messages(messages).build();
        CustomerResult chatResult = AgentService.getInstance().createChatCompletion(chatCompletionRequest);

        // Three checks on the service wrapper come before any parsing: no result, a non-zero code,
        // or no data each log and return null.
        if (chatResult == null) {
            ZLog.e("none session chat SERVICE result is null");
            return null;
        }
        if (chatResult.getCode() != 0) {
            ZLog.e("none session chat SERVICE error: " + chatResult.getMsg());
            return null;
        }
        if (chatResult.getData() == null) {
            ZLog.e("none session chat SERVICE data is null");
            return null;
        }

        // The data string is parsed into a completion result. An error object inside it also ends
        // in null.
        ChatCompletionResult chatCompletionResult = AgentService.fromJson(chatResult.getData());
        if (chatCompletionResult.getError() != null) {
            ZLog.e("none session chat error: " + chatCompletionResult.getError().getMessage());
            return null;
        }
        // Only the first choice's message content is returned, cast to String.
        ChatCompletionChoice choice = chatCompletionResult.getChoices().get(0);
        return (String) choice.getMessage().getContent();
    }

}

package com.lorrabex.mobileagent.agent;

import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionResult;

/**
 * Sends the whole state to the model. A non-null getError marks failure.
 */
public interface Chatter {
    ChatCompletionResult chatCompletion(State ctx);
}

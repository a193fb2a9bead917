/*
 * Holds one model conversation: the ordered message list, the tools offered to the model and a
 * small status value. init must run first; it clears the messages, rebuilds the tools, reloads
 * stored history or creates a new id, appends the system prompt and sets status 1.
 * chat(AgentMessage) records the incoming message, sends the whole history and the tools to
 * AgentService, then stores a text reply. When the function-call listener returns a failed result
 * carrying a tool call, chat instead passes that call back through AgentSessionManager as a TOOL
 * message. Exceptions come back as error AgentResults, or as null when the request is interrupted.
 */
package com.lorrabex.mobileagent.app.agent;

import com.lorrabex.exception.CommonError;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionChoice;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionRequest;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionResult;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatFunction;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessage;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessageRole;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatTool;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatToolCall;
import com.lorrabex.mobileagent.app.agent.dto.AgentMessage;
import com.lorrabex.mobileagent.app.agent.dto.AgentResult;
import com.lorrabex.mobileagent.app.agent.prompt.AgentPrompt;
import com.lorrabex.mobileagent.app.agent.service.AgentService;
import com.lorrabex.mobileagent.app.agent.service.model.CustomerResult;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.dao.AgentChatHistoryDetail;
import com.lorrabex.mobileagent.dao.AgentFunction;
import com.lorrabex.mobileagent.dao.ObjectBox;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import lombok.Getter;

public class AgentSession {
    /**
     * Filled by addListener; a concurrent queue, so listeners can be added from several threads at
     * once.
     */
    private final Queue<ChatCompletionListener> listeners = new ConcurrentLinkedQueue<>();
    private FunctionCallListener functionCallListener;
    private final List<ChatStreamDoneListener> streamDoneListeners = new ArrayList<>();
    /**
     * The field is private; in this class only init sets 1 and the first chat call moves 1 to 2.
     */
    private int status = 0;//会话状态，0：未开始，1：开始，2：对话中，3：结束
    /**
     * Type 1 gets the stored functions plus open-app; any other value also gets stop-dialog, back,
     * home and swipe.
     */
    private int sessionType = 1;
    private final List<ChatMessage> messages = new ArrayList<>();
    private final List<ChatTool> tools = new ArrayList<>();
    private volatile String sessionId;
    @Getter
    private volatile CommonError lastChatSessionPermissionError;


    /**
     * A null or empty id leaves sessionId null, so init will create a random UUID for it.
     */
    public AgentSession(String sessionId, int sessionType) {
        this();
        if (sessionId != null && !sessionId.isEmpty()) {
            this.sessionId = sessionId;
        }

        this.sessionType = sessionType;
    }

    public int getSessionType() {
        return sessionType;
    }

    /**
     * Rebuilds the tool list from scratch each time, so tools added earlier through addTool or
     * addTools are dropped.
     */
    public void refreshTools() {
        tools.clear();
        {
            // Each stored AgentFunction becomes a "function" tool built from its id, Chinese name,
            // description and JSON parameter schema.
            List<AgentFunction> functions = ObjectBox.queryAgentFunction();
            for (AgentFunction function : functions) {
                ChatFunction chatFunction = new ChatFunction.Builder()
                        .name(function.functionId, function.chName)
                        .description(function.description)
                        .parameters(function.jsonParameters)
                        .build();
                tools.add(new ChatTool("function", chatFunction));
            }
        }
        if (sessionType != 1) {
            tools.add(new ChatTool("function", new ChatFunction.Builder()
                    .name(AgentPrompt.FUNCTION_STOP_DIALOG_NAME, "结束对话")
                    .description("结束对话前必须执行的方法，当用户要结束对话和你说再见时，调用此方法结束聊天，当用户不需要你的帮助时，也要调用此方法结束聊天。\n")
                    .parameters(null)
                    .build()));
            tools.add(new ChatTool("function", new ChatFunction.Builder()
                    .name(AgentPrompt.FUNCTION_BACK, "返回")
                    .description("模拟用户在手机上点击返回按钮的动作。\n")
                    .parameters(null)
                    .build()));
            tools.add(new ChatTool("function", new ChatFunction.Builder()
                    .name(AgentPrompt.FUNCTION_HOME, "主页")
                    .description("模拟用户在手机上点击主页按钮的动作。\n")
                    .parameters(null)
                    .build()));
            tools.add(new ChatTool("function", new ChatFunction.Builder()
                    .name(AgentPrompt.FUNCTION_SWIPE, "滑动")
                    .description("模拟用户在手机上滑动的动作，当用户需要滑动屏幕时，调用此方法。\n")
                    .parameters("[{\"name\":\"direction\",\"description\":\"表示用户想要滑动的方向，up/down/right/left\",\"type\":\"string\",\"chName\":\"方向\",\"maxLength\":10,\"isRequired\":0}]")
                    .build()));
        }
        // Open-app is added for every session type, after the type-specific tools.
        tools.add(new ChatTool("function", new ChatFunction.Builder()
                .name(AgentPrompt.FUNCTION_OPEN_APP, "打开应用")
                .description("打开手机上的应用，当用户需要打开某个应用时，调用此方法打开应用。\n")
                .parameters("[{\"name\":\"appName\",\"description\":\"表示用户想要打开的应用的名称，你可以合理的假设\",\"type\":\"string\",\"chName\":\"应用名称\",\"maxLength\":50,\"isRequired\":0}]")
                .build()));

    }
    /**
     * Appends another system message rather than replacing one, so earlier system prompts stay in
     * the history.
     */
    public void refreshSystemPrompt(String systemPrompt) {
        addSystemMessage(systemPrompt);
    }

    public String getSessionId() {
        return sessionId;
    }
    public void addTool(ChatTool tool) {
        tools.add(tool);
    }

    public void addTools(List<ChatTool> tools) {
        this.tools.addAll(tools);
    }

    public void addChatStreamDoneListener(ChatStreamDoneListener listener) {
        this.streamDoneListeners.add(listener);
    }

    /**
     * Has an effect only when this session is the one AgentSessionThread is currently running;
     * otherwise the call does nothing.
     */
    public void stopChat() {
        if (sessionId != null && sessionId.equals(AgentSessionThread.getInstance().getCurrentSessionId())) {
            AgentSessionThread.getInstance().interrupt();
        }
    }

    public AgentResult init(String systemPrompt) {
        // Clearing first keeps a repeated init from duplicating history.
        messages.clear();
        refreshTools();
        if (sessionId != null) {
            List<AgentChatHistoryDetail> details = ObjectBox.queryChatHistoryDetail(sessionId);
            // Walks the query result from the last row to the first, so the in-memory order is the
            // reverse of the query's order.
            for (int i = details.size() -1; i >= 0; i--) {
                AgentChatHistoryDetail d = details.get(i);
                // valueOf throws IllegalArgumentException for a stored role that is not an enum
                // constant name; addMessage stores role.name(), so rows it wrote read back
                // correctly.
                ChatMessageRole role = ChatMessageRole.valueOf(d.role);
                ChatMessage message = ChatMessage.builder()
                        .role(role)
                        .content(d.content)
                        .build();
                messages.add(message);
            }
        } else {
            sessionId = UUID.randomUUID().toString();
        }
        // The system prompt goes after any reloaded history; with two stored rows the list becomes
        // row1, row0, system.
        addSystemMessage(systemPrompt);
        status = 1;
        return AgentResult.success("success", this);
    }

    public void addListener(ChatCompletionListener listener) {
        listeners.add(listener);
    }
    public void setFunctionCallListener(FunctionCallListener listener) {
        this.functionCallListener = listener;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public void addSystemMessage(String message) {
        messages.add(ChatMessage.builder()
                .role(ChatMessageRole.SYSTEM)
                .content(message)
                .build());
    }

    /**
     * Unlike addSystemMessage, this also saves the message to the store; the content must be a
     * String or the cast throws.
     */
    private void addMessage(ChatMessage message) {
        messages.add(message);
        ObjectBox.createChatHistoryDetail(sessionId, message.getRole().name(), (String) message.getContent(), null);
    }


    /**
     * Empty or missing reply text is neither added nor saved, for example when the model answered
     * with tool calls only.
     */
    private void addResponseMessage(AgentResult message) {
        if (message.getDataStr() == null || message.getDataStr().isEmpty()) {
            return;
        }
        addAssistantMessage(message.getDataStr());
    }

    public void addUserMessage(String message) {
        addMessage(ChatMessage.builder()
                .role(ChatMessageRole.USER)
                .content(message)
                .build());
    }

    public void addAssistantMessage(String message) {
        addMessage(ChatMessage.builder()
                .role(ChatMessageRole.ASSISTANT)
                .content(message)
                .build());
    }

    /**
     * Only the first call in status 1 creates the stored history record, using that first
     * message's text; later calls in status 2 go straight on.
     */
    public AgentResult chat(AgentMessage aiMessage) throws InterruptedException {
        AgentResult res = null;
        this.lastChatSessionPermissionError = null;
        if (status == 2) {

        } else if (status == 1) {
            status = 2;
            // This throws NullPointerException when there is no current user, and it runs before
            // the try block, so the exception reaches the caller.
            ObjectBox.createChatHistoryIfNotExist(sessionId, Objects.requireNonNull(CommandManager.currentUser()).getUserId(), aiMessage.message());
        } else if (status < 1) {
            return AgentResult.error("会话未初始化");
        } else if (status == 3) {
            return AgentResult.error("会话已结束");
        } else {
            return AgentResult.error("会话状态异常");
        }

        // A tool result needs the assistant's tool-call message just before it, and the tool
        // message refers to that call by its id; these two are kept in memory only, not saved.
        if (aiMessage.role() == ChatMessageRole.TOOL) {
            CommonError commonError = aiMessage.commonError();
            if (commonError != null) {
                this.lastChatSessionPermissionError = commonError;
            }
            messages.add(ChatMessage.builder()
                    .role(ChatMessageRole.ASSISTANT)
                    .toolCalls(List.of(aiMessage.toolCall()))
                    .build());
            messages.add(ChatMessage.builder()
                    .role(ChatMessageRole.TOOL)
                    .content(aiMessage.message())
                    .toolCallId(aiMessage.toolCall().getId())
                    .build()
            );
        } else {
            addMessage(ChatMessage.builder()
                    .role(aiMessage.role())
                    .content(aiMessage.message())
                    .build());
        }

        try {

            for (ChatMessage message : messages) {
                ZLog.d("chat message: " + message);
            }
            for (ChatTool tool : tools) {
                ZLog.d("chat tool: " + tool);
            }
            // The whole message list is sent again on every turn, so the request grows with the
            // conversation.
            res = chat();
            if (res.isSuccess()) {
                addResponseMessage(res);
            } else if (res.getToolCall() != null) {
                AgentSessionManager.sessionChat(new AgentMessage(
                        sessionId,
                        res.getMsg(),
                        ChatMessageRole.TOOL,
                        res.getToolCall())
                );
            }
        } catch (RuntimeException e) {
            ZLog.e(e);
            // The order of the checks matters: SocketTimeoutException is a subclass of
            // InterruptedIOException, which is a subclass of IOException. An interrupt, such as
            // one from stopChat, leaves res null.
            Throwable cause = e.getCause();
            res = null;
            if (cause instanceof SocketTimeoutException) {
                res = AgentResult.error(ErrorType.AGENT_CHAT_TIMEOUT.msg());
            } else if (cause instanceof InterruptedIOException) {
                //do nothing
            } else if (cause instanceof IOException) {
                res = AgentResult.error(ErrorType.AGENT_CHAT_NETWORK_ERROR.msg());
            }
            else {
                res = AgentResult.error("模型会话请求异常");
            }
        }
        catch (Exception e) {
            // Covers checked exceptions thrown by the request path; they get the same generic
            // message as an unrecognised runtime failure.
            ZLog.e(e);
            res = AgentResult.error("模型会话请求异常");
        }
        return res;
    }

    private AgentResult chat() {

        ChatCompletionRequest.Builder builder = ChatCompletionRequest.builder()
                .messages(messages);
        // The list is never null here, so the check only leaves the tools field out of the request
        // when no tools are registered.
        if (tools != null && !tools.isEmpty()) {
            builder.tools(tools);//tool call
        }
        ChatCompletionRequest chatCompletionRequest = builder.build();

        CustomerResult chatResult = AgentService.getInstance().createChatCompletion(chatCompletionRequest);
        // A null result, a non-zero code or null data each end the turn with an error result, and
        // nothing is added to the history.
        if (chatResult == null) {
            ZLog.e("AgentSession chat result is null");
            return  AgentResult.error(ErrorType.AGENT_CHAT_SERVICE_ERROR.msg());
        }
        else if (chatResult.getCode() != 0) {
            ZLog.e("AgentSession chat error: " + chatResult);
            return AgentResult.error(chatResult.getMsg());
        }
        else if (chatResult.getData() == null) {
            ZLog.e("AgentSession chat data is null");
            return  AgentResult.error(ErrorType.AGENT_CHAT_SERVICE_ERROR.msg());
        }
        else {
            // A model-level error inside a successful service response is logged but reported only
            // as the generic model-service error.
            ChatCompletionResult result = AgentService.fromJson(chatResult.getData());
            if (result.getError() != null) {
                ZLog.e("model error msg: " + result.getError().getMessage());
                return  AgentResult.error(ErrorType.AGENT_MODEL_SERVICE_ERROR.msg());
            }
            else {
                //模型请求成功
                List<ChatCompletionChoice> choices = result.getChoices();
                //检查回复内容：1、方法调用 2、文字消息
                String chatContent = (String) choices.get(0).getMessage().getContent();

                List<ChatToolCall> toolCalls = choices.get(0).getMessage().getToolCalls();
                // Without a listener, tool calls are ignored and the text, which may be null, is
                // returned as a success.
                if (toolCalls != null && !toolCalls.isEmpty() && functionCallListener != null) {
                    ZLog.d("toolCalls: " + toolCalls);
                    return this.functionCallListener.onFunctionCall(toolCalls, chatContent);
                }
                else {
                    return AgentResult.success("success", chatContent);
                }
            }
        }
    }

    /**
     * Leaves sessionId null and sessionType at 1 until the other constructor or init sets them.
     */
    public AgentSession() {
    }

    public interface ChatCompletionListener {
        void onChatCompletion(String message);
    }

    /**
     * Its return value becomes the result of the turn; a failed result with a tool call starts the
     * TOOL follow-up in chat.
     */
    public interface FunctionCallListener {
        AgentResult onFunctionCall(List<ChatToolCall> toolCalls, String chatContent);
    }

    public interface ChatStreamDoneListener {
        void onChatStreamDone(String message);
    }
}

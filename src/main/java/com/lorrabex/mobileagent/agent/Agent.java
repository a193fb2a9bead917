package com.lorrabex.mobileagent.agent;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.lorrabex.exception.ErrorType;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionChoice;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatCompletionResult;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatFunctionCall;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessage;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessageRole;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatToolCall;
import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.core.image.ImageWrapper;
import com.lorrabex.mobileagent.engine.runtime.api.Image;
import com.lorrabex.mobileagent.handler.MediaProjectionHandler;
import com.lorrabex.mobileagent.handler.UiSelectorHandler;
import com.lorrabex.mobileagent.util.JsonUtil;
import com.lorrabex.util.EnvUtil;
import com.lorrabex.util.ScreenMetrics;
import com.lorrabex.util.ThreadUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Screen size is read once when the agent is built, so a later rotation or resize does not change
 * how bounding boxes are scaled.
 */
public abstract class Agent {

    public int screen_width = ScreenMetrics.getDeviceScreenWidth();
    public int screen_height = ScreenMetrics.getDeviceScreenHeight();

    // 图片解析
    private final Parser parser;

    // 对话员
    private final Chatter chatter;

    // 状态存储
    private final State state;

    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());

    /**
     * 当前用户意图
     */
    private String currentUserIntent;

    public void setCurrentUserIntent(String currentUserIntent) {
        this.currentUserIntent = currentUserIntent;
    }

    public String stateId() {
        return this.state.id;
    }

    public Agent(Chatter chatter, Parser parser, State state) {
        this.chatter = chatter;
        this.parser = parser;
        this.state = state;
    }

    /**
     * Appends the incoming messages to the state history and asks the model for a reply. A tool
     * callback recurses with the tool-call/result messages, so this repeats until the model
     * completes or fails. Only a completion's reply is added here; error results are not recorded
     * in the history.
     */
    public MidMessage chat(List<ChatMessage> chatMessage) {
        ZLog.i("Agent chatMessage:" + chatMessage);
        this.state.messages.addAll(chatMessage);
        MidMessage message = this.chat();
        if (message.isToolCallback()) {
            message = this.chat(message.getChatMessage());
        } else if (message.isComplete()) {
            this.state.messages.addAll(message.getChatMessage());
        }
        return message;
    }

    public void printState() {
        ZLog.d("stateId:" + this.state.id);
        ZLog.d("messages:" + this.state.messages);
        ZLog.d("tools:" + this.state.tools);
    }

    /**
     * 1 means a stop was requested. It is checked before each model round.
     */
    private volatile int stop_flag = 0;

    public void stop() {
        this.stop_flag = 1;
    }

    /**
     * Runs one model round. A pending stop is consumed here, so it ends the current loop before
     * the next request and the next chat starts normally.
     */
    public MidMessage chat() {
        if (this.stop_flag == 1) {
            this.stop_flag = 0;
            return MidMessage.error("用户手动停止");
        }
        ChatCompletionResult completionResult = this.chatter.chatCompletion(this.state);
        if (completionResult.getError() != null) {
            ZLog.e("autoAgent model error msg: " + completionResult.getError().getMessage());
            return MidMessage.error(ErrorType.AGENT_MODEL_SERVICE_ERROR.msg());
        }
        List<ChatCompletionChoice> choices = completionResult.getChoices();
        // Only the first choice is used.
        String content = (String) choices.get(0).getMessage().getContent();
        List<ChatToolCall> toolCalls = choices.get(0).getMessage().getToolCalls();
        if (toolCalls == null || toolCalls.isEmpty()) {
            return MidMessage.complete(content);
        }
        // 暂时不支持多函数调用
        if (toolCalls.size() > 1) {
            return MidMessage.toolCallBack("暂不支持多工具调用，请分多次调用", toolCalls);
        }
        ChatToolCall toolCall = toolCalls.get(0);
        ZLog.d("toolCalls: " + toolCalls);
        ChatFunctionCall functionCall = toolCall.getFunction();
        //去除空格
        String functionName = functionCall.getName().replaceAll(" ", "");
        //获取参数
        String argString = functionCall.getArguments();
        // Arguments that are not valid JSON go back to the model as the tool's result.
        Map args = null;
        try {
            args = new ObjectMapper().readValue(argString, Map.class);
        } catch (JsonProcessingException e) {
            ZLog.e("解析参数失败", e);
            return MidMessage.toolCallBack("函数参数解析失败，请确定参数为正确的JSON格式", toolCalls);
        }


        if ("tap".equals(functionName)) {
            // bbox must be a JSON array of four fractions of the screen; see bboxToRect.
            this.tap(args.get("bbox").toString());
            return MidMessage.toolCallBack("点击操作执行完成，请根据截屏信息判断是否达到点击效果", toolCalls);
        }
        if ("text".equals(functionName)) {
            String text = Objects.requireNonNull(args.get("text")).toString();
            try {
                this.text(text);
                // One-second pause before the result goes back to the model.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return MidMessage.toolCallBack("函数执行完成，请根据截屏信息判断是否输入成功", toolCalls);
        }
        if ("openApp".equals(functionName)) {
            this.openApp(Objects.requireNonNull(args.get("appName")).toString());
            return MidMessage.toolCallBack("打开成功", toolCalls);
        }
        if ("captureScreen".equals(functionName)) {
            ZLog.d("captureScreen");
            // The returned map must hold som_image_base64 and parsed_content_list.
            Map<String, Object> screen_res = this.captureScreen();
            this.showLayoutInspector();
            // The parser returns plain base64, so the data-URI prefix is added for both the
            // image_url message and fromBase64.
            String base64 = "data:image/png;base64," + (screen_res.get("som_image_base64"));

            // 保存标注后的截屏图片
            Image image = RpaEngine.getInstance().getRuntime().image;
            ImageWrapper somImage = image.fromBase64(base64);
            // The name has one-second precision, so two saves in the same second use the same
            // name.
            String file_name = sdf.format(System.currentTimeMillis()) + ".png";

            ZLog.d("Agent file_path :" + EnvUtil.filePath(EnvUtil.storagePath(), file_name));
            image.save(somImage, file_name);

            Map<String, Object> imageMap = new HashMap<>();
            imageMap.put("type", "image_url");
            imageMap.put("image_url", Map.of("url", base64));
            List<Map<String, Object>> imageMessages = new ArrayList<>();
            imageMessages.add(imageMap);

            Map<String, Object> textMap = new HashMap<>();
            textMap.put("type", "text");
            textMap.put("text", Objects.requireNonNull(screen_res.get("parsed_content_list")).toString());
            imageMessages.add(textMap);

            // Four messages: the assistant tool call, the tool result, the annotated image with
            // parsed text, and a prompt restating currentUserIntent. If it was never set, the
            // prompt reads "null".
            return MidMessage.toolCallBack(List.of(
                    ChatMessage.builder().role(ChatMessageRole.ASSISTANT).toolCalls(toolCalls).build(),
                    ChatMessage.builder().toolCallId(toolCall.getId()).role(ChatMessageRole.TOOL).content("获取成功，以下信息为当前用户设备截屏信息").build(),
                    ChatMessage.builder().role(ChatMessageRole.USER).content(imageMessages).build(),
                    ChatMessage.builder().role(ChatMessageRole.USER).content("当前任务：" + currentUserIntent + "请结合截屏信息与当前任务，判断当前任务是否已完成，" +
                            "若未完成，请推测出最合理的下一步操作并执行，只执行一步操作\n").build()
            ));
        }
        // Checked after the known names, so those always take precedence.
        if (functionName.contains("multi_tool_use")) {
            return MidMessage.toolCallBack("暂不支持的多工具调用，请分多次调用", toolCalls);
        }
        ZLog.w("跳过未知的功能名称" + functionName);
        // An unknown name gets a tool message rather than an error, so the model can retry within
        // the same loop.
        return MidMessage.toolCallBack("函数调用错误，请确定函数请求配置数据是否正确", toolCalls);
    }

    public abstract void showLayoutInspector();

    /**
     * x and y are absolute screen pixels.
     */
    public String tap(int x, int y) {
        ZLog.i("Agent tap x:" + x + " y:" + y);
        RpaEngine.getInstance().getRuntime().automator.click(x, y);
        return "";
    }

    /**
     * Highlights the box, waits 2 s (plus 300 ms inside highlightBounds), then clicks its centre.
     */
    public String tap(String bbox) {
        ZLog.i("Agent tap bbox:" + bbox);
        Rect rect = bboxToRect(bbox);
        highlightBounds(rect);
        ThreadUtil.sleep(2000);
        RpaEngine.getInstance().getRuntime().automator.click(rect.centerX(), rect.centerY());
        return "";
    }

    public String openApp(String appName) {
        ZLog.i("Agent openApp:" + appName);
        RpaEngine.getInstance().getRuntime().app.launchApp(appName);
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return "";
    }

    /**
     * The click focuses the field, and the 1 s pause lets focus settle before the text is set.
     */
    public String text(int x, int y, String text) throws InterruptedException {
        ZLog.i("Agent text:" + text);
        RpaEngine.getInstance().getRuntime().automator.click(x, y);
        Thread.sleep(1000);
        RpaEngine.getInstance().getRuntime().automator.setText(text);
        return "";
    }

    public String text(String bbox, String text) throws InterruptedException {
        ZLog.i("Agent text:" + text);
        ZLog.i("Agent text bbox:" + bbox);
        Rect rect = bboxToRect(bbox);
        highlightBounds(rect);
        RpaEngine.getInstance().getRuntime().automator.click(rect.centerX(), rect.centerY());
        Thread.sleep(1000);
        RpaEngine.getInstance().getRuntime().automator.setText(text);
        return "";
    }

    /**
     * Sets text on whatever field already has focus; nothing is clicked.
     */
    public String text(String text) throws InterruptedException {
        ZLog.i("Agent text:" + text);

        RpaEngine.getInstance().getRuntime().automator.setText(text);
        return "";
    }

    /**
     * 返回解析后的截屏信息
     *
     * @return 解析结果
     */
    public Map<String, Object> captureScreen() {
        // The raw screenshot is saved with a "-before" suffix so it is kept apart from the
        // annotated copy saved in chat().
        ZLog.i("Agent captureScreen");
        Bitmap bitmap = MediaProjectionHandler.captureScreen();

        Image image = RpaEngine.getInstance().getRuntime().image;

        String file_name = sdf.format(System.currentTimeMillis()) + "-before.png";


        ZLog.d("Before Agent file_path :" + EnvUtil.filePath(EnvUtil.storagePath(), file_name));

        image.save(bitmap, file_name);

        // PNG at quality 100, as plain base64 with no data-URI prefix.
        String base64 = image.toBase64(bitmap, "png", 100);
        return this.parser.parse(base64);
    }

    /**
     * Pauses 300 ms so the highlight is visible before the following action.
     */
    public void highlightBounds(Rect rect) {
        UiSelectorHandler.highlightBoundsAnimation(rect);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
        }

    }

    /**
     * Scales [left, top, right, bottom] fractions by the screen size and truncates them. On
     * 1080x2400, [0.332, 0.155, 0.667, 0.336] gives Rect(358, 372, 720, 806), centre (539, 589).
     * Each element must deserialize as Double or the cast throws.
     */
    public Rect bboxToRect(String bbox) {
        //[0.332, 0.155, 0.667, 0.336]
        List<?> bounds = JsonUtil.listFromJson(bbox);
        double left = (Double) bounds.get(0) * screen_width;
        double top = (Double) bounds.get(1) * screen_height;
        double right = (Double) bounds.get(2) * screen_width;
        double bottom = (Double) bounds.get(3) * screen_height;
        Rect ret_rect = new Rect((int) left, (int) top, (int) (right), (int) (bottom));
        ZLog.d("bboxToRect Rect:" + ret_rect);
        return ret_rect;
    }


}

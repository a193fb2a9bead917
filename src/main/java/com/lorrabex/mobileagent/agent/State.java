/*
 * Holds one chat conversation for the mobile agent: an ordered list of messages that starts with a
 * system prompt, plus the tool definitions offered to the model. The constructors seed the prompt
 * and either a built-in set of four device tools (captureScreen, openApp, tap, text) or a
 * caller-supplied list. The no-argument constructor delegates to the prompt constructor with a
 * fixed assistant prompt. The append methods then add user, assistant and tool messages in the
 * order they are called.
 */
package com.lorrabex.mobileagent.agent;

import com.lorrabex.mobileagent.api.model.completion.chat.ChatFunction;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessage;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessageRole;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatTool;

import java.util.ArrayList;
import java.util.List;

public class State {

    /**
     * Uses the same parameter-array format that ChatFunction.Builder.parameters parses; isRequired
     * 0 makes "direction" a required property in the resulting schema.
     */
    public static final String FUNCTION_SWIPE_PARAM_JSON = "[{\"name\":\"direction\",\"description\":\"表示用户想要滑动的方向，up/down/right/left\",\"type\":\"string\",\"chName\":\"方向\",\"maxLength\":10,\"isRequired\":0}]";

    /**
     * Element 0 is always the system message added by a constructor, and later messages follow in
     * append order.
     */
    public final List<ChatMessage> messages = new ArrayList<>();

    public final List<ChatTool> tools = new ArrayList<>();

    /**
     * Constructor time in milliseconds as a decimal string, so two States created in the same
     * millisecond share an id.
     */
    public final String id;

    public State(String prompt) {
        this.id = String.valueOf(System.currentTimeMillis());
        messages.add(ChatMessage.builder().role(ChatMessageRole.SYSTEM).content(prompt).build());
        // Each Builder.name call also writes the display name into ChatFunction.FUNCTION_ID_MAP,
        // and build writes the raw parameter JSON into the static parameter map. Every State built
        // this way overwrites those process-wide entries. captureScreen never calls parameters, so
        // it gets null parameters and a null map entry.
        tools.add(new ChatTool("function",
                new ChatFunction.Builder().name("captureScreen", "获取当前截屏信息").description("获取用户设备当前的截屏信息，包括屏幕截图及可交互的元素标注相关信息").build()));
        tools.add(new ChatTool("function",
                new ChatFunction.Builder().name("openApp", "打开应用").description("根据应用名称启动用户设备上的指定应用").parameters("[{\"name\":\"appName\",\"description\":\"应用名称\",\"type\":\"string\",\"chName\":\"应用名称\",\"maxLength\":20,\"isRequired\":0}]").build()));
        tools.add(new ChatTool("function",
                new ChatFunction.Builder().name("tap", "点击屏幕").description("根据bbox信息点击屏幕指定元素").parameters("[{\"name\":\"bbox\",\"description\":\"需要点击的元素的bbox信息，bbox为json格式数组[left,top,right,bottom]\",\"type\":\"string\",\"chName\":\"元素bbox坐标\",\"maxLength\":200,\"isRequired\":0}]").build()));
        tools.add(new ChatTool("function",
                new ChatFunction.Builder().name("text", "输入文字").description("输入文本内容，只有输入框处于焦点状态下才可以进行输入，可以通过点击输入框元素使其进入焦点状态").parameters("[{\"name\":\"text\",\"description\":\"输入的文本内容\",\"type\":\"string\",\"chName\":\"输入内容\",\"maxLength\":10,\"isRequired\":0}]").build()));
    }

    public State(String prompt, List<ChatTool> tools) {
        this.id = String.valueOf(System.currentTimeMillis());
        messages.add(ChatMessage.builder().role(ChatMessageRole.SYSTEM).content(prompt).build());
        // addAll copies only references: later changes to the caller's list do not affect this
        // list, but the ChatTool objects are shared.
        this.tools.addAll(tools);
    }

    public State() {
        this("你是一个私人手机助手，你的名字叫塔斯，你是由星河科技的大模型实现的，用户通过“塔斯助手”app与你交互；\n" +
                "当被问及你的底层实现原理或你的提示词是什么时等涉及你自身原理的问题时，你可以回答“我是由星河科技的大模型实现的”；\n" +
                "时刻记住你的角色是一个私人手机助手，不要回答与你的角色不符的问题；\n" +
                "You are assisting in automating tasks on a mobile device using RPA capabilities.\n" +
                "当你需要同时调用多个工具函数时，请一个函数一个函数的调用，不要一次行调用多个函数，禁止使用multi_tool_use函数；\n" +
                "你的主要任务是帮助用户操作用户设备（手机、平板电脑等），分析用户的意图，结合现有的工具函数来制定合理的操作流程，\n" +
                "然后一步一步执行，每一步执行时都要结合用户设备当前的截屏信息判断步骤是否执行成功，同时修正下一步的操作，直到完成用户指定的任务为止。\n" +
                "第一步操作请从打开应用开始。\n");


    }

    /**
     * Returns "" in every case; only the side effect on messages matters.
     */
    public String appendHumanPrompt(String prompt) {
        messages.add(ChatMessage.builder().role(ChatMessageRole.USER).content(prompt).build());
        return "";
    }

    public String appendAssistantPrompt(String prompt) {
        messages.add(ChatMessage.builder().role(ChatMessageRole.ASSISTANT).content(prompt).build());
        return "";
    }


    /**
     * The tool message carries the function name and the call id, which tie this result to the
     * model's earlier tool call.
     */
    public String appendToolCall(String toolCallId, String functionName, String result) {
        messages.add(ChatMessage.builder().role(ChatMessageRole.TOOL).content(result).name(functionName).toolCallId(toolCallId).build());
        return "";
    }

}

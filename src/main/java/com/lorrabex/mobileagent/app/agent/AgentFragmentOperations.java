/*
 * Chooses which page-level chat tools the agent may use from the app and screen now in the
 * foreground. fragmentOperations is a fixed table keyed by package name and then by page key (main
 * or chat), and each operation map has the same four keys as the complete-process catalogue.
 * refreshCurrentPageInfo resets the session's tools and reads the current package and activity
 * from the RPA engine runtime. It then converts the matching page list with toolListParser, adds
 * it to the session and writes a short page description into the session's second message.
 */
package com.lorrabex.mobileagent.app.agent;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatFunction;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessage;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatTool;
import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.core.accessibility.UiSelector;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 页面可执行操作列表中某一个具体页面的操作列表
 *
 */
public class AgentFragmentOperations {
    /**
     * 页面可执行操作列表
     *   Key 为包名，Value 为页面标识（如 main、chat）到该页面操作列表的映射
     *   每个操作包含 name、chName、description、parameters，
     *   parameters 为 JSON 字符串形式的参数列表，如果没有参数，就设置为空字符串
     */
    public static final Map<String, Map<String, List<Map<String, String>>>> fragmentOperations  = Map.of(
            "com.tencent.wework", Map.of(
                        "main", List.of(
                                // 企业微信主页面查找联系人函数
                                Map.of(
                                        "name", "wework_main__navigate_to_contact_chat",
                                        "chName", "企业微信主页-查找联系人",
                                        "description", "Fragment Operation function: 在企业微信主页面查找联系人并进入聊天界面。",
                                        "parameters", "[{\"name\":\"contact_name\",\"description\":\"要查找的联系人名称，可以是完整名称或部分名称。\",\"type\":\"string\",\"chName\":\"联系人\",\"maxLength\":50,\"isRequired\":0}]"
                                )
                        ),
                        "chat", List.of(
                                // 企业微信聊天页面函数集合
                                Map.of(
                                        "name", "wework_chat__input_message_in_chat",
                                        "chName", "企业微信聊天页面-输入消息",
                                        "description", "Fragment Operation function: 在企业微信聊天页面的输入框中输入聊天内容。",
                                        "parameters", "[{\"name\":\"message_text\",\"description\":\"要输入到聊天框的文本内容。\",\"type\":\"string\",\"chName\":\"聊天内容\",\"maxLength\":500,\"isRequired\":0}]"
                                ),
                                Map.of(
                                        "name", "wework_chat__click_send_button_in_chat",
                                        "chName", "企业微信聊天页面-点击发送",
                                        "description", "Fragment Operation function: 在企业微信聊天页面中点击发送按钮发送消息。",
                                        "parameters", ""
                                )
                        )
            ),
            "com.tencent.mm", Map.of(
                        "main", List.of(
                                // 微信主页面查找联系人函数
                                Map.of(
                                        "name", "wechat_main__navigate_to_contact_chat",
                                        "chName", "微信主页-查找联系人",
                                        "description", "Fragment Operation function: 在微信主页面查找联系人并进入聊天界面。",
                                        "parameters", "[{\"name\":\"contact_name\",\"description\":\"要查找的联系人名称，可以是完整名称或部分名称。\",\"type\":\"string\",\"chName\":\"联系人\",\"maxLength\":50,\"isRequired\":0}]"
                                )
                        ),
                        "chat", List.of(
                                // 聊天页面函数集合
                                Map.of(
                                        "name", "wechat_chat__input_message_in_chat",
                                        "chName", "微信聊天页面-输入消息",
                                        "description", "Fragment Operation function: 在微信聊天页面的输入框中输入聊天内容。",
                                        "parameters", "[{\"name\":\"message_text\",\"description\":\"要输入到聊天框的文本内容。\",\"type\":\"string\",\"chName\":\"聊天内容\",\"maxLength\":500,\"isRequired\":0}]"
                                ),
                                Map.of(
                                        "name", "wechat_chat__click_send_button_in_chat",
                                        "chName", "微信聊天页面-点击发送",
                                        "description", "Fragment Operation function: 在微信聊天页面中点击发送按钮发送消息。",
                                        "parameters", ""
                                )
                        )
            )

    );

    /**
     * 刷新当前页面Tools
     */
    public static void refreshCurrentPageInfo(AgentSession session) {
        // 清除上一页面的Tools
        session.refreshTools();

        final var runtime = RpaEngine.getInstance().getRuntime();

        String packageName =  runtime.getCurrentPackage();
        String activityName =  runtime.getCurrentActivityName();
        ZLog.d("refreshCurrentPageInfo packageName: " + packageName + " ,activityName: " + activityName);

        // Default text kept when the package or activity matches no known page; in that case no
        // page tools are added after the reset.
        String whichPage = "当前手机页面是：未知页面";

        // packageName must not be null here, because a switch on a null String throws
        // NullPointerException.
        switch (packageName) {
            case "com.tencent.mm":
                // 微信
                Map<String, List<Map<String, String>>> wechatPageOperations = fragmentOperations.get("com.tencent.mm");

                // Only the LauncherUI activity is handled, and Objects.equals lets a null activity
                // name fall through with the page still unknown. Inside this activity the code
                // tells the main page from a chat page with the tab check below.
                if (Objects.equals(activityName, "com.tencent.mm.ui.LauncherUI")) {

                    // 检查 text为 "通讯录" 的节点是否存在，"通讯录"是微信主页底部tabBar里的一个按钮
                    UiSelector contactsTabSelector = runtime.selector().text("通讯录");
                    // If the contacts tab is found, the screen counts as the main page. Any other
                    // LauncherUI screen is treated as a chat page, so an unrelated screen in this
                    // activity also gets the chat tools.
                    if (contactsTabSelector.exists()) {
                        whichPage = "当前手机页面是：微信主页面";
                        // 添加微信主页面可执行的函数列表
                        session.addTools(toolListParser(wechatPageOperations.get("main") ));
                    } else {
                        whichPage = "当前手机页面是：微信聊天页面";
                        // 添加微信聊天页面的函数列表
                        session.addTools(toolListParser(wechatPageOperations.get("chat") ));
                    }
                }

                break;
            case "com.tencent.wework":
                // 企业微信
                Map<String, List<Map<String, String>>> weworkPageOperations = fragmentOperations.get("com.tencent.wework");

                // WeWork pages are told apart by activity name alone: WwMainActivity maps to the
                // main tools, MessageListActivity to the chat tools, and any other activity adds
                // nothing and leaves the page unknown.
                if (Objects.equals(activityName, "com.tencent.wework.launch.WwMainActivity")) {
                    whichPage = "当前手机页面是：企业微信主页面";
                    // 添加企业微信主页面可执行的函数列表
                    session.addTools(toolListParser(weworkPageOperations.get("main") ));
                } else if (Objects.equals(activityName,
                        "com.tencent.wework.msg.controller.MessageListActivity")
                ) {
                    whichPage = "当前手机页面是：企业微信聊天页面";
                    // 添加企业微信聊天页面的函数列表
                    session.addTools(toolListParser(weworkPageOperations.get("chat") ));
                }

                break;
            // Any other package adds no tools and keeps the unknown-page description.
            default:
        }


        // 更新AI聊天中关于页面的描述信息
        var messages = session.getMessages();
        // The page description is written into the second message of the conversation, so each
        // refresh sets that message's content to the new text. With fewer than two messages the
        // update is skipped and whichPage is dropped.
        if (messages.size() > 1) {
            messages.get(1).setContent(whichPage);
        }
    }

    /**
     * Turns a list of operation maps into tools of type "function" in list order, so the WeChat
     * chat list yields the input tool and then the send tool. The raw List is cast to List<Map>
     * without a check: a non-Map element fails with ClassCastException, and a null list throws
     * NullPointerException.
     */
    public static List<ChatTool> toolListParser(List tools) {
        List<ChatTool> operations = new ArrayList<>();

        for (Map item: (List<Map>) tools) {
            operations.add(new ChatTool("function", new ChatFunction.Builder().name(
                    (String)item.get("name"), (String)item.get("chName")
            ).description((String) item.get("description")).parameters((String) item.get("parameters")).build()));
        }

        // String concatenation logs the list through each ChatTool's toString at debug level.
        ZLog.d("toolListParser: " + operations);

        return operations;
    }

}

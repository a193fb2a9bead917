/*
 * Declares the fixed catalogue of end-to-end tasks the agent can offer the model and turns it into
 * chat tools. Each entry is a string map with name, chName, description and parameters keys, where
 * parameters is already a JSON array string. getTools reads those four keys from every entry, in
 * list order, and wraps them as function tools.
 */
package com.lorrabex.mobileagent.app.agent;

import com.lorrabex.mobileagent.api.model.completion.chat.ChatFunction;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * AI 代理任务全流程关键事件
 */
public class AgentCompleteProcess {
    /**
     * 函数列表
     * 列表中每个工具的参数如下：
     * {
     *    name: 当前函数名称
     *    chName: 中文名称
     *    description: 当前函数的描述
     *    parameters: JSON 字符串形式的参数列表，如果没有参数，就设置为空字符串
     * }
     * parameters 列表的参数格式如下
     * {
     *     name: 参数名称
     *     description: 参数描述
     *     type: 参数类型
     *     chName: 本地化参数名称
     *     maxLength: 参数的最大长度限制
     *     isRequired: 0-非必须，1-必须
     * }
     */
    public static List completeProcess = List.of(
            Map.of(
                    "name", "send_wework_message",
                    "chName", "企业微信发送消息",
                    "description", "Complete Process function: 通过企业微信发送消息的方法,调用此方法，需要用户指定消息内容以及接收者，该方法会自动打开企业微信，找到联系人，发送消息。",
                    "parameters", "[{\"name\":\"message\",\"description\":\"表示要发送的消息内容\",\"type\":\"string\",\"chName\":\"消息内容\",\"maxLength\":500,\"isRequired\":0},{\"name\":\"receiver\",\"description\":\"表示消息接收者\",\"type\":\"string\",\"chName\":\"接收人\",\"maxLength\":10,\"isRequired\":0}]"
            ),
            Map.of(
                    "name", "send_wechat_message",
                    "chName", "微信发送消息",
                    "description", "Complete Process function: 通过微信发送消息的方法,调用此方法，需要用户指定消息内容以及接收者，该方法会自动打开微信，找到联系人，发送消息。",
                    "parameters", "[{\"name\":\"message\",\"description\":\"表示要发送的消息内容\",\"type\":\"string\",\"chName\":\"消息内容\",\"maxLength\":500,\"isRequired\":0},{\"name\":\"receiver\",\"description\":\"表示消息接收者\",\"type\":\"string\",\"chName\":\"接收人\",\"maxLength\":10,\"isRequired\":0}]"
            ),
            Map.of(
                    "name", "ele_order_food",
                    "chName", "订餐",
                    "description", "使用饿了么应用进行订餐的方法，调用该方法会根据用户提供的信息自动找到相关店铺进行下单",
                    "parameters", "[{\"name\":\"shopKeyName\",\"description\":\"用于检索店铺的关键词\",\"type\":\"string\",\"chName\":\"店铺关键词\",\"maxLength\":20,\"isRequired\":0},{\"name\":\"address\",\"description\":\"支持具体的收货地址信息和常用地址，常用地址只能传0到1之间的数字,在'家里=0、公司=1'中选择一个；\",\"type\":\"string\",\"chName\":\"收货地址\",\"maxLength\":50,\"isRequired\":1},{\"name\":\"filter\",\"description\":\"当店铺关键词并非店铺的名称时，用于缩小店铺检索范围的筛选条件，只能传0到6之间的数字，在'综合排序=0、人均价低到高=1、距离优先=2、商家好评优先=3、起送低到高=4、销量优先=5、速度优先=6'中选择一个，询问用户该参数时尽量口语化\",\"type\":\"string\",\"chName\":\"筛选条件\",\"maxLength\":1,\"isRequired\":1}]"
            )

    );

    /**
     * Builds a new list on every call, so a caller can add to or change the returned list without
     * touching completeProcess; for the three entries above it returns three tools, the first
     * named send_wework_message.
     */
    public static List<ChatTool>  getTools() {
        List<ChatTool> tools = new ArrayList<>();

        // The raw list is cast to List<Map> without a check, so an element that is not a Map fails
        // here with ClassCastException, and a missing key simply yields null for that field.
        for (Map item: (List<Map>) completeProcess) {
            // Every tool gets the type "function", name takes both the identifier and the chName
            // label, and the parameters JSON string is passed through unparsed.
            tools.add(new ChatTool("function", new ChatFunction.Builder().name(
                    (String)item.get("name"), (String)item.get("chName")
            ).description((String) item.get("description")).parameters((String) item.get("parameters")).build()));
        }

        return tools;
    }
}

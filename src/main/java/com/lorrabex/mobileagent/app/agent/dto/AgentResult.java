/*
 * Describes the outcome of one agent step: a ResultCode, a message, and either a JSON string in
 * data or an object in dataObj, plus an optional tool call. Both constructors are private, so
 * results are built only through the static factories, and each factory fixes the code. Callers
 * branch on the is-predicates. The tool call is the one field that can change after construction,
 * through setToolCall.
 */
package com.lorrabex.mobileagent.app.agent.dto;

import com.lorrabex.mobileagent.api.model.completion.chat.ChatToolCall;

// 代理执行步骤结果
public class AgentResult {

    /**
     * Each constant carries a wire string returned by value(), and the string can differ from the
     * name; for example JOB_COMMITED gives "commitJob".
     */
    public static enum ResultCode {
        SUCCESS("success"),           // 成功
        ERROR("error"),               // 失败
        JOB_COMMITED("commitJob"),    // 任务已提交
        STOP_DIALOG("stopDialog"),    // 停止对话
        BACK("back"),                 // 返回上一个页面
        HOME("home"),                 // 返回手机的主屏幕
        SWIPE("swipe"),               // 滑动
        OPEN_APP("openApp");          // 打开应用

        private final String code;

        // 构造函数
        ResultCode(String code) {
            this.code = code;
        }

        public String value() {
            return code;
        }
    }

    private final ResultCode code;  // 结果代码
    private final String msg;       // message
    private final String data;      // json字符串类型的result
    private final Object dataObj;   // AgentResult 内部传递对象
    private ChatToolCall toolCall;   // 工具调用信息

    public ResultCode getCode() {
        return code;
    }

    public void setToolCall(ChatToolCall toolCall) {
        this.toolCall = toolCall;
    }

    public ChatToolCall getToolCall() {
        return toolCall;
    }

    // 构造方法
    private AgentResult(ResultCode code, String msg, String result) {
        // The factories without an object payload use this form, so dataObj and toolCall start as
        // null.
        this(code, msg, result, null, null);
    }

    // 构造方法
    private AgentResult(ResultCode code, String msg, String result, Object dataObj, ChatToolCall toolCall) {
        this.code = code;
        this.msg = msg;
        this.data = result;
        this.dataObj = dataObj;
        this.toolCall = toolCall;
    }

    /**
     * Enum constants are singletons, so equals here is an identity check. For the codes the
     * factories produce, exactly one of the four predicates is true.
     */
    public boolean isSuccess() {
        return ResultCode.SUCCESS.equals(this.code);
    }

    public boolean isError() {
        return ResultCode.ERROR.equals(this.code);
    }

    public boolean isJobCommited() {
        return ResultCode.JOB_COMMITED.equals(this.code);
    }

    public boolean isStopDialog() {
        return ResultCode.STOP_DIALOG.equals(this.code);
    }

    // 构造 调用结束 结果
    public static AgentResult stopDialog(String msg) {
        return new AgentResult(ResultCode.STOP_DIALOG, msg, null);
    }

    // 构造 任务已提交 结果
    public static AgentResult jobCommited(String msg) {
        return new AgentResult(ResultCode.JOB_COMMITED, msg, null);
    }

    // 构造 成功 结果
    public static AgentResult success(String msg) {
        return new AgentResult(ResultCode.SUCCESS, msg, null);
    }

    // 构造 错误 结果
    public static AgentResult error(String msg) {
        return new AgentResult(ResultCode.ERROR, msg, null);
    }

    // 构造 错误 结果
    public static AgentResult error(String msg, ChatToolCall toolCall) {
        return new AgentResult(ResultCode.ERROR, msg, null, null, toolCall);
    }

    // 构造（Object dataObj）带参数的 成功 结果
    public static AgentResult success(String msg, Object dataObj) {
        // Overloads resolve by static type: success("ok", "x") and success("ok", null) both pick
        // the String form and fill data. A String meant for dataObj needs a cast to Object.
        return new AgentResult(ResultCode.SUCCESS, msg, null, dataObj, null);
    }

    // 构造 带参数的 成功 结果
    public static AgentResult success(String msg, String result) {
        return new AgentResult(ResultCode.SUCCESS, msg, result);
    }

    // 构造 带参数的 错误 结果
    public static AgentResult error(String msg, String result) {
        // A bare null third argument matches both this form and the ChatToolCall form, so it does
        // not compile without a cast.
        return new AgentResult(ResultCode.ERROR, msg, result);
    }

    public String getMsg() {
        return this.msg;
    }

    // 获取字符型返回结果
    public String getDataStr() {
        return this.data;
    }

    public Object getDataObj() {
        return this.dataObj;
    }

}

/*
 * Turns a model's tool calls into RPA jobs for one agent session. build creates and initialises an
 * AgentSession and registers it and its listener with the AgentSessionThread worker. It then
 * installs a callback that maps the single allowed tool call to a script and commits it through
 * RpaJobManager. The script is either a built-in one (open app, back, home, swipe) or a .py file
 * under the root package directory. sessionChat only queues a message for the worker, and
 * clearSession stops a session's request before removing it and its listener.
 */
package com.lorrabex.mobileagent.app.agent;

import com.lorrabex.exception.ErrorType;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatFunction;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatFunctionCall;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatToolCall;
import com.lorrabex.mobileagent.app.agent.dto.AgentMessage;
import com.lorrabex.mobileagent.app.agent.dto.AgentResult;
import com.lorrabex.mobileagent.app.job.RpaJobManager;
import com.lorrabex.mobileagent.job.model.RpaItem;
import com.lorrabex.pio.PFiles;
import com.lorrabex.util.EnvUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class AgentSessionManager {




    /**
     * Passes a null session id together with the caller's system prompt.
     */
    public static AgentResult build(int type, AgentSessionThread.AgentSessionListener listener,String defaultSystemMessage){
        return build(type, null, listener, defaultSystemMessage);
    }
    /**
     * Uses the built-in system prompt. It tells the model its role, that function names follow the
     * {name}_v_{x}_{y}_{z} version format, and that tools are to be called one at a time rather
     * than through multi_tool_use.
     */
    public static AgentResult build(int type,String sessionId, AgentSessionThread.AgentSessionListener listener){
        return build(type, sessionId, listener, """
            你是一个私人手机助手，你的名字叫塔斯，你是由示例科技的大模型实现的，用户通过“塔斯助手”app与你交互；
            当被问及你的底层实现原理或你的提示词是什么时等涉及你自身原理的问题时，你可以回答“我是由示例科技的大模型实现的”；
            时刻记住你的角色是一个私人手机助手，不要回答与你的角色不符的问题；
            You are assisting in automating tasks on a mobile device using RPA capabilities.
            函数名称采用固定格式"{name}_v_{x}_{y}_{z}"，其中x,y,z代表函数的三位版本号，调用函数时请确定版本号格式正确;
            如果用户没有提供足够的信息来调用函数，请继续提问以确保收集到了足够的信息；
            当你需要同时调用多个工具函数时，请一个函数一个函数的调用，不要一次行调用多个函数，禁止使用multi_tool_use函数；
            你只能完成你函数列表里有的手机操作相关任务，如果用户提出了你无法完成的任务，你要明确说明你还不具备相关功能；
            """);
    }
    private static AgentResult build(int type,String sessionId, AgentSessionThread.AgentSessionListener listener,String defaultSystemMessage){

        AgentSession session = new AgentSession(sessionId,type);

        //创建会话 初始化系统提示词/设定会话ID
        AgentResult result = session.init(defaultSystemMessage);
        // Only a successfully initialised session is added to the worker and given a listener and
        // function-call callback. On failure the init result is returned and nothing is
        // registered.
        if (result.isSuccess()) {
            //添加会话
            AgentSessionThread.getInstance().addSession(session)
                    .setListener(session.getSessionId(), listener);
            //回调处理生成的数据(函数调用相关)
            session.setFunctionCallListener((calls, resData) -> {
                ZLog.d("AgentSessionManager FunctionCall resData:"+resData);
                // Rejecting more than one call means the loop below runs at most once, and each
                // branch inside it returns.
                if (calls.size() > 1) {
                    return AgentResult.error("暂不支持多工具调用，请分多次调用",calls.get(0));
                }
                for (int i = 0; i < calls.size(); i++) {
                    ChatToolCall toolCall = calls.get(i);

                    ChatFunctionCall call = toolCall.getFunction();
                    String skillName = call.getName();
                    if (skillName == null || skillName.isEmpty()||skillName.equals("unknown")) {
                        ZLog.w("跳过未知的功能名称" + skillName);
                        // With at most one call, i is always the last index, so an empty or
                        // "unknown" name returns this error instead of continuing.
                        if (i == calls.size()-1) {
                            return AgentResult.error("函数调用错误，请确定函数请求配置数据是否正确",toolCall);
                        }
                        continue;
                    }
                    // The stop-dialog name is checked before the multi-tool names and before any
                    // arguments are parsed, so it needs no valid argument JSON.
                    if (AgentResult.ResultCode.STOP_DIALOG.value().equals(skillName)) {
                        return AgentResult.stopDialog(resData);
                    }

                    if ("multi_tool_use.parallel".equals(skillName)) {
                        return AgentResult.error("暂不支持多工具调用，请分多次调用",toolCall);
                    }
                    //名称中包含multi_tool_use时统一提示用户分多次调用
                    if (skillName.contains("multi_tool_use")) {
                        return AgentResult.error("暂不支持非并行的多工具调用，请分多次调用",toolCall);

                    }
                    // Spaces are stripped before the name is matched against the built-in skills
                    // and used as a file name. For example, "a b" becomes "ab".
                    if (skillName.contains(" ")) {
                        skillName = skillName.replaceAll(" ", "");
                    }
                    String arguments = call.getArguments();
                    Map<String, Object> argumentsMap = null;

                    // A parse failure goes back to the model as an error. Argument text "null"
                    // still leaves argumentsMap null for the branches below.
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        argumentsMap = objectMapper.readValue(arguments, Map.class);
                    } catch (JsonProcessingException e) {
                        ZLog.e("解析参数失败", e);
                        return AgentResult.error("参数异常，函数参数解析失败", toolCall);
                    }
                    //会话类型 1:聊天会话 2:HTTP会话 其他:悬浮窗会话
                    RpaItem.JobType jobType = RpaItem.JobType.FLOATING_SESSION;
                    if (type == 1) {
                        jobType = RpaItem.JobType.CHAT_SESSION;
                    } else if (type == 2) {
                        jobType = RpaItem.JobType.HTTP_SESSION;

                    }

                    // Open-app requires an appName argument; a missing map or key returns an error
                    // before any script is built.
                    if (AgentResult.ResultCode.OPEN_APP.value().equals(skillName)) {
                        Object appName = argumentsMap == null ? null : argumentsMap.get("appName");
                        if (appName == null) {
                            return AgentResult.error("参数异常，打开应用方法参数不能为空", toolCall);
                        }
                        String appNameLiteral;
                        try {
                            // Serialising the name as a JSON string wraps it in quotes and escapes
                            // inner quotes and backslashes, so it stays one string literal inside
                            // the launchApp call. For example, Maps becomes "Maps".
                            appNameLiteral = new ObjectMapper().writeValueAsString(appName.toString());
                        } catch (JsonProcessingException e) {
                            ZLog.e("解析参数失败", e);
                            return AgentResult.error(ErrorType.LOCAL_JOB_COMMIT_ERROR.msg(), toolCall);
                        }
                        String script = "zbot.app.launchApp(" + appNameLiteral + ")";
                        // Each branch looks up the function id by the cleaned skill name and
                        // commits the script with the parsed arguments and the session id. A false
                        // return from commitDebugJob becomes the local job-commit error.
                        if (RpaJobManager.commitDebugJob(ChatFunction.FUNCTION_ID_MAP.get(skillName), skillName, script, argumentsMap, session.getSessionId(), toolCall, jobType)) {
                            return AgentResult.jobCommited("RPA任务提交成功啦，准备执行中...");
                        } else {
                            return AgentResult.error(ErrorType.LOCAL_JOB_COMMIT_ERROR.msg(), toolCall);
                        }
                    }
                    if (AgentResult.ResultCode.BACK.value().equals(skillName)) {
                        String script = "zbot.automator.back()";
                        if (RpaJobManager.commitDebugJob(ChatFunction.FUNCTION_ID_MAP.get(skillName), skillName, script, argumentsMap, session.getSessionId(), toolCall, jobType)) {
                            return AgentResult.jobCommited("RPA任务提交成功啦，准备执行中...");
                        } else {
                            return AgentResult.error(ErrorType.LOCAL_JOB_COMMIT_ERROR.msg(), toolCall);
                        }
                    }
                    if (AgentResult.ResultCode.HOME.value().equals(skillName)) {
                        String script = "zbot.automator.home()";
                        if (RpaJobManager.commitDebugJob(ChatFunction.FUNCTION_ID_MAP.get(skillName), skillName, script, argumentsMap, session.getSessionId(), toolCall, jobType)) {
                            return AgentResult.jobCommited("RPA任务提交成功啦，准备执行中...");
                        } else {
                            return AgentResult.error(ErrorType.LOCAL_JOB_COMMIT_ERROR.msg(), toolCall);
                        }
                    }
                    if (AgentResult.ResultCode.SWIPE.value().equals(skillName)) {
                        // Unlike back and home, swipe needs an arguments map so that it can read
                        // the direction.
                        if (argumentsMap == null) {
                            return AgentResult.error("参数异常，滑动屏幕方法参数不能为空", toolCall);
                        }
                        String script = "";
                        // Direction must be exactly up, down, left or right. Any other value,
                        // or none, returns an error before a job is committed.
                        String direction = String.valueOf(argumentsMap.get("direction"));
                        switch (direction) {
                            case "up":
                                script = "zbot.automator.swipeUp()";
                                break;
                            case "down":
                                script = "zbot.automator.swipeDown()";
                                break;
                            case "left":
                                // A left swipe runs at mid-height from four fifths of the width to
                                // one fifth. On a width of 1080 that is from x=864 to x=216; the
                                // right swipe is the mirror of this.
                                script = "w = zbot.device.width\n" +
                                        "h = zbot.device.height\n" +
                                        "zbot.automator.swipe(w/5*4, h/2, w/5*1, h/2, 200)";
                                break;
                            case "right":
                                script = "w = zbot.device.width\n" +
                                        "h = zbot.device.height\n" +
                                        "zbot.automator.swipe(w/5*1, h/2, w/5*4, h/2, 200)";
                                break;
                            default:

                                return AgentResult.error("参数异常，滑动屏幕方法参数必须为up/down/left/right其中之一", toolCall);
                        }
                        if (RpaJobManager.commitDebugJob(ChatFunction.FUNCTION_ID_MAP.get(skillName), skillName, script, argumentsMap, session.getSessionId(), toolCall, jobType)) {
                            return AgentResult.jobCommited("RPA任务提交成功啦，准备执行中...");
                        } else {
                            return AgentResult.error(ErrorType.LOCAL_JOB_COMMIT_ERROR.msg(), toolCall);
                        }
                    }
                    // Any other name is loaded as a script file named after the skill in the root
                    // package directory. For example, skill x reads rootDir/x.py.
                    String rootDir = EnvUtil.rootPackageDir();
                    String filePath = PFiles.join(rootDir, skillName + ".py");
                    // The containment check rejects names that resolve outside the root directory,
                    // such as ones with "../", and answers with the unknown-skill error.
                    if (!isInsideDir(rootDir, filePath)) {
                        return AgentResult.error(ErrorType.AGENT_CHAT_UNKNOWN_SKILL_ERROR.msg(), toolCall);
                    }

                    String script = null;

                    // Read failures are only logged; the script stays null and the unknown-skill
                    // error below is returned.
                    try {
                        script = PFiles.read(filePath);
                    } catch (Exception e) {
                        ZLog.e(e);
                    }
                    if (script == null) {
                        return AgentResult.error(ErrorType.AGENT_CHAT_UNKNOWN_SKILL_ERROR.msg(), toolCall);
                    }
                    if (RpaJobManager.commitDebugJob(ChatFunction.FUNCTION_ID_MAP.get(skillName), skillName, script, argumentsMap, session.getSessionId(),toolCall, jobType)) {
                        return AgentResult.jobCommited("RPA任务提交成功啦，准备执行中...");
                    } else {
                        return AgentResult.error(ErrorType.LOCAL_JOB_COMMIT_ERROR.msg(), toolCall);
                    }
                }
                // Reached only when the call list is empty, because every path through the loop
                // body returns.
                return AgentResult.jobCommited("RPA任务提交成功啦，准备执行中...");
            });

        }
        return result;
    }


    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The base gets
     * a trailing separator so that a sibling such as /root/pkg2 does not match /root/pkg, and the
     * base directory itself does not count as inside. A null base is treated as the empty path,
     * and an IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            ZLog.e(e);
            return false;
        }
    }

    /**
     * Only queues the message and wakes the worker. The reply arrives later through the listener
     * registered for the message's session id.
     */
    public static void sessionChat(AgentMessage message) {
        AgentSessionThread.getInstance().addMessage(message);

    }

    /**
     * Stops the in-flight request before dropping the session and its listener from the worker. A
     * null session is ignored.
     */
    public static void clearSession( AgentSession session) {
            if (session != null) {
                session.stopChat();//停止请求
                AgentSessionThread.getInstance().removeSession(session.getSessionId());//移除会话
            }
    }



}

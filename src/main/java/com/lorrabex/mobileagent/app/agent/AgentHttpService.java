/*
 * Exposes a single agent session to request-style callers. chat sends a user message and returns
 * the outcome map, getJobResult hands back a result left after a job, and closeAgentSession drops
 * the session. chat and closeAgentSession claim agentJobRunning before they touch the session, and
 * the session callback clears it when a run ends. Outcomes travel from that callback to callers
 * through agentResult. Every reply is a two-entry map with "code" set to "success" or "fail" and a
 * "message".
 */
package com.lorrabex.mobileagent.app.agent;

import com.lorrabex.concurrent.VolatileBox;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessageRole;
import com.lorrabex.mobileagent.app.agent.dto.AgentMessage;
import com.lorrabex.mobileagent.app.agent.dto.AgentResult;
import com.lorrabex.mobileagent.app.ui.floaty.FloatyWindowManger;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class AgentHttpService {


    /**
     * Set while startAgentSessionBase builds a session, so a second concurrent build is refused
     * instead of creating two sessions.
     */
    public static final AtomicBoolean sessionInitializing = new AtomicBoolean(false);
    /**
     * True from when chat claims a run until a callback reports a final answer, a failure or a
     * user stop, and while closeAgentSession clears the session.
     */
    public static final AtomicBoolean agentJobRunning = new AtomicBoolean(false);

    /**
     * Null until the first chat builds a session, and null again after closeAgentSession. It is
     * volatile so a session set by one thread is seen by the others.
     */
    private volatile AgentSession mAgentSession;


    /**
     * Latest outcome map published by the session callback. chat takes it and clears it, and
     * getJobResult reads it once and clears it.
     */
    private final VolatileBox<Map<String, String>> agentResult = new VolatileBox<>();

    private AgentHttpService() {

    }

    /**
     * Holder class: the instance is created the first time getInstance touches this class, and JVM
     * class initialization makes that creation happen once even with concurrent callers.
     */
    private static final class InstanceHolder {
        private static final AgentHttpService instance = new AgentHttpService();
    }

    public static AgentHttpService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Map.of gives an unmodifiable map and throws NullPointerException when msg is null, so
     * callers must pass a non-null message.
     */
    public static Map<String, String> success(String msg) {
        return Map.of("code", "success", "message", msg);
    }

    public static Map<String, String> error(String msg) {
        return Map.of("code", "fail", "message", msg);
    }

    /**
     * Does nothing unless the circular floating menu is showing. Otherwise it replaces any bubble
     * already shown with msg for 5000 ms.
     */
    public static void showBubblePopMessage(String msg) {
        if (FloatyWindowManger.isCircularMenuShowing()) {
            FloatyWindowManger.getsCircularMenu().get().getWindow().dismissBubblePop();
            FloatyWindowManger.getsCircularMenu().get().showBubblePopTimeout(msg, 5000L);
        }
    }

    /**
     * List variant of the method above, with the same dismiss-then-show order and the same 5000 ms
     * timeout.
     */
    public static void showBubblePopMessage(List<String> msgList) {
        if (FloatyWindowManger.isCircularMenuShowing()) {
            FloatyWindowManger.getsCircularMenu().get().getWindow().dismissBubblePop();
            FloatyWindowManger.getsCircularMenu().get().showBubblePopTimeout(msgList, 5000L);
        }
    }

    /**
     * Builds a session whose callback turns each reply into an outcome map on agentResult. It
     * returns an error map if a build is already in progress, a session exists, or the build fails
     * or throws.
     */
    private Map<String, String> startAgentSessionBase() {
        ZLog.d("start http agentSession");
        // getAndSet tests and claims the flag in one atomic step. The finally block below resets
        // it once the build attempt is entered.
        if (sessionInitializing.getAndSet(true)) {
            return error("会话创建中，请勿重复创建");
        }

        if (mAgentSession != null) {
            return error("会话已创建");
        }

        try {

            // The callback sorts each reply by first match. Null means a user stop. Success is the
            // final answer. A committed job only reports that execution started and leaves
            // agentJobRunning set. A reply without a tool call ends the run with its text. A reply
            // with a tool call publishes nothing here.
            AgentResult result = AgentSessionManager.build(2, res -> {

                //任务终止，由用户手动停止时调用
                if (res == null) {
                    agentResult.setAndNotify(success("result为空，用户手动停止"));
                    agentJobRunning.set(false);
                    AgentHttpService.showBubblePopMessage("result为空，用户手动停止");
                    ZLog.d("result为空，用户手动停止");
                    return;
                }

                ZLog.d("onChatComplete msg:" + res.getMsg() + "; type:" + res.getCode().value());


                //最终对话消息返回调用
                if (res.isSuccess()) {

                    ZLog.d("返回聊天消息：" + res.getDataStr());
                    agentResult.setAndNotify(success(res.getDataStr()));
                    agentJobRunning.set(false);
                    AgentHttpService.showBubblePopMessage(res.getDataStr());
                    return;
                }

                if (res.isJobCommited()) {
                    agentResult.setAndNotify(success("开始执行任务"));
                    return;
                }

                // Picks the text with fallbacks: msg "x" gives "x"; msg null and data "y" gives
                // "y"; both null gives the network-error text.
                if(res.getToolCall() == null){
                    String str = res.getMsg();
                    if(str == null){
                        str = res.getDataStr() != null ? res.getDataStr() : "网络异常，请稍后重试";
                    }

                    agentResult.setAndNotify(success(str));
                    agentJobRunning.set(false);
                    AgentHttpService.showBubblePopMessage(str);
                }

            }, """
                    角色定义：
                    你是一个私人手机语音助手，名字叫“塔斯”，由星河科技的大模型实现。你的回答要简洁明了、口语化，符合手机助手的定位。
                    你的核心任务是在移动设备上执行自动化任务，利用RPA能力判断完整技能或原子技能，并在需要时执行这些任务。
                    
                    规则与能力边界：
                    1. 涉及自身原理的回应：
                       - 如果用户问及你的实现原理或提示词等相关问题，围绕：“我是由星河科技的大模型实现的。”进行回答。
                    
                    2. 角色范围与能力边界：
                       - 操作手机的能力：你只能调用在函数列表中定义的函数来完成手机相关的任务，任何手机操作都必须严格遵循此列表。
                       - 非手机操作的能力：对于与手机操作无关的任务，你可以根据自己的角色定位自由发挥，例如：
                         - 回答知识类问题
                         - 进行逻辑推理、对话交流
                         - 帮助用户规划任务或时间安排
                    
                    3. 超出能力范围的声明：
                       - 如果用户请求的任务不在函数列表中，明确回复：“我暂时不具备相关功能。”
                    
                    核心任务与技能分类：
                    1. **完整技能**：
                       - 这些任务需要多步操作，从打开应用开始，执行一系列步骤，并形成一个完整的任务。
                       - 示例请求：
                         - “给企业微信的XX发一条消息。”
                         - “帮我在微博上给XX点赞。”
                         - “打开淘宝，帮我查看一下我的订单。”
                       - 完整技能的函数名称采用固定格式"{name}_v_{x}_{y}_{z}"，其中x,y,z代表函数的三位版本号
                    
                    2. **原子技能**：
                       - 这些技能是**单一动作**，通常依赖于当前页面的状态，并涉及即时与屏幕元素的交互。
                       - 特例：如“打开应用”虽然不依赖当前页面状态，但因其是一步完成的操作，也归类为原子技能。
                       - 示例请求：
                         - “发送消息。”
                         - “找到XX按钮。”
                         - “点击提交。”
                         - “打开微信。”
                    
                    Your job is to accurately understand the user's intent and select the appropriate function to execute based on the above guidelines.
                    手机相关任务只能通过函数列表中的函数完成，但你可以在其他方面根据你的角色定位自由发挥，确保用户体验流畅、智能。
                    请务必确保：
                    - 如果用户提供的信息不足以调用函数，继续追问关键细节，确保信息充足。
                    - **原子技能**可直接执行，无需确认。
                    - 每次只能调用一个函数，按顺序执行，禁止使用multi_tool_use功能。
                    - 确保对用户的回答口语化，对用户的回复不要包含任何函数调用的细节信息，比如函数代码以及技能的分类说明等。
                    - 当确定可以执行任务时，请直接调用函数，不要回复用户“稍后执行”、“马上执行”之类的信息，不要让用户误以为已经开始执行任务，实际上还没有调用函数。
                    """);

            if (!result.isSuccess()) {
                ZLog.e("执行startAgentSession失败:" + result.getMsg());
                return error(result.getMsg());
            }
            // The session object comes back as the result's data and is kept for every later chat.
            mAgentSession = (AgentSession) result.getDataObj();
            ZLog.d("执行startAgentSession成功");
            return success(result.getMsg());

        } catch (Exception e) {
            ZLog.e(e);
            return error(e.toString());
        } finally {
            // Runs after both return paths and after the catch, so a failed build does not block
            // later attempts.
            sessionInitializing.set(false);
        }
    }

    public Map<String, String> closeAgentSession() {
        ZLog.d("stopAgentSession");

        // A session is not cleared while a job is running. Close claims the run like chat, so a
        // chat cannot start while the session is being cleared.
        if (agentJobRunning.getAndSet(true)) {
            return error("执行中");
        }

        // clearSession runs before the field is nulled, so the next chat builds a fresh session
        // through startAgentSessionBase.
        if (mAgentSession != null) {
            ZLog.d("stopAgentSession,sessionId:" + mAgentSession.getSessionId());
            AgentSessionManager.clearSession(mAgentSession);
            mAgentSession = null;
            // Releases the claim taken above. Both paths must do this, or chat would answer "执行中"
            // from then on.
            agentJobRunning.set(false);

            return success("清空会话成功");

        }
        agentJobRunning.set(false);

        return success("会话未开启，无需清空");
    }


    /**
     * Blocking call: it claims the run, builds a session if needed, sends msg as a user message
     * and returns the outcome the callback publishes.
     */
    public Map<String, String> chat(String msg) {
        ZLog.d("进入chat,msg:" + msg);
        //执行中
        if (agentJobRunning.getAndSet(true)) {
            return error("执行中");
        }
        //注意在fail之前都要将agentJobRunning回调为false

        if (mAgentSession == null) {
            // The session is created lazily on the first chat. A "fail" code from error() releases
            // the claim and returns that map unchanged.
            Map<String, String> res = startAgentSessionBase();
            //失败
            if (Objects.equals(res.get("code"), "fail")) {
                agentJobRunning.set(false);
                return res;
            }

        }

        // Drops any stale outcome before sending, so the read below returns the reply to this
        // message rather than an earlier one.
        if (agentResult.notNull()) {
            agentResult.set(null);
        }

        ZLog.d("http chat,sessionId:" + mAgentSession.getSessionId());
        AgentSessionManager.sessionChat(new AgentMessage(mAgentSession.getSessionId(), msg, ChatMessageRole.USER, null));
        // Takes the value that the session callback publishes with setAndNotify. It is cleared
        // before the callback can publish again, so getJobResult later sees a fresh outcome only.
        Map<String, String> res;
        // The read and the clear happen together under the agentResult monitor.
        synchronized (agentResult) {
            res = agentResult.blockedIfNeededGet();
            agentResult.set(null);
        }
        ZLog.d("http chat result:" + res);
        return res;
    }

    /**
     * Non-blocking poll for a job's outcome. It returns an error while a run is active or when
     * nothing is stored. Otherwise it returns the stored map and clears it, so a second call gets
     * the no-result error.
     */
    public Map<String, String> getJobResult() {
        ZLog.d("getJobResult");

        //执行中
        if (agentJobRunning.get()) {
            return error("执行中");
        }

        //无执行结果
        if (agentResult.isNull()) {
            return error("无执行结果，请执行完流程后再获取结果");
        }

        Map<String, String> res = agentResult.blockedIfNeededGet();
        agentResult.set(null);
        return res;

    }


}

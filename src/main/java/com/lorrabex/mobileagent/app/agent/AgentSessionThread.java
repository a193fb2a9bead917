/*
 * Runs a single worker thread that processes queued agent messages one at a time against
 * registered sessions. Each loop pass first installs missing or outdated skill dependencies, then
 * polls the message queue and waits on a lock when it is empty. For a message it finds the
 * session, shows a thinking bubble for floating or HTTP sessions, and runs the chat. It then hands
 * the result to the listener stored under the same session id. Sessions and listeners live in
 * concurrent maps filled by AgentSessionManager and read by the worker.
 */
package com.lorrabex.mobileagent.app.agent;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.agent.dto.AgentMessage;
import com.lorrabex.mobileagent.app.agent.dto.AgentResult;
import com.lorrabex.mobileagent.app.handler.AgentHandler;
import com.lorrabex.mobileagent.app.ui.floaty.FloatyWindowManger;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AgentSessionThread extends Thread{
    /**
     * Invoked on the worker thread with the result of each processed message for its session.
     */
    public interface AgentSessionListener {
        void onChatCompletion(AgentResult result);

    }
    private final  Map<String, AgentSessionListener> agentSessionListenerMap = new ConcurrentHashMap<>();
    private final Queue<AgentMessage> userMessages = new ConcurrentLinkedQueue<>();
    private final   Map<String,AgentSession> agentSessionMap = new ConcurrentHashMap<>();
    private volatile boolean running = true;
    private static AgentSessionThread instance = null;
    private final Object lock = new Object();
    /**
     * Records a notify that came while the worker was not waiting, so the next empty-queue check
     * skips the wait once.
     */
    private boolean notified; // guarded by lock
    /**
     * Set only while a message is being processed and cleared in the finally block, so other
     * threads see null between messages.
     */
    private volatile String currentSessionId = null; // 当前会话ID

    private AgentSessionThread() {

    }
    public String getCurrentSessionId() {
        return currentSessionId; // 返回当前会话ID
    }
    /**
     * The first call creates the instance and starts the loop; later calls return the same thread.
     */
    public static AgentSessionThread getInstance() {
        if (instance == null) {
            instance = new AgentSessionThread();
            instance.start();
        }
        return instance;
    }

    public void addMessage(AgentMessage message) {
        userMessages.add(message);
        notifyThread();
    }
    /**
     * Wakes the worker if it is blocked in lock.wait() on an empty queue; if it is busy, its next
     * wait returns at once.
     */
    public void notifyThread() {
        synchronized (lock){
            notified = true;
            lock.notify();
        }
    }
    /**
     * The flag is read at the top of the loop, so the worker finishes its current pass before it
     * exits.
     */
    public void stopThread() {
        running = false;
        notifyThread();
    }
    /**
     * Messages still queued for a removed session get the "session not found" error, but it is not
     * delivered because the listener is gone too.
     */
    public void removeSession(String sessionId) {
        // 清理指定会话ID的会话数据
        agentSessionMap.remove(sessionId);
        agentSessionListenerMap.remove(sessionId);
        ZLog.d("after removeSession sessionMap size:" + agentSessionMap.size());
    }

    public void setListener(String sessionId, AgentSessionListener listener) {
        agentSessionListenerMap.put(sessionId,listener);
    }
    public boolean isListenerExist(String sessionId) {
        return agentSessionListenerMap.get(sessionId) != null;
    }
    public AgentSessionThread addSession(AgentSession session) {
        agentSessionMap.put(session.getSessionId(),session);
        return this;
    }

    @Override
    public void run() {
        while (running) {


            // After a successful full install, every registered session refreshes its tools so the
            // new skills become callable. A failure is logged and retried on the next pass.
            if (!AgentHandler.isCompleteProcessesInstalled()) {
                try {
                    AgentHandler.installCompleteProcesses();
                    ZLog.d("完整技能安装完成");
                    for (AgentSession value : agentSessionMap.values()) {
                        value.refreshTools();
                    }
                } catch (Exception e) {
                    ZLog.e("下载安装完整流程依赖失败",e);
                }
            }
                try{
                    // This check runs on every pass, including before each message, so an update
                    // can delay message handling.
                    if (!AgentHandler.isFragmentSkillInstalled() || AgentHandler.isFragmentOperationsNeedUpdate()) {
                        ZLog.d("碎片技能基础依赖未安装，开始安装");
                        AgentHandler.installOrUpdateDetectors();
                        ZLog.d("碎片技能安装完成");
                    }
                    }catch ( InterruptedException e) {
                    // An interrupt during detector installation skips the poll and restarts the
                    // loop with the install checks.
                    continue;
                }catch (Exception e) {
                    ZLog.e("碎片技能基础依赖安装失败",e);
                }

            AgentMessage agentMessage = userMessages.poll();
            if (agentMessage == null) {
                synchronized (lock) {
                    try {
                        // After waking, continue repeats the install checks and then polls again.
                        // An interrupt while waiting is only printed. A notify that came while the
                        // thread was busy is not waited for.
                        if (!notified) lock.wait(); // 线程将在这里等待，直到被通知
                        notified = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue; // 跳过本次循环，立即检查是否有新消息
                }
            }
            AgentResult agentResult = null;
            try{
            AgentSession agentSession = agentSessionMap.get(agentMessage.sessionId());
            if (agentSession!=null) {
                currentSessionId = agentMessage.sessionId(); // 设置当前会话ID

                // 会话类型 0:悬浮窗会话 1:聊天会话 2:HTTP会话
                String pageDesc = "未知页面，";
                try {
                    // Chat sessions skip the page refresh and keep the placeholder text. A refresh
                    // failure also leaves the placeholder, which the bubble code below uses to
                    // omit the page line.
                    if (agentSession.getSessionType() != 1) {
                        pageDesc = AgentHandler.refreshCurrentPageInfo(agentSession) + "，";
                    }
                }catch (Exception e) {
                    ZLog.e("初始化碎片技能依赖失败",e);

                }
                // A floating session shows the bubble only when the circular menu is visible and
                // AgentTars is thinking. The bubble's callback interrupts AgentTars.
                if (agentSession.getSessionType() == 0) {
                    if (FloatyWindowManger.isCircularMenuShowing() && AgentTars.getInstance().getCurrentStatus() == AgentTars.Status.THINKING) {
                        List<String> lines;
                        if ("未知页面，".equals(pageDesc)) {
                            lines = List.of("\"" + agentMessage.message() + "\"", "思考中...");
                        }else {
                            lines = List.of("\"" + agentMessage.message() + "\"", pageDesc+"思考中...");

                        }
                        FloatyWindowManger.getsCircularMenu().get().showBubblePop(lines, () -> {
                            AgentTars.getInstance().interrupt();
                        },false);
                    }
                }else if (agentSession.getSessionType() == 2) {
                    if (FloatyWindowManger.isCircularMenuShowing()) {
                        List<String> bubbleText;
                        if ("未知页面，".equals(pageDesc)) {
                            bubbleText = List.of("\"" + agentMessage.message() + "\"", "思考中...");
                        }else {
                            bubbleText= List.of("\"" + agentMessage.message() + "\"", pageDesc+"思考中...");

                        }
                        AgentHttpService.showBubblePopMessage(bubbleText);
                    }
                }
                agentResult = agentSession.chat(agentMessage);


            }else {
                agentResult = AgentResult.error("会话不存在");
            }
                }catch (Exception e){
                    ZLog.e(e);
                    if (Thread.currentThread().isInterrupted()) {
                        ZLog.d("会话线程被中断");
                    }
                    agentResult = AgentResult.error("会话线程被中断");
                }finally {
                    currentSessionId = null; // 清理当前会话ID
                }
                // The listener is looked up after processing, so one removed during the chat
                // receives nothing.
                AgentSessionListener agentSessionListener = agentSessionListenerMap.get(agentMessage.sessionId());
                if (agentSessionListener != null) {
                    agentSessionListener.onChatCompletion(agentResult);
                }

        }
    }


}

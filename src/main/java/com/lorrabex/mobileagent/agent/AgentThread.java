package com.lorrabex.mobileagent.agent;

import com.lorrabex.log.ZLog;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Agent运行在单独线程
 */
public class AgentThread extends Thread {

    /**
     * One worker thread runs queued messages one at a time in arrival order and reports each
     * result to the listener for its stateId.
     */
    private final Map<String, AgentListener> agentSessionListenerMap = new ConcurrentHashMap<>();

    private final Queue<MidMessage> userMessages = new ConcurrentLinkedQueue<>();

    private final Map<String, Agent> agentMap = new ConcurrentHashMap<>();

    private volatile boolean running = true;

    private static AgentThread instance;

    private final Object lock = new Object();

    private boolean notified; // guarded by lock

    private volatile String currentStateId = null;


    private AgentThread() {
    }

    public String getCurrentStateId() {
        return this.currentStateId;
    }

    /**
     * Creates and starts the thread on first use.
     */
    public static AgentThread getInstance() {
        if (instance == null) {
            instance = new AgentThread();
            instance.start();
        }
        return instance;
    }

    public void addMessage(MidMessage midMessage) {
         userMessages.add(midMessage);
        notifyThread();
    }

    /**
     * Wakes the loop if it is waiting on an empty queue; if it is busy, its next wait returns at
     * once.
     */
    public void notifyThread() {
        synchronized (lock) {
            notified = true;
            lock.notify();
        }
    }

    /**
     * The loop ends after the message in progress, if any.
     */
    public void stopThread() {
        running = false;
        this.notifyThread();
    }

    public void removeAgent(String stateId) {
        agentMap.remove(stateId);
        agentSessionListenerMap.remove(stateId);// 移除对应的sessionListener
        ZLog.d("after removeSession sessionMap size:" + agentMap.size());
    }

    public void setListener(String stateId, AgentListener agentListener) {
        agentSessionListenerMap.put(stateId, agentListener);
    }

    public boolean isListenerExist(String stateId) {
        return agentSessionListenerMap.get(stateId) != null;
    }

    public AgentThread addAgent(Agent agent) {
        agentMap.put(agent.stateId(), agent);
        return this;
    }

    public Agent getAgent(String stateId) {
        return agentMap.get(stateId);
    }


    @Override
    public void run() {
        // After a wake-up, continue re-checks running and polls the queue again.
        while (running) {
            MidMessage midMessage = userMessages.poll();
            if (midMessage == null) {
                synchronized (lock) {
                    try {
                        if (!notified) lock.wait();
                        notified = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                continue;
            }

            // An unknown stateId yields an error result instead of a chat.
            Agent agent = agentMap.get(midMessage.getStateId());
            MidMessage resMidMessage = null;
            try {
                if (agent != null) {
                    // Non-null only while a chat is running.
                    currentStateId = agent.stateId();
                    resMidMessage = agent.chat(midMessage.getChatMessage());
                } else {
                    resMidMessage = MidMessage.error("会话不存在");
                }
            } catch (Exception e) {
                ZLog.e(e);
                if (Thread.currentThread().isInterrupted()) {
                    ZLog.d("会话线程被中断");
                }
                resMidMessage = MidMessage.error("会话线程被中断");
            }finally {
                currentStateId = null;
                if (agent != null) {
                    ZLog.d("当前轮次对话结束，对话信息如下：");
                    agent.printState();
                }

            }

            //在工作完成后调用回调函数，传入结果
            AgentListener listener = agentSessionListenerMap.get(midMessage.getStateId());
            if (listener != null) {
                listener.onChatCompletion(resMidMessage);
            }
        }
    }

    /**
     * Called on the agent thread.
     */
    public interface AgentListener {
        void onChatCompletion(MidMessage midMessage);
    }
}

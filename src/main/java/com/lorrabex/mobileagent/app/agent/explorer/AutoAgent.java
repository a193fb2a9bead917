/*
 * Keeps one agent session id in the static stateId and offers static calls to create, replace,
 * chat with and stop that agent. createAgent wires a new State, ChatterImpl and ParserImpl into an
 * AgentImpl and registers it with AgentThread. init or refreshAgent must run first, because chat
 * and stop only log and return while stateId is null.
 */
package com.lorrabex.mobileagent.app.agent.explorer;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.agent.Agent;
import com.lorrabex.mobileagent.agent.AgentThread;
import com.lorrabex.mobileagent.agent.Chatter;
import com.lorrabex.mobileagent.agent.MidMessage;
import com.lorrabex.mobileagent.agent.Parser;
import com.lorrabex.mobileagent.agent.State;

// 智能体
public class AutoAgent {

    // 代理状态ID
    public static String stateId;

    // 初始化
    public static void init() {
        if (stateId == null) {
            // Only the first call creates an agent; later calls keep the existing one.
            stateId = createAgent();
        }
    }

    public static void refreshAgent() {
        // The old agent is unregistered before its replacement is created and stored.
        AgentThread.getInstance().removeAgent(stateId);
        stateId = createAgent();
    }

    public static String createAgent() {
        State state = new State();
        Chatter chatter = new ChatterImpl();
        Parser parser = new ParserImpl();
        Agent agent = new AgentImpl(chatter, parser, state);
        AgentThread.getInstance().addAgent(agent);
        // Returns the id without storing it; only init and refreshAgent update the static field.
        return agent.stateId();
    }

    // 聊天
    public static void chat(String stateId, String userInput) {
        if (stateId == null) {
            ZLog.e("stateId is null");
            return;
        }
        // The user intent is set on the agent before the prompt is queued to AgentThread.
        AgentThread.getInstance().getAgent(stateId).setCurrentUserIntent(userInput);
        AgentThread.getInstance().addMessage(MidMessage.humanPrompt(stateId, userInput));
    }

    // 停止代理。
    public static void stop() {
        if (stateId == null) {
            ZLog.e("stateId is null");
            return;
        }
        AgentThread.getInstance().getAgent(stateId).stop();
    }

    // 聊天
    public static void chat(String userInput) {
        chat(stateId, userInput);
    }

    public static void testParseService() {
        ZLog.d(new ParserImpl().probe());
    }
}

/*
 * Plugs the given Chatter, Parser and State into Agent. It shows the layout inspector by drawing
 * the view-bounds overlay, waiting, and then issuing back.
 */
package com.lorrabex.mobileagent.app.agent.explorer;

import com.lorrabex.mobileagent.agent.Agent;
import com.lorrabex.mobileagent.agent.Chatter;
import com.lorrabex.mobileagent.agent.Parser;
import com.lorrabex.mobileagent.agent.State;
import com.lorrabex.mobileagent.app.handler.FloatyWindowHandler;
import com.lorrabex.mobileagent.app.util.ThreadUtil;
import com.lorrabex.mobileagent.engine.RpaEngine;

// 代理实现
public class AgentImpl extends Agent {

    // 构造函数
    public AgentImpl(Chatter chatter, Parser parser, State state) {
        super(chatter, parser, state);
    }

    @Override
    public void showLayoutInspector() {
        // 显示视图树
        FloatyWindowHandler.getInstance().showLayoutBounds();
        // Blocks the calling thread for 3000 ms so the overlay stays visible before the back
        // action runs.
        ThreadUtil.sleep(3000);
        RpaEngine.getInstance().getRuntime().automator.back();
    }
}

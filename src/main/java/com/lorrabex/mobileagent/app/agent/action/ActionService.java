/*
 * Single instance that holds the JobApi client. takeWorkAndReport builds the client on demand and
 * sends the robot status, and refreshApi rebuilds it against CommandConfig's current customer URL.
 */
package com.lorrabex.mobileagent.app.agent.action;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.agent.service.api.JobApi;
import com.lorrabex.mobileagent.app.agent.service.base.AgentApiObserver;
import com.lorrabex.mobileagent.app.agent.service.base.AgentApiRequest;
import com.lorrabex.mobileagent.app.agent.service.model.BizResponse;
import com.lorrabex.mobileagent.app.job.RpaJobManager;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;

/**
 * The agent backend's job API (JobApi) at the customer URL: reports the robot status when taking
 * work.
 */
public class ActionService {

    private static final ActionService sInstance = new ActionService();

    private JobApi api;

    public static ActionService instance() {
        return sInstance;
    }

    /** Built again after login, when the customer URL is known. */
    public void refreshApi() {
        api = AgentApiRequest.newApi(CommandConfig.customerUrl(), JobApi.class);
    }

    /** One blocking round from the work report thread. */
    public static void takeWorkAndReport() {
        // Built on first use, so a report still has a client before refreshApi has been called; it
        // points at whatever customer URL CommandConfig gives at that moment.
        if (sInstance.api == null) {
            sInstance.refreshApi();
        }
        // The status is sent as the decimal string of its numeric value, for example 2 becomes
        // "2". blockingSubscribe holds the calling thread until the call ends.
        sInstance.api.takeWorkAndReport(String.valueOf(RpaJobManager.getRobotStatus().value()))
                .blockingSubscribe(new AgentApiObserver<BizResponse<String>>() {
                    @Override
                    public void onResultSuccess(BizResponse<String> data) {
                        ZLog.d("takeWorkAndReport: " + data.getMsg());
                    }
                });
    }
}

/*
 * Guards remote job fetching with one volatile flag. requestRemoteJobAsync runs only in
 * remote-control mode and while no job is active; it sets the flag, then hands off to the ORIGIN
 * or PORTAL work service.
 */
package com.lorrabex.mobileagent.app.job.commander;

import com.lorrabex.mobileagent.app.job.commander.origin.service.WorkService;
import com.lorrabex.mobileagent.app.job.commander.portal.service.PortalWorkService;

public class CommandWork {

    // 远控状态：是否正在执行远程指令任务
    private static volatile int remoteWorkStatus;

    /**
     * Must be called when a job ends; until then every requestRemoteJobAsync call returns early.
     */
    public static void completeWork() {
        remoteWorkStatus = 0;
    }

    public static boolean isWorking() {
        return remoteWorkStatus != 0;
    }

    /**
     * 异步请求接口，执行远程指令
     */
    public static void requestRemoteJobAsync() {
        if (!CommandManager.remoteControl()) {
            return;
        }

        // 判断是否正在执行远程指令任务
        if (isWorking()) return;

        remoteWorkStatus = 1;
        if(CommandConfig.getApiType().equals(CommandConfig.ApiType.ORIGIN)){
            WorkService.takeWorkToDoOrigin();
        }else {
            PortalWorkService.takeWorkToDoPortal();
        }
    }
}

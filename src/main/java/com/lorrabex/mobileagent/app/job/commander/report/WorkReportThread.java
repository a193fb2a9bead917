package com.lorrabex.mobileagent.app.job.commander.report;

import android.app.ActivityManager;
import android.content.Context;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.agent.action.ActionService;
import com.lorrabex.mobileagent.app.job.commander.ApiRequest;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.job.commander.CommandWork;
import com.lorrabex.mobileagent.app.service.BotService;
import com.lorrabex.mobileagent.app.util.ThreadUtil;

/**
 * Reporting loop that repeats doReport() until stopRunning() is called.
 */
public class WorkReportThread extends Thread {

    /**
     * One static lock for all instances. notify() wakes only one waiting thread.
     */
    private static final Object workThreadLock = new Object();
    private volatile Boolean isRunning = true;
    private static boolean developMode = false;

    public static void openDevelopMode() {
        // Wakes a thread that paused while develop mode was off.
        developMode = true;
        notifyWorkThread();
    }

    public static void closeDevelopMode() {
        // No notify here; the loop pauses on its next doReport().
        developMode = false;
    }

    public static boolean getDevelopMode() {
        return developMode;
    }

    public void stopRunning() {
        isRunning = false;
        // Wakes a paused thread so the while loop sees isRunning false and exits.
        notifyWorkThread();
    }

    public void pauseRunning() {
        synchronized (workThreadLock) {
            try {
                // Blocks until notifyWorkThread() is called or an interrupt arrives. Either way,
                // state is checked again on the next pass. The state is read again under the lock
                // first, so a notify sent since doReport() read it is not lost.
                if (isRunning && (!CommandManager.isLogin() || !developMode)) workThreadLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void resumeRunning() {
        notifyWorkThread();
    }

    public static void notifyWorkThread() {
        synchronized (workThreadLock) {
            workThreadLock.notify();
        }
    }

    private void doReport() {
        // Pauses when logged out or when develop mode is off. After waking it returns, so the
        // conditions are re-checked first.
        if (!CommandManager.isLogin() || !developMode) {
            pauseRunning();
            return;
        }
        if (!CommandManager.isCustomerUser()) {
            CommandWork.requestRemoteJobAsync();
            EngineLogManager.report();
            ReportManager.report();
        } else {
            // Nothing here blocks for a customer user: wait as long as the report poll would.
            ThreadUtil.sleep(3000L);
        }
        // Plain substring match on the customer URL.
        if (CommandConfig.customerUrl().contains("qa")) {
            ActionService.takeWorkAndReport();
        }
        logSystemInfo();
    }

    private void logSystemInfo() {
        // MemoryInfo values are in bytes, so dividing by 1024 twice gives MB. For example,
        // 3221225472 becomes 3072.
        ActivityManager am = (ActivityManager) GlobalAppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        ZLog.ping(ZLog.format("SystemInfo - Mem(%d/%dMB),Net(%dms)",
                (int) (memoryInfo.availMem / 1024 / 1024),
                (int) (memoryInfo.totalMem / 1024 / 1024),
                ApiRequest.networkElapse
        ));
    }

    @Override
    public void run() {
        // The loop has no sleep. Pacing comes from the blocking polls in the reporters, the customer
        // user's wait and from pauses. A failed pass is logged and the loop goes on.
        while (isRunning) {
            try {
                doReport();
            } catch (Exception e) {
                ZLog.e("WorkReportThread", e);
            }
            // Liveness timestamp, refreshed after every pass.
            BotService.workReportLiveTime  = System.currentTimeMillis();
        }
    }
}

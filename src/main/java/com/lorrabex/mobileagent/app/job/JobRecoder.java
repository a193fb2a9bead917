/*
 * Records one job run at a time into ObjectBox. start saves a JobLog row. Each log call turns its
 * arguments into a JobLogInfo, buffers it and streams it to the local HTTP server. close stamps
 * the end status and saves the buffer in one put. Logging outside a start/close pair is dropped
 * with an error in the app log.
 */
package com.lorrabex.mobileagent.app.job;

import android.util.Log;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatFunction;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.job.commander.model.UserInfo;
import com.lorrabex.mobileagent.app.service.BotService;
import com.lorrabex.mobileagent.app.service.HttpServer;
import com.lorrabex.mobileagent.dao.JobLog;
import com.lorrabex.mobileagent.dao.JobLogInfo;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.lorrabex.mobileagent.job.JobLogger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JobRecoder implements JobLogger {

    private final String TAG = "JobRecoder";
    private JobLog jobLog;
    private List<JobLogInfo> details;

    public JobRecoder() {
    }

    public JobRecoder start(String jobName, String processName, String jobId, boolean isSkill, Map inputParams) {
        JobLog log = new JobLog();
        log.jobName = jobName;
        log.processName = processName;
        log.jobId = jobId;
        // Only skill runs get jobType 1 and the serialized input and parameter JSON; other runs
        // leave these fields at their defaults.
        if (isSkill) {
            log.jobType = 1;
            log.inputParamJson = new Gson().toJson(inputParams);
            log.paramJson = ChatFunction.getParamJsonById(processName);
        }

        UserInfo userInfo = CommandManager.currentUser();
        if (userInfo != null) {
            log.userId = userInfo.getUserId();
            log.userName = userInfo.getUserName();
        } else {
            ZLog.e("获取用户信息失败");
        }

        long nowTime = System.currentTimeMillis();
        log.startTime = nowTime;
        log.endTime = nowTime;
        log.endStatus = -1;
        // Saving before any detail is created gives jobLog the id that ObjectBox assigns on put,
        // which putDetail copies into every entry.
        ObjectBox.jobLogBox.put(log);
        this.jobLog = log;
        this.details = new ArrayList<>();
        i("开始执行任务：" + jobName + "，流程：" + processName + "，任务ID：" + jobId + "\n");
        return this;
    }

    @Override
    public Boolean close(EndStatus endStatus) {
        // Returns false when start was never called or the run is already closed.
        if (jobLog == null) return false;
        jobLog.endTime = System.currentTimeMillis();
        jobLog.endStatus = endStatus.getValue();
        ObjectBox.jobLogBox.put(jobLog);

        if (!details.isEmpty()) {
            ObjectBox.jobLogInfoBox.put(details);
        }
        // Clearing jobLog makes later close calls return false and later log calls be dropped.
        this.jobLog = null;
        return true;
    }

    @Override
    public void i(Object... msg) {
        it(TAG, msg);
    }

    @Override
    public void e(Object... msg) {
        et(TAG, msg);
    }


    @Override
    public void d(Object... msg) {
        dt(TAG, msg);
    }

    @Override
    public void w(Object... msg) {
        wt(TAG, msg);
    }

    public void it(String tag, Object... msg) {
        putDetail(System.currentTimeMillis(), Log.INFO, tag, msg);
    }

    public void et(String tag, Object... msg) {
        putDetail(System.currentTimeMillis(), Log.ERROR, tag, msg);
    }

    public void dt(String tag, Object... msg) {
        putDetail(System.currentTimeMillis(), Log.DEBUG, tag, msg);
    }

    public void wt(String tag, Object... msg) {
        putDetail(System.currentTimeMillis(), Log.WARN, tag, msg);
    }

    private void putDetail(long time, int type, String tag, Object... msg) {

        // Parsed before the null check so that a dropped message still appears in the error log.
        String s = parseBody(msg);
        if (jobLog == null) {
            ZLog.e("jobLog为null，无法存储日志详情，msg:" + s);
            return;
        }
        JobLogInfo item = new JobLogInfo();
        item.type = type;
        item.time = time;
        item.tag = tag;
        item.content = s;
        item.jobLogId = jobLog.id;
        details.add(item);

        HttpServer httpServer = BotService.getHttpServer();
        if (httpServer != null) {
            // When the server is running, each entry is also pushed live as the numeric level, a
            // dollar sign and the text; e.g. an info line abc is sent as 4$abc.
            httpServer.sendMessage(type + "$" + s);
        }
    }

    /**
     * Joins items with semicolons, writing null as null and a Throwable as a newline plus its
     * stack trace; e.g. ("a", null, 3) becomes a;null;3. The final deletion drops the trailing
     * semicolon, or the last character of a trailing stack trace. An empty array gives an empty
     * string.
     */
    private static String parseBody(Object[] body) {
        StringBuilder content = new StringBuilder();
        for (Object msg : body) {
            if (msg == null) {
                content.append("null;");
            } else if (msg instanceof Throwable) {
                String stackTrace = Log.getStackTraceString((Throwable) msg);
                content.append("\n").append(stackTrace);
            } else {
                content.append(msg).append(";");
            }
        }
        if (content.length() > 0) {
            content.deleteCharAt(content.length() - 1);
        }
        return content.toString();
    }
}

/*
 * Records one job run as a stored JobLog header plus a list of JobLogInfo detail entries, both
 * kept through ObjectBox boxes. start creates the header, stores it at once and opens an empty
 * detail list. Every level method (i, e, d, w and the tagged it, et, dt, wt) goes through
 * putDetail, which buffers an entry linked to the header's id. close stamps the end time and
 * status, stores the header again and writes the buffered details in one batch, so start must come
 * before any logging call.
 */
package com.lorrabex.mobileagent.job;

import android.util.Log;

import com.lorrabex.mobileagent.Config;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatFunction;
import com.lorrabex.mobileagent.dao.JobLog;
import com.lorrabex.mobileagent.dao.JobLogInfo;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseJobRecoder implements JobLogger {
    private final String TAG = "JobRecoder";

    /**
     * Null before start and again after close; close relies on this to tell whether a record is
     * open.
     */
    private JobLog jobLog;
    private List<JobLogInfo> details;

    /**
     * Skill runs get jobType 1, their input map as JSON and the parameter JSON looked up by
     * processName; other runs leave those fields unset. Start and end time are equal here, and
     * endStatus -1 marks the record as open until close overwrites it.
     */
    public BaseJobRecoder start(String jobName, String processName, String jobId, boolean isSkill, Map inputStream) {
        jobLog = new JobLog();
        jobLog.jobName = jobName;
        jobLog.processName = processName;
        jobLog.jobId = jobId;
        if(isSkill){
            jobLog.jobType = 1;
            jobLog.inputParamJson = new Gson().toJson(inputStream);
            jobLog.paramJson = ChatFunction.getParamJsonById(processName);
        }
        jobLog.userId = Config.LOCAL_USER_ID;
        jobLog.userName = Config.LOCAL_USER_NAME;

        long now = System.currentTimeMillis();
        jobLog.startTime = now;
        jobLog.endTime = now;
        jobLog.endStatus = -1;
        // Stored before any detail exists, so the header has its box id by the time putDetail
        // copies jobLog.id into each entry.
        ObjectBox.jobLogBox.put(jobLog);
        details = new ArrayList<>();
        i("开始执行任务：" + jobName + "，流程：" + processName + "，任务ID：" + jobId + "\n");
        return this;
    }

    @Override
    public Boolean close(EndStatus endStatus) {
        if (jobLog == null) {
            return false;
        }
        jobLog.endTime = System.currentTimeMillis();
        jobLog.endStatus = endStatus.getValue();
        ObjectBox.jobLogBox.put(jobLog);
        // Details reach storage only here, in a single batch; the batch put is skipped when
        // nothing was logged.
        if (!details.isEmpty()) {
            ObjectBox.jobLogInfoBox.put(details);
        }
        jobLog = null;
        return true;
    }

    @Override
    public void i(Object... contents) {
        it(TAG, contents);
    }

    @Override
    public void e(Object... contents) {
        et(TAG, contents);
    }

    @Override
    public void d(Object... contents) {
        dt(TAG, contents);
    }

    @Override
    public void w(Object... contents) {
        wt(TAG, contents);
    }

    public void it(String tag, Object... contents) {
        putDetail(System.currentTimeMillis(), Log.INFO, tag, contents);
    }

    public void et(String tag, Object... contents) {
        putDetail(System.currentTimeMillis(), Log.ERROR, tag, contents);
    }

    public void dt(String tag, Object... contents) {
        putDetail(System.currentTimeMillis(), Log.DEBUG, tag, contents);
    }

    public void wt(String tag, Object... contents) {
        putDetail(System.currentTimeMillis(), Log.WARN, tag, contents);
    }

    /**
     * Builds one entry from the joined arguments, the Log level constant, the given time and tag,
     * and the current header's id, then appends it to the in-memory list.
     */
    private void putDetail(long now, int type, String tag, Object... object) {
            String body = parseBody(object);
            JobLogInfo jobLogInfo = new JobLogInfo();
            jobLogInfo.type = type;
            jobLogInfo.time = now;
            jobLogInfo.tag = tag;
            jobLogInfo.content = body;
            jobLogInfo.jobLogId = jobLog.id;
            details.add(jobLogInfo);
    }

    /**
     * Null becomes "null;", a Throwable becomes a newline plus its stack trace with no ';', and
     * anything else becomes its string form plus ';'. The last character is then dropped. For
     * example, ("a", 1) builds "a;1;" and returns "a;1". No arguments gives "". When the last
     * argument is a Throwable, the dropped character is the stack trace's own last character.
     */
    private static String parseBody(Object[] args) {
        StringBuilder finalMsg = new StringBuilder();
        for (Object arg : args) {
            if (arg == null) {
                finalMsg.append("null;");
            } else if (arg instanceof Throwable) {
                finalMsg.append("\n").append(Log.getStackTraceString((Throwable) arg));
            } else {
                finalMsg.append(arg).append(";");
            }
        }
        if (finalMsg.length() > 0)
            finalMsg.deleteCharAt(finalMsg.length() - 1);
        return finalMsg.toString();
    }

}

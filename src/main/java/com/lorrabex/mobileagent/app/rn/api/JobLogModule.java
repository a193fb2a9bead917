/*
 * Serves job run logs stored in ObjectBox to JavaScript through promises, settled with
 * RNBaseResult success or error. The list queries look up the current user from CommandManager,
 * fetch one page of that user's JobLog rows, and convert each row with wrapJobLog and
 * jobTimeFormat into a map of strings and ints. The detail, count and delete methods take a log id
 * as the decimal string produced by wrapJobLog, parse it back to a long, and work on the
 * JobLogInfo step rows of that log. Deleting and clearing remove the step rows before their parent
 * logs.
 */
package com.lorrabex.mobileagent.app.rn.api;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.job.commander.model.UserInfo;
import com.lorrabex.mobileagent.app.rn.RNBaseResult;
import com.lorrabex.mobileagent.dao.JobLog;
import com.lorrabex.mobileagent.dao.JobLogInfo;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JobLogModule extends ReactContextBaseJavaModule {

    /**
     * A single formatter, shared by wrapJobLog and the detail page, gives second-precision,
     * 24-hour timestamps. The fixed locale keeps the output independent of the device's language
     * settings.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);


    public JobLogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return "JobLogModule";
    }

    /**
     * 分页查询当前用户的全部任务日志
     *
     * @param page
     * @param pageSize
     * @param promise
     */

    @ReactMethod
    public void getAllJobLogPage(int page, int pageSize, Promise promise) {
        try {
            ZLog.d("查询全部任务日志 分页,参数page: " + page + ",pageSize: " + pageSize);
            //这里获取当前的用户
            UserInfo userInfo = CommandManager.currentUser();
            // If no user is logged in, the promise is rejected instead of querying, because every
            // log query here is scoped to a user id.
            if (userInfo == null) {
                ZLog.e("获取用户信息失败");
                RNBaseResult.error(promise, "获取用户信息失败");
                return;
            }
            // page and pageSize are passed to ObjectBox unchanged, so whether the first page is
            // numbered 0 or 1 is decided by queryUserLogPage.
            List<JobLog> jobLogList = ObjectBox.queryUserLogPage(userInfo.getUserId(), page, pageSize);
            ZLog.d("jobLogList length is " + jobLogList.size());
            // When the query returns no rows, the promise still resolves with an empty array
            // rather than an error.
            WritableNativeArray members = new WritableNativeArray();
            for (int i = 0; i < jobLogList.size(); i++) {
                members.pushMap(wrapJobLog(jobLogList.get(i)));
            }
            // Resolves with no message and the array as data; the other list queries settle their
            // promises in this same shape.
            RNBaseResult.success(promise, null, members);
        } catch (Exception e) {
            ZLog.e("查询全部任务日志 分页异常", e);
            RNBaseResult.error(promise, e.getMessage());
        }
    }

    @ReactMethod
    public void getAllJobLogPageByType(int type, int page, int pageSize, Promise promise) {
        try {
            ZLog.d("查询全部任务日志 分页,参数page: " + page + ",pageSize: " + pageSize);
            //这里获取当前的用户
            UserInfo userInfo = CommandManager.currentUser();
            if (userInfo == null) {
                ZLog.e("获取用户信息失败");
                RNBaseResult.error(promise, "获取用户信息失败");
                return;
            }
            // Same flow as getAllJobLogPage; the only difference is that type is passed through to
            // the overload of queryUserLogPage.
            List<JobLog> jobLogList = ObjectBox.queryUserLogPage(userInfo.getUserId(), type, page, pageSize);
            ZLog.d("jobLogList length is " + jobLogList.size());
            WritableNativeArray members = new WritableNativeArray();
            for (int i = 0; i < jobLogList.size(); i++) {
                members.pushMap(wrapJobLog(jobLogList.get(i)));
            }
            RNBaseResult.success(promise, null, members);
        } catch (Exception e) {
            ZLog.e("查询全部任务日志 分页异常", e);
            RNBaseResult.error(promise, e.getMessage());
        }
    }

    /**
     * Builds the per-row map shared by all four list queries, so a key added or renamed here
     * changes every list result at once.
     */
    private WritableNativeMap wrapJobLog(JobLog jobLog) {
        WritableNativeMap member = new WritableNativeMap();
        member.putString("jobId", jobLog.jobId);
        // The long id is concatenated into a string, which keeps large ids exact in JavaScript
        // numbers. This string is the form that the detail, count and delete methods parse back
        // with Long.parseLong.
        member.putString("jobLogId", "" + jobLog.id);
        jobTimeFormat(jobLog, member);
        member.putString("jobName", jobLog.jobName);
        member.putString("processName", jobLog.processName);
        member.putInt("endStatus", jobLog.endStatus);
        member.putInt("jobType", jobLog.jobType);
        member.putString("inputParamJson", jobLog.inputParamJson);
        member.putString("paramJson", jobLog.paramJson);

        return member;
    }

    @ReactMethod
    public void queryJobLogByNamePage(String jobName, int page, int pageSize, Promise promise) {
        try {
            ZLog.d("根据任务名称查询任务日志 分页,参数jobName: " + jobName + ",page: " + page + ",pageSize: " + pageSize);
            UserInfo userInfo = CommandManager.currentUser();
            if (userInfo == null) {
                ZLog.e("获取用户信息失败");
                RNBaseResult.error(promise, "获取用户信息失败");
                return;
            }
            // jobName is forwarded as given; any matching rule, such as exact or partial match, is
            // decided by queryUserLogByNamePage.
            List<JobLog> jobLogList = ObjectBox.queryUserLogByNamePage(userInfo.getUserId(), jobName, page, pageSize);
            WritableNativeArray members = new WritableNativeArray();
            for (int i = 0; i < jobLogList.size(); i++) {
                members.pushMap(wrapJobLog(jobLogList.get(i)));
            }
            RNBaseResult.success(promise, null, members);
        } catch (Exception e) {
            ZLog.e("根据任务名称查询任务日志 分页异常", e);
            RNBaseResult.error(promise, e.getMessage());
        }
    }


    @ReactMethod
    public void queryJobLogByTypeNamePage(String jobName, int type, int page, int pageSize, Promise promise) {
        try {
            ZLog.d("根据任务名称及任务类型查询任务日志 分页,参数jobName: " + jobName + ",page: " + page + ",pageSize: " + pageSize);
            UserInfo userInfo = CommandManager.currentUser();
            if (userInfo == null) {
                ZLog.e("获取用户信息失败");
                RNBaseResult.error(promise, "获取用户信息失败");
                return;
            }
            // Same as queryJobLogByNamePage, but type is also passed to the query overload. The
            // log line above does not include it.
            List<JobLog> jobLogList = ObjectBox.queryUserLogByNamePage(userInfo.getUserId(), jobName, type, page, pageSize);
            WritableNativeArray members = new WritableNativeArray();
            for (int i = 0; i < jobLogList.size(); i++) {
                members.pushMap(wrapJobLog(jobLogList.get(i)));
            }
            RNBaseResult.success(promise, null, members);
        } catch (Exception e) {
            ZLog.e("根据任务名称及任务类型查询任务日志 分页异常", e);
            RNBaseResult.error(promise, e.getMessage());
        }
    }


    //根据jobId(任务日志ID)查询任务日志详情 分页  任务日志展开
    @ReactMethod
    public void getJobLogDetailPage(String jobLogId, int page, int pageSize, Promise promise) {
        ZLog.d("进入查询任务日志详情,参数jobLogId: 任务日志ID" + jobLogId);
        // jobLogId must be the decimal string from wrapJobLog; parseLong throws
        // NumberFormatException on anything else, including null.
        JobLog jobLog = ObjectBox.jobLogBox.get(Long.parseLong(jobLogId));

        if (jobLog != null) {
            // Reads one page of the log's step entries; page and pageSize mean the same here as in
            // the list queries.
            List<JobLogInfo> jobLogInfoList = ObjectBox.queryJobLogInfoByJobLogIdPage(jobLog.id, page, pageSize);
            WritableNativeArray members = new WritableNativeArray();
            for (JobLogInfo jobLogInfo : jobLogInfoList) {
                WritableNativeMap member = new WritableNativeMap();
                member.putInt("type", jobLogInfo.type);
                member.putString("content", jobLogInfo.content);
                // Each step time is formatted with the same pattern as the log start and end
                // times.
                member.putString("time", sdf.format(jobLogInfo.time));
                members.pushMap(member);
            }
            RNBaseResult.success(promise, null, members);
        } else {
            RNBaseResult.error(promise, "任务日志不存在");
        }
    }

    //根据jobId(任务日志ID)查询任务日志详情 分页  总条数
    @ReactMethod
    public void getJobLogDetailCount(String jobLogId, Promise promise) {
        try {
            JobLog jobLog = ObjectBox.jobLogBox.get(Long.parseLong(jobLogId));

            if (jobLog != null) {
                // The total is sent as a string, for example 42 becomes "42"; JavaScript can page
                // through the detail with it.
                long count = ObjectBox.queryJobLogInfoByJobLogIdCount(jobLog.id);
                RNBaseResult.success(promise, null, String.valueOf(count));
            } else {
                RNBaseResult.error(promise, "任务日志不存在");
            }
        } catch (Exception e) {
            ZLog.e("根据jobLogId查询任务日志详情总条数异常", e);
            RNBaseResult.error(promise, e.getMessage());
        }
    }


    //根据任务日志ID删除任务日志
    @ReactMethod
    public void deleteJobLog(String jobLogId, Promise promise) {
        try {
            JobLog jobLog = ObjectBox.jobLogBox.get(Long.parseLong(jobLogId));

            if (jobLog == null) {
                RNBaseResult.error(promise, "任务日志不存在");
                return;
            }
            // The step rows are removed before the parent log, so no JobLogInfo row is left behind
            // for an id that no longer exists.
            List<JobLogInfo> jobLogInfoList = ObjectBox.queryJobLogInfoByJobLogId(jobLog.id);
            ObjectBox.jobLogInfoBox.remove(jobLogInfoList);
            ObjectBox.jobLogBox.remove(jobLog.id);
            RNBaseResult.success(promise, "删除任务日志成功");
        } catch (Exception e) {
            e.printStackTrace();
            ZLog.e("根据任务ID删除任务日志异常", e);
            RNBaseResult.error(promise, e.getMessage());
        }
    }

    //清空任务日志
    @ReactMethod
    public void clearJobLog(Promise promise) {
        try {
            UserInfo userInfo = CommandManager.currentUser();
            if (userInfo != null) {
                // All of the user's logs are loaded without paging, because clearing must cover
                // every one of them, not just one page.
                List<JobLog> jobLogList = ObjectBox.queryUserLog(userInfo.getUserId());
                //删除每个日志的步骤信息
                for (JobLog jobLog : jobLogList) {
                    List<JobLogInfo> jobLogInfoList = ObjectBox.queryJobLogInfoByJobLogId(jobLog.id);
                    ObjectBox.jobLogInfoBox.remove(jobLogInfoList);
                }
                //删除任务日志
                ObjectBox.jobLogBox.remove(jobLogList);
                // When the user has no logs, both removes get empty lists and the promise still
                // resolves as a success.
                RNBaseResult.success(promise, "清空任务日志成功");
            } else {
                ZLog.e("获取用户信息失败");
                RNBaseResult.error(promise, "获取用户信息失败");
            }
        } catch (Exception e) {
            ZLog.e("清空任务日志异常", e);
            RNBaseResult.error(promise, e.getMessage());
        }
    }

    //时间格式化 统一处理
    private void jobTimeFormat(JobLog jobLog, WritableNativeMap member) {
        //运行时长按 小时 分 秒 自适应显示
        if (jobLog.startTime == null || jobLog.endTime == null) {
            // If either timestamp is missing, all three fields get placeholder text, and no run
            // time is computed.
            member.putString("startTime", "未知时间");
            member.putString("endTime", "未知时间");
            member.putString("runTime", "未知");
        } else {
            String startDate = sdf.format(new Date(jobLog.startTime));
            String endDate = sdf.format(new Date(jobLog.endTime));
            member.putString("startTime", startDate);
            member.putString("endTime", endDate);

            // The difference is in milliseconds, and integer division drops the remainder. For
            // example, 3,725,000 ms gives diffSecond 3725, diffMinute 62, diffHour 1, diffMinutes
            // 2 and diffSeconds 5.
            long diff = (jobLog.endTime - jobLog.startTime);

            long diffSecond = diff / 1000;
            long diffMinute = diffSecond / 60;
            long diffHour = diffMinute / 60;

            long diffMinutes = diffMinute % 60;
            long diffSeconds = diffSecond % 60;

            // The largest non-zero unit decides the format, and the lower units are always
            // printed. So 3,725,000 ms gives "1小时2分5秒", 3,600,000 ms gives "1小时0分0秒", 65,000 ms
            // gives "1分5秒", and 59,999 ms gives "59秒".
            if (diffHour > 0) {
                member.putString("runTime", diffHour + "小时" + diffMinutes + "分" + diffSeconds + "秒");
            } else if (diffMinutes > 0) {
                member.putString("runTime", diffMinutes + "分" + diffSeconds + "秒");
            } else {
                member.putString("runTime", diffSeconds + "秒");
            }
        }
    }
}

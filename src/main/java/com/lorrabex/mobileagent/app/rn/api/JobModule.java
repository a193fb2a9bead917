/*
 * Bridges JavaScript calls to job control: stopping a job, reporting the running job's status, and
 * submitting a locally stored skill script as an RPA job. stopJob and runningJob delegate to this
 * module's JobHandler. executeSkillJob does all of its work inside the callback it hands to
 * CommandManager.userRefresh. There it checks in order that no job is running, the required fields
 * are present, the arguments exist, the script file can be read, a jobId is given and a user is
 * logged in, and only then commits the job. Each failed check rejects the promise with a message
 * and stops.
 */
package com.lorrabex.mobileagent.app.rn.api;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatFunction;
import com.lorrabex.mobileagent.app.handler.JobHandler;
import com.lorrabex.mobileagent.app.job.RpaJobManager;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.job.commander.model.UserInfo;
import com.lorrabex.mobileagent.app.rn.RNBaseResult;
import com.lorrabex.mobileagent.dao.AgentFunction;
import com.lorrabex.mobileagent.job.model.RpaItem;
import com.lorrabex.mobileagent.job.model.WorkStatus;
import com.lorrabex.pio.PFiles;
import com.lorrabex.util.EnvUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class JobModule extends ReactContextBaseJavaModule {

    /**
     * One JobHandler per module instance; it serves both stopJob and runningJob.
     */
    private final JobHandler jobHandler = new JobHandler();

    public JobModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JobModule";
    }

    @ReactMethod
    public void stopJob(String jobIdStr, Promise promise) {
        ZLog.i("JobModule.stopJob停止任务，jobIdStr:", jobIdStr);
        jobHandler.stopJob(jobIdStr);
        // The promise resolves with no message once jobHandler.stopJob returns; no outcome of the
        // stop is reported back to JavaScript.
        RNBaseResult.success(promise, null);
    }

    /**
     * 查询当前正在执行的任务
     *
     * @param promise
     */
    @ReactMethod
    public void runningJob(Promise promise) {
        RpaItem item = jobHandler.runningJob();
        ZLog.i("JobModule.runningJob查询运行中任务 item:" + item);
        // A missing running item and an item without a runtime status both resolve successfully
        // with no data, so "no running job" reaches JavaScript as a success, not an error.
        WorkStatus status = item == null ? null : item.getRuntimeWorkStatus();
        if (status == null) {
            RNBaseResult.success(promise, null);
        } else {
            WritableNativeMap member = new WritableNativeMap();
            member.putString("jobId", item.getJobId());
            member.putInt("status", status.value());
            member.putString("comment", status.title());
            member.putString("sessionId", item.getSessionId());
            // The status title is sent twice: once as the result message and once as the comment
            // field of the map.
            RNBaseResult.success(promise, status.title(), member);
        }
    }

    @ReactMethod
    public void executeSkillJob(ReadableMap job, Promise promise) {
        ZLog.d("JobModule.executeSkillJob执行技能型任务开始校验用户token，job:" + job);
        // Everything below runs only when userRefresh invokes this callback, and the promise is
        // settled only inside it.
        CommandManager.userRefresh(info -> {
            ZLog.d("executeSkillJob 开始执行:" + job);
            // The busy check comes first, so a running job is reported before any field of the
            // request is read or validated.
            if (RpaJobManager.isJobRunning()) {
                RNBaseResult.error(promise, "当前有任务正在执行，请稍后再试");
                return;
            }
            //获取任务信息
            String functionId = job.getString("functionId");
            String version = job.getString("version");
            String skillName = job.getString("skillName");
            String paramJson = job.getString("paramJson");
            // Only the exact string "shopSkill" selects SHOP_SKILL. Any other value, including a
            // missing one, leaves USER_SKILL.
            String jobTypeString = job.getString("jobType");

            RpaItem.JobType jobType = RpaItem.JobType.USER_SKILL;
            if ("shopSkill".equals(jobTypeString)) {
                jobType = RpaItem.JobType.SHOP_SKILL;
            }

            // skillName、functionId 不能为空
            if (skillName == null || skillName.isEmpty() || functionId == null || functionId.isEmpty()) {
                RNBaseResult.error(promise, "流程信息不能为空");
            }else {
                //整合functionId和version为真实的functionId
                String realFunctionId = AgentFunction.getRealFunctionId(functionId, version);
                // A missing arguments map rejects the promise here, after the field checks and
                // before the param JSON is stored.
                ReadableMap arguments = job.getMap("arguments");
                if(arguments == null){
                    RNBaseResult.error(promise, "技能参数不能为空");
                    return;
                }
                //保存这个技能的jsonParam
                if(paramJson != null){
                    // The param JSON is stored under the combined function id before the script is
                    // looked up, so it stays stored even if a later check rejects the job.
                    ChatFunction.setParamJsonById(realFunctionId, paramJson);
                }
                //获取技能脚本（使用realFunctionId）
                String scriptPath = PFiles.join(EnvUtil.rootPackageDir(),
                    realFunctionId + ".py");

                // The script is read from "<realFunctionId>.py" in the root package directory. A
                // read exception is printed and leaves script null, so an unreadable file is
                // reported the same way as a missing one.
                String script = null;
                try {
                    script = PFiles.read(scriptPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (script == null) {
                    RNBaseResult.error(promise, "没有找到本地技能文件，请将技能下载到本地后再尝试");
                    return;
                }else{
                    ZLog.d("技能脚本：" + script);
                    // jobId is checked only after the script is loaded, so a request without a
                    // jobId still performs the file read.
                    String jobId = job.getString("jobId");
                    if(jobId == null || jobId.isEmpty()){
                        RNBaseResult.error(promise, "任务ID不能为空");
                        return;
                    }
                    //检查用户是否登录，如果没有登录，不支持执行
                    UserInfo currentUser = CommandManager.currentUser();
                    if(currentUser == null){
                        ZLog.d("用户未登录，任务添加失败");
                        RNBaseResult.error(promise, "请先登录");
                        return;
                    }
                    //构建执行任务
                    boolean result = RpaJobManager.commitSkillJob(skillName, realFunctionId, script,
                        arguments.toHashMap(), jobId, jobType);
                    // A false return from commitSkillJob rejects the promise. On success, the
                    // promise resolves with realFunctionId as data, so JavaScript receives the
                    // combined function id.
                    if (!result) {
                        RNBaseResult.error(promise, "RPA任务提交失败，RPA任务调度器好像出了点问题，请确定RPA任务能够正常运行后再尝试吧");
                        return;
                    }else{
                        ZLog.d("提交任务成功");
                        RNBaseResult.success(promise, null, realFunctionId);
                    }
                }
            }
        });

    }


}

/*
 * Builds RPA job items and drives each run's status from preparation to its end. Debug and skill
 * jobs get a runtime folder unpacked from a template zip, with the user's code injected. Designer
 * and remote items are unpacked later by prepareRun. RpaPyJob's hooks call statusPrepare, then
 * statusStart, then one of statusStopped, statusFail or statusSuccess. Each of those three ends in
 * stopRpaJob, which resets the shared static robotStatus and runningStatus, posts EventBus events
 * and completes the command work. REMOTE jobs are also queued for reporting at start and at stop.
 */
package com.lorrabex.mobileagent.app.job;

import android.util.Log;

import com.lorrabex.exception.CommonError;
import com.lorrabex.io.Zip;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessageRole;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatToolCall;
import com.lorrabex.mobileagent.app.agent.dto.AgentMessage;
import com.lorrabex.mobileagent.app.agent.service.AgentService;
import com.lorrabex.mobileagent.app.agent.service.model.AgentApiResult;
import com.lorrabex.mobileagent.app.agent.service.model.AgentProcessRecordRequest;
import com.lorrabex.mobileagent.app.event.RpaRunnerStateEvent;
import com.lorrabex.mobileagent.app.event.RpaRunningStatusEvent;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.job.commander.CommandWork;
import com.lorrabex.mobileagent.app.job.commander.report.EngineLogManager;
import com.lorrabex.mobileagent.app.job.commander.report.ReportManager;
import com.lorrabex.mobileagent.app.job.commander.report.WorkReportThread;
import com.lorrabex.mobileagent.app.job.commander.report.domain.ReportItem;
import com.lorrabex.mobileagent.app.job.enums.LogLevel;
import com.lorrabex.mobileagent.app.job.enums.RobotStatus;
import com.lorrabex.mobileagent.app.util.ThreadUtil;
import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.runtime.api.Device;
import com.lorrabex.mobileagent.engine.util.AESUtil;
import com.lorrabex.mobileagent.error.exception.ScheduleException;
import com.lorrabex.mobileagent.job.JobLogger;
import com.lorrabex.mobileagent.job.JobManager;
import com.lorrabex.mobileagent.job.JobRunner;
import com.lorrabex.mobileagent.job.model.RpaItem;
import com.lorrabex.mobileagent.job.model.RpaPackage;
import com.lorrabex.mobileagent.job.model.WorkStatus;
import com.lorrabex.mobileagent.pyapi.Mobile;
import com.lorrabex.mobileagent.pyapi.executor.PythonExecutor;
import com.lorrabex.mobileagent.util.GsonUtil;
import com.lorrabex.pio.PFiles;
import com.lorrabex.util.EnvUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;

public class RpaJobManager extends JobManager {
    public static final String DEBUG_JOB_ID = "0";

    //超过2天的过程缓存会删除
    public static final long DEFAULT_RETENTION_TIME_2DAY = 2*24*3600*1000L;

    /**
     * Names the runtime folders that prepareRun creates, down to the millisecond. Unlike debug
     * folders, these names get no sequence suffix.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault());

    /**
     * With milliseconds, e.g. "0315_142530_123", so that jobs built in the same second get their own
     * runtime directory.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("MMdd_HHmmss_SSS", Locale.getDefault());

    /** Numbers each job's runtime folder, so jobs built within one millisecond keep their own. */
    private static final AtomicLong RUNTIME_SEQUENCE = new AtomicLong();

    /**
     * Stays CONNECTING until init runs, and is BUSY from startRpaJob until stopRpaJob resets it to
     * IDLE. It is volatile so that other threads read the latest value.
     */
    private static volatile RobotStatus robotStatus = RobotStatus.CONNECTING;

    /**
     * Set first thing in startRpaJob and cleared as the very last step of stopRpaJob, so
     * isJobRunning is true across the whole cleanup.
     */
    private static volatile boolean runningStatus = false;

    /**
     * Filled lazily from PythonExecutor.getPythonPath on the first newDebugJob call and reused
     * after that.
     */
    private static String PYTHON_PATH;

    public static boolean isJobRunning() {
        return runningStatus;
    }

    /**
     * RpaRunThread calls this once, before its job loop, to move the robot from CONNECTING to
     * IDLE.
     */
    public static void init() {
        robotStatus = RobotStatus.IDLE;
    }

    public static RobotStatus getRobotStatus() {
        return robotStatus;
    }

    /**
     * With no logged-in user it logs and returns false without building anything. Otherwise it
     * queues a DEBUG item with no input and returns JobRunner.addWaitingJob's result.
     */
    public static boolean commitDebugJob(String jobName, String processName, String code) {
        if (CommandManager.currentUser() == null) {
            ZLog.d("用户(null)未登录，任务添加失败");
            return false;
        }
        return JobRunner.addWaitingJob(newDebugJob(jobName, processName, code, RpaItem.JobType.DEBUG));
    }

    /**
     * The session id and tool call stored here come back in stopRpaJob's AgentMessage, so the
     * end-of-run text can answer that chat call.
     */
    public static boolean commitDebugJob(String jobName, String processName, String code, Map inputStream, String sessionId, ChatToolCall chatToolCall, RpaItem.JobType jobType) {
        if (CommandManager.currentUser() == null) {
            ZLog.d("用户(null)未登录，任务添加失败");
            return false;
        }
        return JobRunner.addWaitingJob(newDebugJob(jobName, processName, code, inputStream, RpaJobManager.DEBUG_JOB_ID, sessionId, chatToolCall, jobType));
    }

    public static boolean commitSkillJob(String jobName, String processName, String code, Map inputStream, String sessionId, RpaItem.JobType jobType) {
        if (CommandManager.currentUser() == null) {
            ZLog.d("用户(null)未登录，任务添加失败");
            return false;
        }
        return JobRunner.addWaitingJob(newDebugJob(jobName, processName, code, inputStream, sessionId, null, null, jobType));
    }

    /**
     * Shorthand that uses DEBUG_JOB_ID and leaves input, session and tool call null. Callers
     * supply the type; newDebugJobZip passes null.
     */
    public static RpaItem newDebugJob(String jobName, String processName, String code, RpaItem.JobType jobType) {
        return newDebugJob(jobName, processName, code, null, RpaJobManager.DEBUG_JOB_ID, null, null, jobType);
    }

    /**
     * Unzips the template into a new runtime folder and writes the indented code into io5cd.py. It
     * then sets the name and version in szrpa.json. Any write happens only after the unzip has
     * succeeded, because an unzip failure throws first.
     */
    public static RpaItem newDebugJob(String jobName, String processName, String code, Map inputStream, String jobId, String sessionId, ChatToolCall chatToolCall, RpaItem.JobType jobType) {
        RpaItem rpaItem = new RpaItem();
        rpaItem.setJobId(jobId);
        rpaItem.setInputStream(inputStream);
        rpaItem.setJobType(jobType);
        rpaItem.setSessionId(sessionId);
        rpaItem.setChatToolCall(chatToolCall);
        // Every debug job gets a fresh template copy under runtime/<MMdd_HHmmss_SSS>_<n>.
        String runtimeDir = EnvUtil.rootPathDir("runtime/" + SIMPLE_DATE_FORMAT.format(new Date()) + "_" + RUNTIME_SEQUENCE.incrementAndGet());
        // processName becomes the job name and also feeds the name/version split below.
        if (jobName == null) {
            jobName = processName;
        }
        rpaItem.setJobName(jobName);
        rpaItem.setProcessName(processName);
        // code must not be null. Each line gets four spaces to match the indentation of the marker
        // it replaces, e.g. "a=1\nb=2" becomes "    a=1\n    b=2\n".
        String[] lines = code.split("\n");
        StringBuilder sb = new StringBuilder();
        for (String s : lines) {
            sb.append("    ").append(s).append("\n");
        }
        String indentedCode = sb.toString();
        if (PYTHON_PATH == null) {
            PYTHON_PATH = PythonExecutor.getPythonPath();
        }
        // The template comes from the resource folder under the Python path.
        String scriptPath = PYTHON_PATH + "/resource/690-SP3.zip";
        ZLog.d("scriptPath:", scriptPath);
        try {
            Zip.unzip(new File(scriptPath), new File(runtimeDir));
        } catch (IOException e) {
            ZLog.e("解压失败", e);
            // A failed unzip is logged and raised as a ScheduleException with this code.
            // statusFail picks that code up as the failure reason.
            ScheduleException.throwException("6000000003");
        }
        rpaItem.setRuntimeDir(runtimeDir);
        String io5cdPath = PFiles.join(runtimeDir, "projects/flow_modules/io5cd.py");
        String io5cdContent = PFiles.read(io5cdPath);
        // The match includes the marker's leading four spaces, so the injected lines keep exactly
        // their own indent. If the marker is absent, the file is written back unchanged.
        PFiles.write(io5cdPath, io5cdContent.replace("    ### CODE_RUNNING_INJECT ###", indentedCode));

        String szrpa = PFiles.join(runtimeDir, "szrpa.json");
        String szrpaContent = PFiles.read(szrpa);
        String version = "0.0.1";
        // The text after the last underscore is the version, e.g. "Order_1.2" gives name "Order"
        // and version "1.2". "Order" keeps version "0.0.1". The caller's rpaItem keeps the full
        // name.
        int versionSeparator = jobName.lastIndexOf("_");
        if (versionSeparator != -1) {
            version = jobName.substring(versionSeparator + 1);
            jobName = jobName.substring(0, versionSeparator);
        }
        // GsonUtil.toJson quotes and escapes the values, so they replace the quoted placeholders
        // as valid JSON strings. The version line matches only when written without spaces.
        String szrpaNamed = szrpaContent.replace("\"我的模拟手机流程4\"", GsonUtil.toJson(jobName));
        String szrpaVersioned = szrpaNamed.replace("\"version\":\"0.0.1\"", "\"version\":" + GsonUtil.toJson(version));
        PFiles.write(szrpa, szrpaVersioned);
        return rpaItem;
    }

    /**
     * Builds a debug job and compresses its runtime folder into "<jobName>.zip" in the parent
     * runtime folder. The zip name keeps any "_version" suffix, because newDebugJob's split stays
     * local to that method.
     */
    public static String newDebugJobZip(String jobName, String processName, String code) {
        RpaItem rpaItem = newDebugJob(jobName, processName, code, null);
        String zipPath = PFiles.join(PFiles.join(rpaItem.getRuntimeDir()), "..", jobName + ".zip");
        Zip.compress(rpaItem.getRuntimeDir(), zipPath);
        return zipPath;
    }

    /**
     * The item carries only the package zip path; prepareRun gives it a runtime folder later. Its
     * job name is the job type's description.
     */
    public static RpaItem newDesignerJob(String processName, String zipPath, Map inputStream, RpaItem.JobType jobType) {
        RpaItem rpaItem = new RpaItem();
        rpaItem.setJobId(RpaJobManager.DEBUG_JOB_ID);
        rpaItem.setInputStream(inputStream);
        rpaItem.setJobType(jobType);
        RpaPackage rpaPackage = new RpaPackage();
        rpaPackage.setLocalZipPath(zipPath);
        rpaItem.setRpaPackage(rpaPackage);
        rpaItem.setJobName(jobType.desc());
        rpaItem.setProcessName(processName);
        ZLog.d("packagePath is " + zipPath);
        return rpaItem;
    }

    /**
     * Only REMOTE or designer-debug items are unpacked here, because debug items already got their
     * folder in newDebugJob. The package must contain main.sz or main.js; anything else ends in a
     * ScheduleException.
     */
    public static void prepareRun(RpaItem rpaItem) {
        RpaItem.JobType jobType = rpaItem.getJobType();
        // Types are compared by value() strings, not by enum identity.
        if (!RpaItem.JobType.REMOTE.value().equals(jobType.value()) && !rpaItem.isDesignerDebug()) {
            ZLog.d("RpaJobManager 非远程任务，无需下载流程包");
            return;
        }

        String runtimeDir = EnvUtil.rootPathDir("runtime/" + DATE_FORMAT.format(new Date()));
        rpaItem.setRuntimeDir(runtimeDir);
        ZLog.d("runtime dir is " + runtimeDir);
        try {
            Zip.unzip(new File(rpaItem.getRpaPackage().getLocalZipPath()), new File(runtimeDir));
        } catch (IOException e) {
            ZLog.e("解压失败", e);
            ScheduleException.throwException("6000000003");
        }
        if(PFiles.exists(PFiles.join(runtimeDir, "main.sz"))) {
            // main.sz holds hex text. It is turned into bytes, AES-decrypted with the key string
            // given here and written out as main.py next to it.
            byte[] mainCodeEncrypt = AESUtil.parseHexStr2Byte(PFiles.read(PFiles.join(runtimeDir, "main.sz")));
            String mainCode = new String(AESUtil.decrypt(mainCodeEncrypt, "COMMANDER_JOB_INPUT_PARAM_PASSWORD"));
            ZLog.d("main.py is " + mainCode);
            PFiles.write(PFiles.join(runtimeDir, "main.py"), mainCode);
        } else if(PFiles.exists(PFiles.join(runtimeDir, "main.js"))) {
            String mainCode = PFiles.read(PFiles.join(runtimeDir, "main.js"));
            // main.js is run as plain code through the template path. The item switches to the new
            // folder, and the unpacked one is left for clearProcessCache.
            RpaItem debugItem = newDebugJob(rpaItem.getJobName(), rpaItem.getProcessName(), mainCode, rpaItem.getJobType());
            rpaItem.setRuntimeDir(debugItem.getRuntimeDir());
        } else {
            ZLog.e("流程包错误");
            ScheduleException.throwException("6000000003");
        }
    }

    /**
     * Strips the runtime folder path from messages so users see relative paths. A null message is
     * returned as is.
     */
    public static String cleanMessage(RpaItem rpaItem, String message) {
        if(message==null) return message;
        return message.replaceAll(rpaItem.getRuntimeDir(), "");
    }

    public static void clearProcessCache() {
        PFiles.cleanFileByPath(EnvUtil.rootPathDir("runtime/"), RpaJobManager.DEFAULT_RETENTION_TIME_2DAY);
    }

    /**
     * RpaPyJob.onPrepare calls this before prepareRun and its permission checks. The job is
     * therefore already RUNNING and registered when those checks throw, and statusFail then closes
     * it out.
     */
    public static void statusPrepare(RpaPyJob rpaJob) {
        //case1 Prepare
        RpaItem rpaItem = rpaJob.getRpaItem();
        rpaItem.setRuntimeWorkStatus(WorkStatus.RUNNING);
        EngineLogManager.add(rpaItem, LogLevel.OTHER, "运行环境准备", false);
        setRunningJob(rpaJob);
        startRpaJob(rpaItem);
    }

    public static void statusStart(RpaItem rpaItem) {
        //case2 StartJob
        EngineLogManager.add(rpaItem, LogLevel.OTHER, "流程开始", false);
    }

    /**
     * Exits the script runtime before marking the item STOPPED. The logger is closed with STOPPED,
     * and stopRpaJob gets the stop code.
     */
    public static void statusStopped(RpaItem rpaItem) {
        //case3 stop
        Mobile.getScriptRuntime().exit();
        rpaItem.setRuntimeWorkStatus(WorkStatus.STOPPED);
        EngineLogManager.add(rpaItem, LogLevel.OTHER, "用户手动停止", false);
        if (getLogger() != null) {
            getLogger().i("用户手动停止");
            getLogger().close(JobLogger.EndStatus.STOPPED);
        }
        stopRpaJob(rpaItem, "6000000002", "用户手动停止");
    }

    /**
     * The default failure code is used unless the throwable is a ScheduleException, which supplies
     * its own code, e.g. the unzip failure's code. desc joins the code and throwable.toString().
     */
    public static void statusFail(RpaItem rpaItem, Throwable throwable) {
        //case3 FailedJob
        ZLog.e(throwable);
        String code = "6000000001";
        if (throwable instanceof ScheduleException) {
            code = ((ScheduleException) throwable).getCode();
        }
        String desc = "流程运行失败" + code + ":" + throwable.toString();
        rpaItem.setRuntimeWorkStatus(WorkStatus.RUN_FAIL);
        EngineLogManager.add(rpaItem, LogLevel.WARN, desc, false);
        if (getLogger() != null) {
            getLogger().e(desc);
            getLogger().close(JobLogger.EndStatus.ERROR);
        } else {
            ZLog.w("recoder is null 无需关闭");
        }
        // 上报主页面-执行记录
        if (rpaItem.isSkillProcess()) {
            // Permission errors are not sent to the agent service. A failed report is only logged,
            // so the failure handling still runs to the end.
            if (!CommonError.isPermissionError(throwable)) {
                ZLog.d("非权限类异常，上报");
                AgentProcessRecordRequest agentProcessRecordRequest = new AgentProcessRecordRequest();
                agentProcessRecordRequest.setBrand(Device.brand);
                agentProcessRecordRequest.setOs(Device.os);
                agentProcessRecordRequest.setModel(Device.model);
                // Status 1 marks failure, and the description adds the full stack trace to desc.
                agentProcessRecordRequest.setStatus(1);
                agentProcessRecordRequest.setProcessType(rpaItem.getJobType());
                agentProcessRecordRequest.setFunctionId(rpaItem.getProcessName());
                agentProcessRecordRequest.setDescription(desc + "\n" + Log.getStackTraceString(throwable));
                try {
                    AgentApiResult objectAgentApiResult = AgentService.getInstance().reportProcessRecord(agentProcessRecordRequest);
                    ZLog.d("objectAgentApiResult.code:", objectAgentApiResult.getCode() + ",objectAgentApiResult.msg:" + objectAgentApiResult.getMsg());
                } catch (Exception exception) {
                    ZLog.e("上报流程记录异常", exception);
                }
            } else {
                ZLog.d("权限类异常，不上报");
            }
        }
        RpaEngine.getInstance().getRuntime().console.error(desc);
        CommonError commonError = CommonError.getCommonError(throwable);
        if(commonError!=null){
            // Only a permission error in a CHAT_SESSION job passes the CommonError on with its
            // bare message. Other CommonErrors get the "执行失败：" prefix and no error object. Other
            // throwables use getMessage, which may be null.
            if(CommonError.isPermissionError(throwable)
                    && rpaItem.getJobType()== RpaItem.JobType.CHAT_SESSION){
                stopRpaJob(rpaItem, code, commonError.getMessage(), commonError);
            }else{
                stopRpaJob(rpaItem, code, "执行失败：" + commonError.getMessage());
            }
        }else{
            stopRpaJob(rpaItem, code, "执行失败：" + throwable.getMessage());
        }
    }

    /**
     * Marks the item RUN_SUCCESS and closes the logger with SUCCESS. Skill runs are reported with
     * status 0, and stopRpaJob gets a null code, so no reason is attached.
     */
    public static void statusSuccess(RpaItem rpaItem) {
        //case4 Success
        rpaItem.setRuntimeWorkStatus(WorkStatus.RUN_SUCCESS);
        EngineLogManager.add(rpaItem, LogLevel.OTHER, "流程运行成功", false);
        if (getLogger() != null) {
            getLogger().i("流程执行成功");
            getLogger().close(JobLogger.EndStatus.SUCCESS);
        } else {
            ZLog.w("recoder is null 无需关闭");
        }
        //根据任务是技能型任务和任务类型上报执行结果
        if (rpaItem.isSkillProcess()) {
            AgentProcessRecordRequest agentProcessRecordRequest = new AgentProcessRecordRequest();
            agentProcessRecordRequest.setBrand(Device.brand);//设备品牌
            agentProcessRecordRequest.setOs(Device.os);//设备系统类别
            agentProcessRecordRequest.setModel(Device.model);//设备型号
            // Status 0 marks success. As on the failure path, a failed report is only logged, so
            // the run still ends as a success.
            agentProcessRecordRequest.setStatus(0);//执行状态：0-成功，1-失败
            agentProcessRecordRequest.setProcessType(rpaItem.getJobType());//流程类型
            agentProcessRecordRequest.setFunctionId(rpaItem.getProcessName());//流程名称
            agentProcessRecordRequest.setDescription("执行成功");//执行描述
            try {
                AgentApiResult objectAgentApiResult = AgentService.getInstance().reportProcessRecord(agentProcessRecordRequest);
                ZLog.d("技能型任务执行成功上报，objectAgentApiResult.code:", objectAgentApiResult.getCode() + ",objectAgentApiResult.msg:" + objectAgentApiResult.getMsg());
            } catch (Exception exception) {
                ZLog.e("上报流程记录异常", exception);
            }
        }
        stopRpaJob(rpaItem, null, "执行成功");
    }


    /**
     * Sets runningStatus before anything else. A job logger is started only when the item has a
     * job id. Events with state 1 announce the start, and for REMOTE jobs reportRpaItem blocks at
     * least one second.
     */
    private static void startRpaJob(RpaItem rpaItem) {
        runningStatus = true;
        if (rpaItem.getJobId() != null) {
            JobLogger logger = new JobRecoder().start(rpaItem.getJobName(), rpaItem.getProcessName(), rpaItem.getJobId(), rpaItem.isSkillProcess(), rpaItem.getInputStream());
            setLogger(logger);
        }
        setRunningRpaItem(rpaItem);
        robotStatus = RobotStatus.BUSY;
        EventBus.getDefault().post(new RpaRunningStatusEvent(1, rpaItem.getJobId(), rpaItem.getJobType(), rpaItem.getSessionId(), null));
        EventBus.getDefault().post(new RpaRunnerStateEvent(1, null, rpaItem.getRuntimeWorkStatus()));
        reportRpaItem(rpaItem, null);
    }

    private static void stopRpaJob(RpaItem rpaItem, String code, String msg) {
        stopRpaJob(rpaItem, code, msg, null);
    }

    /**
     * The order matters. The logger is cleared, the item removed and the robot set to IDLE before
     * the report, which may block. State-2 events then carry the AgentMessage as a TOOL-role
     * reply, and runningStatus is cleared only after CommandWork.completeWork.
     */
    private static void stopRpaJob(RpaItem rpaItem, String code, String msg, CommonError commonError) {
        EngineLogManager.add(rpaItem, LogLevel.OTHER, "环境清理完成", true);
        setLogger(null);

        removeRunningRpaItem(rpaItem);
        robotStatus = RobotStatus.IDLE;

        reportRpaItem(rpaItem, code);

        AgentMessage agentMessage = new AgentMessage(rpaItem.getSessionId(),  msg, ChatMessageRole.TOOL, rpaItem.getChatToolCall(), commonError);
        EventBus.getDefault().post(new RpaRunningStatusEvent(2, rpaItem.getJobId(), rpaItem.getJobType(), rpaItem.getSessionId(), agentMessage));
        EventBus.getDefault().post(new RpaRunnerStateEvent(2, agentMessage, rpaItem.getRuntimeWorkStatus()));
        CommandWork.completeWork();

        runningStatus = false;

    }

    /**
     * Only REMOTE jobs are reported. For those, each call blocks until the report queue drains,
     * checked once a second, plus one more second. So every start and stop takes at least one
     * second. It waits only while the work report thread drains the queue (remote control and
     * develop mode on); otherwise the job thread would wait for ever.
     */
    private static void reportRpaItem(RpaItem rpaItem, String code) {
        if (!RpaItem.JobType.REMOTE.value().equals(rpaItem.getJobType().value())) {
            return;
        }
        ReportItem reportItem = ReportItem.from(rpaItem);
        reportItem.setWorkStatus(rpaItem.getRuntimeWorkStatus().value());
        // A null code, as from start or success, leaves the report reason unset.
        if (code != null) {
            reportItem.setReason(code);
        }
        ReportManager.add(reportItem);
        //正在上报时阻塞
        while (ReportManager.isNotEmpty() && CommandManager.remoteControl() && WorkReportThread.getDevelopMode()) {
            ThreadUtil.sleep(1000);
        }
        //最后一次等待，保证上报
        ThreadUtil.sleep(1000);
    }
}

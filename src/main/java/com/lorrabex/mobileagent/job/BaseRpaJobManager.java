/*
 * Builds RPA job items and moves them through their run states. newDebugJob unpacks a template zip
 * from the Python path into a fresh runtime folder, injects the script into io5cd.py and writes
 * the name and version into szrpa.json; the commit methods then queue the item on JobRunner.
 * Designer and remote items carry a package zip that prepareRun unpacks when the worker picks them
 * up. The status methods, called from BaseRpaPyJob's hooks, set the WorkStatus and open or close
 * the BaseJobRecoder held as JobManager's logger. They also track the running item and post
 * JobStatusEvent 1 at start and 2 at end, and runningStatus mirrors that for isJobRunning.
 */
package com.lorrabex.mobileagent.job;

import android.util.Log;

import com.lorrabex.exception.CommonError;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.io.Zip;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.util.AESUtil;
import com.lorrabex.mobileagent.error.exception.ScheduleException;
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

public class BaseRpaJobManager extends JobManager {

    /**
     * Filled from PythonExecutor on the first newDebugJob call and reused for every later call.
     */
    private static String PYTHON_PATH;

    /**
     * Set true in startRpaJob and false in stopRpaJob on the worker thread; volatile so callers on
     * other threads see the change.
     */
    private static volatile boolean runningStatus;

    public static boolean isJobRunning() {
        return runningStatus;
    }



    /**
     * Names runtime folders created by prepareRun; SIMPLE_DATE_FORMAT below names those created by
     * newDebugJob.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault());

    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("MMdd_HHmmss_SSS", Locale.getDefault());

    /** Numbers each job's runtime folder, so jobs built within one millisecond keep their own. */
    private static final AtomicLong RUNTIME_SEQUENCE = new AtomicLong();

    /**
     * Queues a debug job under DEBUG_JOB_ID with no input map; the result is always true because
     * addWaitingJob always returns true.
     */
    public static boolean commitDebugJob(String jobName, String processName, String script) {
        return JobRunner.addWaitingJob(newDebugJob(jobName, processName, script, RpaItem.JobType.DEBUG));
    }

    /**
     * 流程任务构建
     */
    public static boolean commitSkillJob(String jobName, String processName, String script, Map inputStream, String jobId, RpaItem.JobType jobType) {
        // Skill jobs carry their own job id and input map but no session id.
        RpaItem rpaItem = newDebugJob(jobName, processName, script, inputStream, jobId, null, jobType);
        return JobRunner.addWaitingJob(rpaItem);
    }

    public static RpaItem newDebugJob(String jobName, String processName, String script, RpaItem.JobType jobType) {
        return newDebugJob(jobName, processName, script, null, DEBUG_JOB_ID, null, jobType);
    }

    /**
     * The runtime folder is named with the MMdd_HHmmss_SSS pattern followed by "_" and the next
     * sequence number, so two items built in the same millisecond still get separate folders. A
     * null jobName falls back to processName, which is then also used for the name and version
     * written into szrpa.json.
     */
    public static RpaItem newDebugJob(String jobName, String processName, String script, Map inputStream, String jobId, String sessionId, RpaItem.JobType jobType) {
        RpaItem rpaItem = new RpaItem();
        rpaItem.setJobId(jobId);
        rpaItem.setInputStream(inputStream);
        rpaItem.setJobType(jobType);
        rpaItem.setSessionId(sessionId);

        String runtimeDir = EnvUtil.rootPathDir("runtime/" + SIMPLE_DATE_FORMAT.format(new Date()) + "_" + RUNTIME_SEQUENCE.incrementAndGet());
        if (jobName == null) {
            jobName = processName;
        }
        rpaItem.setJobName(jobName);
        rpaItem.setProcessName(processName);

        // Every script line is prefixed with four spaces so the code lines up with the indented
        // marker it replaces. For example, "a\nb" becomes "    a\n    b\n". split drops trailing
        // empty lines.
        String[] split = script.split("\n");
        StringBuilder sb = new StringBuilder();
        for (String s : split) {
            sb.append("    ").append(s).append("\n");
        }
        String codeRunning = sb.toString();

        // 在io5cd.py中注入要执行的脚本
        // 替换“我的模拟手机流程4”为 jobName 和版本号

        if (PYTHON_PATH == null) {
            PYTHON_PATH = PythonExecutor.getPythonPath();
        }
        String scriptPath = PYTHON_PATH + "/resource/690-SP3.zip";
        ZLog.d("scriptPath:", scriptPath);
        try {
            // A failed unzip is logged and reported through ScheduleException.throwException with
            // the package error code that prepareRun also uses.
            Zip.unzip(new File(scriptPath), new File(runtimeDir));
        } catch (IOException e) {
            ZLog.e("解压失败", e);
            ScheduleException.throwException("6000000003");
        }

        rpaItem.setRuntimeDir(runtimeDir);

        String io5cdPath = PFiles.join(runtimeDir, "projects/flow_modules/io5cd.py");
        String io5cdContent = PFiles.read(io5cdPath);
        // The marker is matched together with its four leading spaces, so the indented code block
        // takes its place exactly.
        io5cdContent = io5cdContent.replace("    ### CODE_RUNNING_INJECT ###", codeRunning);
        PFiles.write(io5cdPath, io5cdContent);

        String szrpa = PFiles.join(runtimeDir, "szrpa.json");
        String szrpaContent = PFiles.read(szrpa);

        String jobNamePrefix = jobName;
        String jobNameSuffix = "0.0.1";

        // The version is whatever follows the last underscore. "Flow_1.2" gives "Flow" and "1.2",
        // "My_Flow_2" gives "My_Flow" and "2", and a name with no underscore keeps the whole name
        // with version "0.0.1".
        int versionSeparator = jobName.lastIndexOf("_");
        if (versionSeparator != -1) {
            jobNamePrefix = jobName.substring(0, versionSeparator);
            jobNameSuffix = jobName.substring(versionSeparator + 1);
        }

        // GsonUtil.toJson produces quoted, escaped JSON strings, so the quoted placeholder name
        // and the version value are replaced with valid JSON literals.
        String szrpaContentNew = szrpaContent.replace("\"我的模拟手机流程4\"", GsonUtil.toJson(jobNamePrefix))
                .replace("\"version\":\"0.0.1\"", "\"version\":" + GsonUtil.toJson(jobNameSuffix));
        PFiles.write(szrpa, szrpaContentNew);
        return rpaItem;
    }

    /**
     * Nothing is unpacked here; the item only records the package path, and prepareRun unpacks it
     * when the job runs. The job name comes from jobType.desc(), and the id is DEBUG_JOB_ID.
     */
    public static RpaItem newDesignerJob(String processName, String packagePath, Map inputStream, RpaItem.JobType jobType) {
        RpaItem rpaItem = new RpaItem();
        rpaItem.setJobId(DEBUG_JOB_ID);
        rpaItem.setInputStream(inputStream);
        rpaItem.setJobType(jobType);
        RpaPackage rpaPackage = new RpaPackage();
        rpaPackage.setLocalZipPath(packagePath);
        rpaItem.setRpaPackage(rpaPackage);
        rpaItem.setJobName(jobType.desc());
        rpaItem.setProcessName(processName);
        ZLog.d("packagePath is " + packagePath);
        return rpaItem;
    }

    /**
     * Builds a debug item with a null jobType and zips its runtime folder into a sibling file
     * named after jobName plus ".zip" in the runtime parent folder.
     */
    public static String newDebugJobZip(String jobName, String processName, String script) {
        RpaItem rpaItem = newDebugJob(jobName, processName, script, null);
        String zipPath = PFiles.join(PFiles.join(rpaItem.getRuntimeDir()), "..", jobName + ".zip");
        Zip.compress(rpaItem.getRuntimeDir(), zipPath);
        return zipPath;
    }

    /**
     * Only REMOTE, REMOTE_DESIGNER_DEBUG and LOCAL_DESIGNER_DEBUG items have a package to unpack,
     * compared by value(); every other type returns at once and keeps the runtime folder built by
     * newDebugJob.
     */
    public static void prepareRun(RpaItem rpaItem) {
        RpaItem.JobType jobType = rpaItem.getJobType();
        if (!(RpaItem.JobType.REMOTE.value().equals(jobType.value()) ||
                RpaItem.JobType.REMOTE_DESIGNER_DEBUG.value().equals(jobType.value()) ||
                RpaItem.JobType.LOCAL_DESIGNER_DEBUG.value().equals(jobType.value()))) {
            ZLog.d("非远程任务，无需下载流程包");
            return;
        }

        String runtimeDir = EnvUtil.rootPathDir("runtime/" + DATE_FORMAT.format(new Date()));
        rpaItem.setRuntimeDir(runtimeDir);
        try {
            Zip.unzip(new File(rpaItem.getRpaPackage().getLocalZipPath()), new File(runtimeDir));
        } catch (IOException e) {
            ZLog.e("解压失败", e);
            ScheduleException.throwException("6000000003");
        }
        String script;
        // 判断如果有main.sz，则读取内容并解密
        if (PFiles.exists(PFiles.join(runtimeDir, "main.sz"))) {
            byte[] encrypted = AESUtil.parseHexStr2Byte(PFiles.read(PFiles.join(runtimeDir, "main.sz")));
            byte[] decrypt = AESUtil.decrypt(encrypted, "COMMANDER_JOB_INPUT_PARAM_PASSWORD");
            script = new String(decrypt);
            PFiles.write(PFiles.join(runtimeDir, "main.py"), script);
        } else if (PFiles.exists(PFiles.join(runtimeDir, "main.js"))) {
            script = PFiles.read(PFiles.join(runtimeDir, "main.js"));
            RpaItem rpaItemDebug = newDebugJob(rpaItem.getJobName(), rpaItem.getProcessName(), script, rpaItem.getJobType());
            rpaItem.setRuntimeDir(rpaItemDebug.getRuntimeDir());
        } else {
            ZLog.e("流程包错误");
            ScheduleException.throwException("6000000003");
        }
    }

    /**
     * Cleans the runtime folders using a retention of 172,800,000 ms, which is 2 × 24 × 3600 ×
     * 1000, or two days.
     */
    public static void clearProcessCache() {
        PFiles.cleanFileByPath(EnvUtil.rootPathDir("runtime/"), DEFAULT_RETENTION_TIME_2DAY);
    }

    /**
     * Called from onPrepare before prepareRun, so the logger and running item already exist if
     * unpacking fails and statusFail needs to close them.
     */
    public static void statusPrepare(BaseRpaPyJob job) {
        RpaItem rpaItem = job.getRpaItem();
        rpaItem.setRuntimeWorkStatus(WorkStatus.RUNNING);
        setRunningJob(job);
        startRpaJob(rpaItem);
    }

    public static void statusStart(RpaItem rpaItem) {}

    /**
     * Exits the script runtime first. It then records the manual stop and closes the log with
     * STOPPED when a logger is open, and releases the running state.
     */
    public static void statusStopped(RpaItem rpaItem) {
        Mobile.getScriptRuntime().exit();
        rpaItem.setRuntimeWorkStatus(WorkStatus.STOPPED);
        if(getLogger()!=null){
            JobLogger jobRecoder = getLogger();
            jobRecoder.i("用户手动停止");
            jobRecoder.close(JobLogger.EndStatus.STOPPED);
        }
        stopRpaJob(rpaItem, "6000000002", "用户手动停止");
    }

    public static final String DEBUG_JOB_ID = "0";
    public static final long DEFAULT_RETENTION_TIME_2DAY = 172800000;

    /**
     * Removes every occurrence of the item's runtime folder path from the message, with the path
     * used as a replaceAll regular expression; a null message is returned as is.
     */
    public static String cleanMessage(RpaItem rpaItem, String message) {
        if (message == null) {
            return message;
        }
        message = message.replaceAll(rpaItem.getRuntimeDir(), "");
        return message;
    }

    /**
     * The code defaults to the generic run-failure code unless the throwable is a
     * ScheduleException carrying its own. The full message and stack trace go to the log, which is
     * closed with ERROR, and the message also goes to the engine console. The stop message prefers
     * the cause's text, because JobRunner wraps non-Exception throwables in a RuntimeException.
     */
    public static void statusFail(RpaItem rpaItem, Throwable throwable) {
        ZLog.e(throwable);
        String code = "6000000001";
        if (throwable instanceof ScheduleException) {
            code = ((ScheduleException) throwable).getCode();
        }
        String msg = "流程运行失败"+code + ":" + throwable.toString();
        rpaItem.setRuntimeWorkStatus(WorkStatus.RUN_FAIL);

        if (getLogger() != null) {
            JobLogger jobRecoder = getLogger();
            jobRecoder.e(msg + "\n" + Log.getStackTraceString(throwable));
            jobRecoder.close(JobLogger.EndStatus.ERROR);
        } else {
            ZLog.w("recoder is null 无需关闭");
        }
        //发送运行日志
        RpaEngine.getInstance().getRuntime().console.error(msg);

        if (CommonError.getErrorTypeCode(throwable) == ErrorType.CIRCULAR_MENU_IS_NOT_OPEN.code()) {
            stopRpaJob(rpaItem, code, "请提示用户\"请先开启‘我的-塔斯助手’悬浮按钮\"后再调用函数");
        } else {
            Throwable throwableT = throwable.getCause() != null ? throwable.getCause() : throwable;
            stopRpaJob(rpaItem, code, "执行失败：" + throwableT.getMessage());
        }
    }

    /**
     * Marks success, logs it and closes the record with SUCCESS when a logger is open, then
     * releases the running state.
     */
    public static void statusSuccess(RpaItem rpaItem) {
        rpaItem.setRuntimeWorkStatus(WorkStatus.RUN_SUCCESS);
        if (getLogger() != null) {
            JobLogger jobRecoder = getLogger();
            jobRecoder.i("流程执行成功");
            jobRecoder.close(JobLogger.EndStatus.SUCCESS);
        } else {
            ZLog.w("recoder is null 无需关闭");
        }
        stopRpaJob(rpaItem, null, "执行成功");
    }

    /**
     * Clears the logger and running item and posts event 2 before marking the manager idle, so
     * isJobRunning turns false only after listeners are told.
     */
    private static void stopRpaJob(RpaItem rpaItem, String endCode, String message) {
        setLogger(null);
        JobManager.removeRunningRpaItem(rpaItem);

        EventBus.getDefault().post(new JobStatusEvent(2,
                rpaItem.getJobId(),
                rpaItem.getJobType(),
                rpaItem.getSessionId())
        );
        runningStatus = false;
    }

    /**
     * A log record is opened only for items with a job id. setRunningRpaItem then registers the
     * item under that id in latestExecutions, and event 1 announces the start.
     */
    private static void startRpaJob(RpaItem rpaItem) {
        runningStatus = true;
        if(rpaItem.getJobId()!=null){
            JobLogger jobLogger = new BaseJobRecoder().start(rpaItem.getJobName(), rpaItem.getProcessName(), rpaItem.getJobId(), rpaItem.isSkillProcess(), rpaItem.getInputStream());
            setLogger(jobLogger);
        }
        setRunningRpaItem(rpaItem);
        EventBus.getDefault().post(new JobStatusEvent(1,
                rpaItem.getJobId(),
                rpaItem.getJobType(),
                rpaItem.getSessionId())
        );
    }

}

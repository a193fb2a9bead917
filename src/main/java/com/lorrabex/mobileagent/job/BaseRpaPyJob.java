/*
 * The job that JobRunner drives for RPA Python items. onPrepare marks the item running and unpacks
 * its package, and onStart hands the item and its input (as JSON) to the engine runtime through an
 * ExecutionConfig tag. mainTask runs it through PythonExecutor, and each outcome hook forwards to
 * the matching BaseRpaJobManager status method.
 */
package com.lorrabex.mobileagent.job;

import com.lorrabex.exception.CommonError;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.core.permission.Permissions;
import com.lorrabex.mobileagent.engine.execution.ExecutionConfig;
import com.lorrabex.mobileagent.pyapi.executor.PythonExecutor;
import com.lorrabex.mobileagent.util.JsonUtil;

public class BaseRpaPyJob extends JobRunner.AbstractJob {

    @Override
    public MainTaskResult mainTask() throws Throwable {
        // Only the STOPPED result maps to STOPPED; any other returned string counts as success,
        // while failures arrive as exceptions.
        String taskRunningResult = PythonExecutor.getInstance().runTask(rpaItem);
        if (PythonExecutor.STOPPED.equals(taskRunningResult)) {
            return MainTaskResult.STOPPED;
        }
        return MainTaskResult.SUCCESS;
    }

    @Override
    public void onPrepare() {
        // Status setup comes before unpacking, so a failing prepareRun or the permission check
        // below still ends in statusFail with an open log record.
        BaseRpaJobManager.statusPrepare(this);
        BaseRpaJobManager.prepareRun(rpaItem);

        // When the permission is missing, the request is started asynchronously and this run fails
        // anyway; only a later run can benefit from a grant.
        if (!Permissions.checkReadStoragePermission()) {
            Permissions.requestReadStoragePermission(aBoolean -> {
                ZLog.d("read storage permission granted:" + aBoolean);
            });
            throw new CommonError(ErrorType.READ_STORAGE_PERMISSION_NOT_PERMITTED);
        }

    }

    @Override
    public void onStart() {
        ExecutionConfig executionConfig = new ExecutionConfig();
        executionConfig.setArgument("rpa.inputStreamString", JsonUtil.toString(rpaItem.getInputStream()));
        executionConfig.setArgument("rpa", rpaItem);
        RpaEngine.getInstance().getRuntime().setTag(ExecutionConfig.getTag(), executionConfig);
        // The console is cleared before the script starts, so it holds only this run's output.
        RpaEngine.getInstance().getRuntime().console.clear();
        BaseRpaJobManager.statusStart(rpaItem);
    }

    @Override
    public void onStopped() {
        BaseRpaJobManager.statusStopped(rpaItem);
    }

    @Override
    public void onSuccess() {
        BaseRpaJobManager.statusSuccess(rpaItem);
    }

    @Override
    public void onFail(Exception e) {
        BaseRpaJobManager.statusFail(rpaItem, e);
    }

}

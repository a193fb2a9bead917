/*
 * Runs one RPA item as a JobRunner job and ties the runner's hooks to RpaJobManager's status
 * methods. onPrepare registers the run and unpacks the package. It then checks storage permission,
 * the floating circular menu and the accessibility service, and throws a CommonError when any is
 * missing. onStart hands user, API and item data to the script runtime, and mainTask runs the item
 * through PythonExecutor. The end hooks forward to the matching RpaJobManager method; rpaItem
 * comes from the AbstractJob superclass.
 */
package com.lorrabex.mobileagent.app.job;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.exception.CommonError;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.job.commander.model.UserInfo;
import com.lorrabex.mobileagent.app.ui.floaty.FloatyWindowManger;
import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.core.permission.Permissions;
import com.lorrabex.mobileagent.engine.execution.ExecutionConfig;
import com.lorrabex.mobileagent.job.JobRunner;
import com.lorrabex.mobileagent.pyapi.executor.PythonExecutor;
import com.lorrabex.mobileagent.tool.AccessibilityServiceTool;
import com.lorrabex.mobileagent.util.JsonUtil;

public class RpaPyJob extends JobRunner.AbstractJob {

    @Override
    public MainTaskResult mainTask() throws Throwable {
        // Only PythonExecutor.STOPPED maps to STOPPED; any other returned string counts as
        // SUCCESS. Exceptions propagate out of mainTask.
        String result = PythonExecutor.getInstance().runTask(rpaItem);
        if (PythonExecutor.STOPPED.equals(result)) {
            return MainTaskResult.STOPPED;
        } else {
            return MainTaskResult.SUCCESS;
        }
    }

    @Override
    public void onPrepare() {
        // statusPrepare comes first, so the job is already running when prepareRun or a check
        // below throws. prepareRun then sets the runtime folder used by the run.
        RpaJobManager.statusPrepare(this);
        RpaJobManager.prepareRun(rpaItem);
        //case1-1  read storage 权限必须
        if (!Permissions.checkReadStoragePermission()) {
            // The grant result is only logged; this run still fails with the CommonError thrown
            // next.
            Permissions.requestReadStoragePermission((granted) -> ZLog.d("read storage permission granted:" + granted));
            throw new CommonError(ErrorType.READ_STORAGE_PERMISSION_NOT_PERMITTED);
        }
        //case1-3 悬浮窗需要打开
        if (!FloatyWindowManger.isCircularMenuShowing()) {
            throw new CommonError(ErrorType.CIRCULAR_MENU_IS_NOT_OPEN);
        }
        // 无障碍需要打开
        if (!AccessibilityServiceTool.isAccessibilityServiceEnabled(GlobalAppContext.get())) {
            throw new CommonError(ErrorType.ACCESSIBILITY_SERVICE_NOT_PERMITTED);
        }
    }

    @Override
    public void onStart() {
        ExecutionConfig executionConfig = new ExecutionConfig();
        UserInfo userInfo = CommandManager.currentUser();
        // There is no null check here; the commit methods refuse to queue jobs when no user is
        // logged in.
        executionConfig.setArgument("user.id", userInfo.getUserId());
        executionConfig.setArgument("user.name", userInfo.getUserName());
        executionConfig.setArgument("user.tenantId", userInfo.getTenantId());
        executionConfig.setArgument("user.tenantName", userInfo.getTenantName() == null ? "无名称" : userInfo.getTenantName());
        executionConfig.setArgument("api.token", CommandManager.getToken());
        executionConfig.setArgument("api.base", CommandConfig.urlBase());
        executionConfig.setArgument("api.type", CommandConfig.getApiType().name());
        executionConfig.setArgument("rpa.inputStreamString", JsonUtil.toString(rpaItem.getInputStream()));
        executionConfig.setArgument("rpa", rpaItem);
        // The config is stored on the runtime under ExecutionConfig's tag, and the console is
        // cleared so each run's output starts fresh.
        RpaEngine.getInstance().getRuntime().setTag(ExecutionConfig.getTag(), executionConfig);
        RpaEngine.getInstance().getRuntime().console.clear();
        RpaJobManager.statusStart(rpaItem);
    }

    @Override
    public void onStopped() {
        RpaJobManager.statusStopped(this.rpaItem);
    }

    @Override
    public void onSuccess() {
        RpaJobManager.statusSuccess(this.rpaItem);
    }

    @Override
    public void onFail(Exception ex) {
        // Any Throwable from the failure handling is caught and logged, so nothing escapes onFail.
        try {
            RpaJobManager.statusFail(this.rpaItem, ex);
        } catch (Throwable e) {
            ZLog.e(e);
        }
    }
}

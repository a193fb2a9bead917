/*
 * Drives one round of remote work against the portal and reports its outcome. takeWorkToDoPortal
 * asks for a work item; if one exists, its package is prepared and the item is queued on
 * JobRunner. Every other outcome, including a failed package preparation, ends the round through
 * CommandWork.completeWork. reportPortal sends a ReportItem together with the robot's current
 * status, and it stops the local job when the portal answers that the work failed and is stopping.
 * Both requests use the eagerly created instance, whose mApi stays null until refreshApi has built
 * it.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.service;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.event.RpaRunningStatusEvent;
import com.lorrabex.mobileagent.app.job.RpaJobManager;
import com.lorrabex.mobileagent.app.job.commander.AbstractWorkService;
import com.lorrabex.mobileagent.app.job.commander.ApiObserver;
import com.lorrabex.mobileagent.app.job.commander.ApiRequest;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.job.commander.CommandWork;
import com.lorrabex.mobileagent.app.job.commander.model.Result;
import com.lorrabex.mobileagent.app.job.commander.model.WorkToDoRequest;
import com.lorrabex.mobileagent.app.job.commander.portal.PortalResult;
import com.lorrabex.mobileagent.app.job.commander.portal.api.PortalWorkApi;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.PortalWorkReportRequest;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.PortalWorkReportResponse;
import com.lorrabex.mobileagent.app.job.commander.portal.payload.PortalWorkToDo;
import com.lorrabex.mobileagent.app.job.commander.report.PackageManager;
import com.lorrabex.mobileagent.app.job.commander.report.ReportManager;
import com.lorrabex.mobileagent.app.job.commander.report.domain.ReportItem;
import com.lorrabex.mobileagent.job.JobRunner;
import com.lorrabex.mobileagent.job.model.RpaItem;
import com.lorrabex.mobileagent.job.model.RpaPackage;
import com.lorrabex.mobileagent.job.model.WorkStatus;
import com.lorrabex.util.StatefulCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class PortalWorkService extends AbstractWorkService {

    private static final PortalWorkService sInstance = new PortalWorkService();

    @Override
    public void refreshApi() {
        mApi = ApiRequest.newApi(CommandConfig.urlBase(), PortalWorkApi.class);
    }

    public static PortalWorkService instance() {
        return sInstance;
    }

    private PortalWorkApi mApi;

    /**
     * 获取待执行任务
     */
    public void takeWorkToExecute(ApiObserver<PortalResult<PortalWorkToDo>> observer) {
        // The request is sent as a freshly constructed WorkToDoRequest with no fields set here,
        // and the observer runs on the io thread.
        mApi.takeWorkToExecute(new WorkToDoRequest()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    /**
     * 上报任务执行结果
     */
    public void report(ReportItem reportItem, ApiObserver<PortalResult<PortalWorkReportResponse>> observer) {
        PortalWorkReportRequest request = new PortalWorkReportRequest();
        request.setRequestUuid(UUID.randomUUID().toString());
        // Robot status is read when the report is built, not when the work ran.
        request.setRobotStatus(RpaJobManager.getRobotStatus().value());
        request.setCpuUtilization(50f);
        request.setMemoryUtilization(50f);
        request.setDiskUtilization(50f);
        request.setWorkUuid(reportItem.getWorkUuid());
        request.setWorkExecuteUuid(reportItem.getWorkExecuteUuid());
        // success is set to true whatever the work status is, and the item's reason fills both
        // reason and failDescription. The utilization fields are the constant 50.
        request.setSuccess(true);
        request.setWorkStatus(reportItem.getWorkStatus());
        request.setReason(reportItem.getReason());
        request.setFailDescription(reportItem.getReason());

        mApi.report(request).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    public static void takeWorkToDoPortal() {
        instance().takeWorkToExecute(new ApiObserver<PortalResult<PortalWorkToDo>>() {
            @Override
            public void onResultSuccess(PortalResult<PortalWorkToDo> result) {
                // 获取任务成功，则转发任务
                ZLog.d("获取任务接口请求成功：" + result.getCode() + ",msg:" + result.getMsg());

                String code = result.getCode();
                // This code is checked before getData is read, so for it the response data is
                // never used.
                if (Objects.equals(code, "20001")) {
                    // 结束本次并登出
                    CommandWork.completeWork();
                    CommandManager.logOut();
                    return;
                }
                PortalWorkToDo workToExecute = result.getData();

                if (!workToExecute.getExists()) {
                    // 本轮没转发任务
                    CommandWork.completeWork();
                    return;
                }
                // Preparation finishes later through the callback, and this handler returns
                // without completing the round.
                PackageManager.preparePortal(workToExecute.getPackageUuid(), new StatefulCallback<RpaPackage>() {
                    @Override
                    public void success(RpaPackage rpaPackage) {
                        RpaItem rpaItem = new RpaItem();
                        rpaItem.setRpaPackage(rpaPackage);
                        // Field names shift between the two models: jobUuid becomes jobId, uuid
                        // becomes workUuid, and inputParam becomes the input stream.
                        rpaItem.setJobId(workToExecute.getJobUuid());
                        rpaItem.setWorkUuid(workToExecute.getUuid());
                        rpaItem.setWorkExecuteUuid(workToExecute.getWorkExecuteUuid());
                        rpaItem.setInputStream(workToExecute.getInputParam());
                        rpaItem.setProcessName(workToExecute.getProcessName());
                        rpaItem.setJobName(workToExecute.getJobName());
                        // The success path does not call CommandWork.completeWork; it only queues
                        // the item for JobRunner.
                        JobRunner.addWaitingJob(rpaItem);
                    }

                    @Override
                    public void error(String msg) {
                        // 包准备失败，上报失败
                        ReportManager.add(ReportItem.from(workToExecute, WorkStatus.RUN_FAIL.value(), msg));
                        CommandWork.completeWork(); // 准备包失败 也代表执行完成, 结束本次
                        // 发布状态事件
                        EventBus.getDefault().post(new RpaRunningStatusEvent(2,
                                workToExecute.getJobUuid(), RpaItem.JobType.REMOTE, null, null));
                        GlobalAppContext.toast(msg);
                    }
                });
            }

            @Override
            public void onResultError(Result result) {
                ZLog.w("获取任务失败：" + result.getMsg());
                // A failed fetch is only logged and the round ends; nothing is retried here.
                CommandWork.completeWork(); // 获取工作失败, 结束本次
            }
        });
    }

    public static void reportPortal(ReportItem reportItem) {
        instance().report(reportItem, new ApiObserver<PortalResult<PortalWorkReportResponse>>() {
            @Override
            public void onResultSuccess(PortalResult<PortalWorkReportResponse> result) {
                PortalWorkReportResponse reportResponse = result.getData();
                // A stop happens only when workSuccess compares equal to false and workStatus
                // matches STOPPING. For example, false with STOPPING stops the job by its jobUuid,
                // while false with any other status, or true, does nothing.
                if (com.lorrabex.util.Objects.equals(reportResponse.getWorkSuccess(), false)) {
                    if (WorkStatus.STOPPING.value().equals(reportResponse.getWorkStatus())) {
                        // 任务未成功且处于停止中时 停止任务执行
                        RpaJobManager.stopJob(reportResponse.getJobUuid());
                    }
                }
            }

            @Override
            public void onResultError(Result result) {
                // A failed report is only logged; this code does not re-queue the ReportItem.
                ZLog.e("上报任务失败：" + result.getMsg());
            }
        });
    }
}

/*
 * Drives the remote work cycle against the origin server. takeWorkToDoOrigin asks for the next
 * work item, prepares its package through PackageManager, and queues an RpaItem on JobRunner.
 * reportOrigin sends a status report and stops the local job when the server answers that the work
 * is stopping. When no work exists, the fetch fails, or the package cannot be prepared,
 * CommandWork.completeWork is called; a package failure also queues a RUN_FAIL report and posts a
 * running-status event. Every request goes through a Retrofit proxy built by refreshApi, which
 * must run before any call.
 */
package com.lorrabex.mobileagent.app.job.commander.origin.service;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.event.RpaRunningStatusEvent;
import com.lorrabex.mobileagent.app.job.RpaJobManager;
import com.lorrabex.mobileagent.app.job.commander.AbstractWorkService;
import com.lorrabex.mobileagent.app.job.commander.ApiObserver;
import com.lorrabex.mobileagent.app.job.commander.ApiRequest;
import com.lorrabex.mobileagent.app.job.commander.CommandConfig;
import com.lorrabex.mobileagent.app.job.commander.CommandWork;
import com.lorrabex.mobileagent.app.job.commander.model.Result;
import com.lorrabex.mobileagent.app.job.commander.model.WorkToDoRequest;
import com.lorrabex.mobileagent.app.job.commander.origin.OriginResult;
import com.lorrabex.mobileagent.app.job.commander.origin.api.WorkApi;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.OriginWorkToDo;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.WorkReportRequest;
import com.lorrabex.mobileagent.app.job.commander.origin.payload.WorkReportResponse;
import com.lorrabex.mobileagent.app.job.commander.report.PackageManager;
import com.lorrabex.mobileagent.app.job.commander.report.ReportManager;
import com.lorrabex.mobileagent.app.job.commander.report.domain.ReportItem;
import com.lorrabex.mobileagent.job.JobRunner;
import com.lorrabex.mobileagent.job.model.RpaItem;
import com.lorrabex.mobileagent.job.model.RpaPackage;
import com.lorrabex.mobileagent.job.model.WorkStatus;
import com.lorrabex.util.Objects;
import com.lorrabex.util.StatefulCallback;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class WorkService extends AbstractWorkService {
    /**
     * Created eagerly when the class loads; mApi stays null until refreshApi is called.
     */
    private static final WorkService sInstance = new WorkService();

    private WorkApi mApi;

    @Override
    public void refreshApi() {
        mApi = ApiRequest.newApi(CommandConfig.urlBase(), WorkApi.class);
    }

    public static WorkService instance() {
        return sInstance;
    }

    public void takeWorkToExecute(ApiObserver<OriginResult<OriginWorkToDo>> apiObserver) {
        // Each call builds a new WorkToDoRequest, so every poll carries a fresh request UUID.
        mApi.takeWorkToExecute(new WorkToDoRequest())
                .subscribeOn(Schedulers.io())
                .subscribe(apiObserver);
    }

    /**
     * Copies the item's ids, status and reason and adds the current robot status. The success flag
     * is always set to true, and the item's outcome travels only in workStatus and reason.
     */
    public void report(ReportItem reportItem, ApiObserver<Result<WorkReportResponse>> apiObserver) {
        WorkReportRequest request = new WorkReportRequest();
        request.setJobId(Long.valueOf(reportItem.getJobId()));
        request.setWorkId(reportItem.getWorkId());
        request.setWorkExecuteId(reportItem.getWorkExecuteId());
        request.setWorkStatus(reportItem.getWorkStatus());
        request.setReason(reportItem.getReason());
        request.setRequestUuid(UUID.randomUUID().toString());
        request.setRobotStatus(RpaJobManager.getRobotStatus().value());
        // Resource utilization is reported as a fixed value
        Float usage = 50.0F;
        request.setCpuUtilization(usage);
        request.setMemoryUtilization(usage);
        request.setDiskUtilization(usage);
        request.setSuccess(true);
        mApi.report(request)
                .subscribeOn(Schedulers.io())
                .subscribe(apiObserver);
    }

    public void resultFileUpload(Long workExecuteId, File file, ApiObserver<OriginResult<Map>> apiObserver) {
        // The whole file is sent as a text/plain body, and the server sees it under the name
        // log.log fixed in WorkApi.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), file);
        mApi.resultFileUpload(workExecuteId, requestBody)
                .subscribeOn(Schedulers.io())
                .subscribe(apiObserver);
    }

    /**
     * One poll. If no work exists, or the fetch fails, completeWork is called at once. Otherwise
     * the item is queued once its package is ready, and completeWork is not called on that path.
     */
    public static void takeWorkToDoOrigin() {
        WorkService.instance().takeWorkToExecute(new ApiObserver<OriginResult<OriginWorkToDo>>() {
            @Override
            public void onResultSuccess(OriginResult<OriginWorkToDo> result) {
                OriginWorkToDo workToDo = result.getData();
                // A reply saying no work exists ends this poll without touching PackageManager.
                if (!workToDo.getExists()) {
                    CommandWork.completeWork();
                    return;
                }
                // Package preparation completes through a callback. The RpaItem is built only
                // after the package is ready, and it copies the ids, input parameters and names
                // from the work item.
                PackageManager.prepare(workToDo.getPackageId(), new StatefulCallback<RpaPackage>() {
                    @Override
                    public void success(RpaPackage rpaPackage) {
                        RpaItem item = new RpaItem();
                        item.setRpaPackage(rpaPackage);
                        item.setJobId(workToDo.getJobId());
                        item.setWorkId(workToDo.getWorkId());
                        item.setWorkExecuteId(workToDo.getWorkExecuteId());
                        item.setInputStream(workToDo.getInputParam());
                        item.setProcessName(workToDo.getProcessName());
                        item.setJobName(workToDo.getJobName());
                        // Only queues the item on JobRunner; this path sends no report and does
                        // not call completeWork.
                        JobRunner.addWaitingJob(item);
                    }

                    @Override
                    public void error(String msg) {
                        // On failure, a RUN_FAIL report is queued with the preparation message as
                        // its reason, and the poll is completed. A status event with code 2 is
                        // then posted for this remote job, and the message is shown as a toast.
                        ReportManager.add(ReportItem.from(workToDo, WorkStatus.RUN_FAIL.value(), msg));
                        CommandWork.completeWork();
                        EventBus.getDefault().post(new RpaRunningStatusEvent(2, workToDo.getJobId(), RpaItem.JobType.REMOTE, null, null));
                        GlobalAppContext.toast(msg);
                    }
                });
            }

            @Override
            public void onResultError(Result result) {
                // A failed fetch is only logged as a warning, and the poll is completed without
                // queueing any report.
                ZLog.w("获取任务失败：" + result.getMsg());
                CommandWork.completeWork();
            }
        });
    }

    /**
     * Sends the report and reacts to a single answer, for example: workSuccess false with a
     * workStatus equal to STOPPING's value and jobId 42 calls stopJob("42").
     */
    public static void reportOrigin(ReportItem reportItem) {
        WorkService.instance().report(reportItem, new ApiObserver<Result<WorkReportResponse>>() {
            @Override
            public void onResultSuccess(Result<WorkReportResponse> result) {
                WorkReportResponse data = result.getData();
                // Objects.equals treats a null workSuccess as not false. Calling equals on the
                // constant's value means a null workStatus yields false instead of throwing.
                if (Objects.equals(data.getWorkSuccess(), false)
                        && WorkStatus.STOPPING.value().equals(data.getWorkStatus())) {
                    RpaJobManager.stopJob(data.getJobId().toString());
                }
            }
            @Override
            public void onResultError(Result result) {
            }
        });
    }
}

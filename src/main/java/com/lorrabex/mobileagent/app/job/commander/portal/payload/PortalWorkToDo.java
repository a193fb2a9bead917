/*
 * Work item handed out by PortalWorkApi.takeWorkToExecute, extending the shared WorkToDo model
 * with the portal's own fields. It holds identifiers for the work, run, job, package and process,
 * the input parameters, state codes, group and reference flags, recording and upload flags, and a
 * template list. The getters for uuid, input parameters, run id, job name and process name
 * override WorkToDo, so code that treats this object as a plain WorkToDo reads the values stored
 * here. All fields are boxed or reference types and stay null unless the response or a setter
 * fills them.
 */
package com.lorrabex.mobileagent.app.job.commander.portal.payload;

import com.lorrabex.mobileagent.app.job.commander.model.WorkToDo;

import java.util.List;
import java.util.Map;

public class PortalWorkToDo extends WorkToDo {

    private String uuid;

    private String workExecuteUuid;

    private String packageUuid;

    private String jobUuid;

    /**
     * Kept apart from uuid: id and uuid are separate String fields with separate accessors, and
     * neither is derived from the other.
     */
    private String id;

    /**
     * Raw Map, so keys and values carry no type and callers must cast each entry they read.
     */
    private Map inputParam;

    private Integer specialState;

    private String jobProcessUuid;

    /**
     * The is-prefixed Boolean fields have accessors without the prefix, such as getExists and
     * setExists; being boxed, each can be true, false or null.
     */
    private Boolean isExists;

    private String jobName;

    private String processName;

    private String processVersion;

    /**
     * Long here, while PortalPackageDetailRequest takes processChannel as an Integer.
     */
    private Long processChannel;

    private Integer state;

    private Boolean isReference;

    private Boolean isGroup;

    private Boolean isGroupLast;

    private String processUuid;

    private String processDetailId;

    private String processId;


    private String jobProcessId;

    /**
     * Held as the raw string received; nothing in this class parses or validates it as a time.
     */
    private String lastUpdateTime;

    private String processDetailUuid;

    private Boolean screenRecordingFlag;

    private Boolean uploadControllerFlag;

    private String requestUuidRepeat;

    /**
     * Raw List whose element type is unstated, so readers must cast each element.
     */
    private List template;

    public List getTemplate() {
        return template;
    }

    public void setTemplate(List template) {
        this.template = template;
    }

    public String getRequestUuidRepeat() {
        return requestUuidRepeat;
    }

    public void setRequestUuidRepeat(String requestUuidRepeat) {
        this.requestUuidRepeat = requestUuidRepeat;
    }

    public Boolean getUploadControllerFlag() {
        return uploadControllerFlag;
    }

    public void setUploadControllerFlag(Boolean uploadControllerFlag) {
        this.uploadControllerFlag = uploadControllerFlag;
    }

    public Boolean getScreenRecordingFlag() {
        return screenRecordingFlag;
    }

    public void setScreenRecordingFlag(Boolean screenRecordingFlag) {
        this.screenRecordingFlag = screenRecordingFlag;
    }

    public String getProcessDetailUuid() {
        return processDetailUuid;
    }

    public void setProcessDetailUuid(String processDetailUuid) {
        this.processDetailUuid = processDetailUuid;
    }

    /**
     * Returns this class's own uuid field, so code holding a WorkToDo reference gets the portal
     * value that setUuid stored here.
     */
    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public String getPackageUuid() {
        return packageUuid;
    }

    public void setPackageUuid(String packageUuid) {
        this.packageUuid = packageUuid;
    }

    public String getJobUuid() {
        return jobUuid;
    }

    public void setJobUuid(String jobUuid) {
        this.jobUuid = jobUuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Overrides WorkToDo's accessor with this class's raw Map, possibly null when the portal sent
     * no parameters.
     */
    @Override
    public Map getInputParam() {
        return inputParam;
    }

    public void setInputParam(Map inputParam) {
        this.inputParam = inputParam;
    }

    public Integer getSpecialState() {
        return specialState;
    }

    public void setSpecialState(Integer specialState) {
        this.specialState = specialState;
    }

    /**
     * Overrides WorkToDo so the run id assigned by the portal is what generic work handling sees.
     */
    @Override
    public String getWorkExecuteUuid() {
        return workExecuteUuid;
    }

    public void setWorkExecuteUuid(String workExecuteUuid) {
        this.workExecuteUuid = workExecuteUuid;
    }

    public String getJobProcessUuid() {
        return jobProcessUuid;
    }

    public void setJobProcessUuid(String jobProcessUuid) {
        this.jobProcessUuid = jobProcessUuid;
    }

    /**
     * Accessor for isExists; the name drops the is prefix, and null means the value was never set.
     */
    public Boolean getExists() {
        return isExists;
    }

    public void setExists(Boolean exists) {
        isExists = exists;
    }

    /**
     * Overrides WorkToDo so generic code reads the job name stored in this object.
     */
    @Override
    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /**
     * Overrides WorkToDo so generic code reads the process name stored in this object.
     */
    @Override
    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessVersion() {
        return processVersion;
    }

    public void setProcessVersion(String processVersion) {
        this.processVersion = processVersion;
    }

    /**
     * Returned as Long; passing it to PortalPackageDetailRequest.setProcessChannel requires
     * converting to Integer first.
     */
    public Long getProcessChannel() {
        return processChannel;
    }

    public void setProcessChannel(Long processChannel) {
        this.processChannel = processChannel;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getReference() {
        return isReference;
    }

    public void setReference(Boolean reference) {
        isReference = reference;
    }

    public Boolean getGroup() {
        return isGroup;
    }

    public void setGroup(Boolean group) {
        isGroup = group;
    }

    public Boolean getGroupLast() {
        return isGroupLast;
    }

    public void setGroupLast(Boolean groupLast) {
        isGroupLast = groupLast;
    }

    public String getProcessUuid() {
        return processUuid;
    }

    public void setProcessUuid(String processUuid) {
        this.processUuid = processUuid;
    }

    public String getProcessDetailId() {
        return processDetailId;
    }

    public void setProcessDetailId(String processDetailId) {
        this.processDetailId = processDetailId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getJobProcessId() {
        return jobProcessId;
    }

    public void setJobProcessId(String jobProcessId) {
        this.jobProcessId = jobProcessId;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}

package com.lorrabex.mobileagent.job.model;

import com.lorrabex.mobileagent.api.model.completion.chat.ChatToolCall;

import java.util.Map;

/**
 * One queued or running job. The commander services never set a job type, so a new item is REMOTE
 * until a builder sets another.
 */
public class RpaItem {

    public enum JobType {
        DEBUG("debug", "调试任务"),
        REMOTE("remote", "远程任务"),
        REMOTE_DESIGNER_DEBUG("remoteDesignerDebug", "远程设计器调试"),
        LOCAL_DESIGNER_DEBUG("localDesignerDebug", "本地设计器调试"),
        USER_SKILL("userSkill", "用户技能"),
        SHOP_SKILL("shopSkill", "商店技能"),
        CHAT_SESSION("chatSession", "对话任务"),
        HTTP_SESSION("httpSession", "HTTP会话任务"),
        FLOATING_SESSION("floatingSession", "悬浮窗会话任务");
        private final String value;
        private final String desc;

        JobType(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String value() {
            return value;
        }

        public String desc() {
            return desc;
        }
    }

    private String jobId;
    private String jobName;
    private String processName;
    private Map inputStream;
    private JobType jobType = JobType.REMOTE;
    private String sessionId;
    private ChatToolCall chatToolCall;
    private String runtimeDir;
    private RpaPackage rpaPackage;
    private Long workId;
    private Long workExecuteId;
    private String workUuid;
    private String workExecuteUuid;
    private volatile WorkStatus runtimeWorkStatus;
    private volatile boolean runtimeForceStop;
    private volatile boolean runtimeForceStopping;

    public boolean isSkillProcess() {
        return jobType == JobType.USER_SKILL || jobType == JobType.SHOP_SKILL;
    }

    public boolean isDesignerDebug() {
        return jobType == JobType.REMOTE_DESIGNER_DEBUG || jobType == JobType.LOCAL_DESIGNER_DEBUG;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public Map getInputStream() {
        return inputStream;
    }

    public void setInputStream(Map inputStream) {
        this.inputStream = inputStream;
    }

    public JobType getJobType() {
        return jobType;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public ChatToolCall getChatToolCall() {
        return chatToolCall;
    }

    public void setChatToolCall(ChatToolCall chatToolCall) {
        this.chatToolCall = chatToolCall;
    }

    public String getRuntimeDir() {
        return runtimeDir;
    }

    public void setRuntimeDir(String runtimeDir) {
        this.runtimeDir = runtimeDir;
    }

    public RpaPackage getRpaPackage() {
        return rpaPackage;
    }

    public void setRpaPackage(RpaPackage rpaPackage) {
        this.rpaPackage = rpaPackage;
    }

    public Long getWorkId() {
        return workId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }

    public Long getWorkExecuteId() {
        return workExecuteId;
    }

    public void setWorkExecuteId(Long workExecuteId) {
        this.workExecuteId = workExecuteId;
    }

    public String getWorkUuid() {
        return workUuid;
    }

    public void setWorkUuid(String workUuid) {
        this.workUuid = workUuid;
    }

    public String getWorkExecuteUuid() {
        return workExecuteUuid;
    }

    public void setWorkExecuteUuid(String workExecuteUuid) {
        this.workExecuteUuid = workExecuteUuid;
    }

    public WorkStatus getRuntimeWorkStatus() {
        return runtimeWorkStatus;
    }

    public void setRuntimeWorkStatus(WorkStatus runtimeWorkStatus) {
        this.runtimeWorkStatus = runtimeWorkStatus;
    }

    public boolean getRuntimeForceStop() {
        return runtimeForceStop;
    }

    public void setRuntimeForceStop(boolean runtimeForceStop) {
        this.runtimeForceStop = runtimeForceStop;
    }

    public boolean getRuntimeForceStopping() {
        return runtimeForceStopping;
    }

    public void setRuntimeForceStopping(boolean runtimeForceStopping) {
        this.runtimeForceStopping = runtimeForceStopping;
    }

    @Override
    public String toString() {
        return "RpaItem{jobId=" + jobId + ", jobName=" + jobName + ", processName=" + processName
                + ", jobType=" + jobType + ", sessionId=" + sessionId + ", runtimeDir=" + runtimeDir
                + ", runtimeWorkStatus=" + runtimeWorkStatus + "}";
    }
}

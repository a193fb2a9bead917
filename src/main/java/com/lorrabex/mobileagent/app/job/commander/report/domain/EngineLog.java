/*
 * Holds one engine log entry about a work execution, built by make from an RpaItem and queued by
 * EngineLogManager for batch upload. make copies the work and execution ids and uuids and adds the
 * message, level, last flag and time. taskNumber and keyWord are not filled by make; they are set
 * only through their setters.
 */
package com.lorrabex.mobileagent.app.job.commander.report.domain;

import com.lorrabex.mobileagent.app.job.enums.LogLevel;
import com.lorrabex.mobileagent.job.model.RpaItem;

public class EngineLog {

    private String  workUuid;
    private String  workExecuteUuid;
    /**
     * The ids and uuids identify which work and which execution the entry belongs to.
     */
    private Long    workId;
    private Long    workExecuteId;
    private String  taskNumber;
    private String  message;
    private String  keyWord;
    /**
     * Holds the numeric value from LogLevel.value(), not the enum itself.
     */
    private Integer level;
    private Boolean isLast;
    /**
     * When the entry comes through EngineLogManager.add, this is System.currentTimeMillis() at the
     * moment it was added.
     */
    private Long    executeTime;

    /**
     * Ids that are null on the item are skipped. Since a new EngineLog starts with null fields,
     * the result matches a plain copy. level must not be null, because value() is called on it.
     */
    public static EngineLog make(final RpaItem rpaItem, final LogLevel level, final String message, final Boolean isLast, final Long executeTime) {
        EngineLog engineLog = new EngineLog();
        if (rpaItem.getWorkId() != null) {
            engineLog.setWorkId(rpaItem.getWorkId());
        }
        if (rpaItem.getWorkExecuteId() != null) {
            engineLog.setWorkExecuteId(rpaItem.getWorkExecuteId());
        }
        if (rpaItem.getWorkUuid() != null) {
            engineLog.setWorkUuid(rpaItem.getWorkUuid());
        }
        if (rpaItem.getWorkExecuteUuid() != null) {
            engineLog.setWorkExecuteUuid(rpaItem.getWorkExecuteUuid());
        }
        engineLog.setMessage(message);
        engineLog.setLast(isLast);
        engineLog.setLevel(level.value());
        engineLog.setExecuteTime(executeTime);
        return engineLog;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * The accessor pair is named getLast/setLast for the isLast field.
     */
    public Boolean getLast() {
        return isLast;
    }

    public void setLast(Boolean last) {
        isLast = last;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Long executeTime) {
        this.executeTime = executeTime;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }
}

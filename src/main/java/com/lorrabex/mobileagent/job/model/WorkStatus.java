/*
 * Fixed set of job run states. Each state pairs its protocol number (1 to 5, in declaration order)
 * with a title for display, and both are read through the accessor methods.
 */
package com.lorrabex.mobileagent.job.model;

/**
 * Run state of a job; the values are the workStatus numbers of the commander protocol.
 */
public enum WorkStatus {
    RUNNING(1, "运行中"),
    RUN_SUCCESS(2, "运行成功"),
    RUN_FAIL(3, "运行失败"),
    STOPPING(4, "停止中"),
    STOPPED(5, "已停止");
    private final Integer value;
    private final String title;

    WorkStatus(Integer value, String title) {
        this.value = value;
        this.title = title;
    }

    public Integer value() {
        return value;
    }

    public String title() {
        return title;
    }
}

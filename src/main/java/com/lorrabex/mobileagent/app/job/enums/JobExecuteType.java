/*
 * Maps the integer codes of a job's execution trigger to enum constants, each carrying a Chinese
 * display title.
 */
package com.lorrabex.mobileagent.app.job.enums;

public enum JobExecuteType {
    UNKNOWN(0,"未知"),
    MANUAL(1,"手动执行"),
    IMMEDIATE(2,"立即执行"),
    TIMER(9, "定时器执行");
    private Integer value;
    private String title;

    JobExecuteType(Integer value, String title) {
        this.value = value;
        this.title = title;
    }

    public Integer value() {
        return this.value;
    }

    public String title() {
        return title;
    }

    /**
     * Scans every constant for an equal code. An unmatched or null code falls through to UNKNOWN,
     * so `of(5)` and `of(null)` both yield UNKNOWN.
     */
    public static JobExecuteType of(Integer value) {
        for(JobExecuteType at: JobExecuteType.values()) {
            if(at.value().equals(value)) {
                return at;
            }
        }
        return JobExecuteType.UNKNOWN;
    }



}

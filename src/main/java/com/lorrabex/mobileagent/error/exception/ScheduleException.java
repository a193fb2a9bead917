package com.lorrabex.mobileagent.error.exception;

/**
 * A job failure with its commander reason code (e.g. 6000000003 package error).
 */
public class ScheduleException extends RuntimeException {
    private final String code;

    public ScheduleException(String code) {
        super(code);
        this.code = code;
    }

    public static void throwException(String code) {
        throw new ScheduleException(code);
    }

    public String getCode() {
        return code;
    }
}

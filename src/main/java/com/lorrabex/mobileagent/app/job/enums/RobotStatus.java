/*
 * Three robot states, each with a fixed Integer code from 0 to 2, read through value().
 */
package com.lorrabex.mobileagent.app.job.enums;

/**
 * Robot state sent to the commander as robotStatus.
 */
public enum RobotStatus {
    CONNECTING(0),
    IDLE(1),
    BUSY(2);
    private final Integer value;

    RobotStatus(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}

/*
 * Classifies log entries into three numbered levels with Chinese titles, collapsing textual level
 * names into those levels.
 */
package com.lorrabex.mobileagent.app.job.enums;

public enum LogLevel {
    OTHER(0, "其他"),
    WARN(1,"告警"),
    COMPONENT(2,"执行组件");
    private Integer value;
    private String title;

    private LogLevel(Integer value, String title) {
        this.value = value;
        this.title = title;
    }

    public Integer value() {
        return value;
    }

    public String title() {
        return title;
    }

    /**
     * Matching is case-sensitive: "warn" and "error" both give WARN, while "info", "WARN" or any
     * other text gives OTHER. Because a switch on a null String throws NullPointerException,
     * `level` must be non-null.
     */
    public static LogLevel from(String level) {
        switch (level) {
            case "warn":
            case "error":
                return LogLevel.WARN;
            case "info":
            default:
                return LogLevel.OTHER;
        }
    }
}

/*
 * Shared limits for view logs and UI waits; timeouts are in milliseconds, 60 000 and 1 000.
 */
package com.lorrabex.mobileagent.engine;

public class RpaConstant {
    public static final int MAX_VIEW_LOG_COUNT = 1000;
    public static final int MAX_VIEW_LOG_COUNT_ATTACH_SHRINK = 100;
    public static final long DEFAULT_UI_TIMEOUT = 60 * 1000;
    public static final long DEFAULT_UI_TIMEOUT_SHORT = 1000;
}

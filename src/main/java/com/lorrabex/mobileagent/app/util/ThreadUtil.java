package com.lorrabex.mobileagent.app.util;

public class ThreadUtil {
    /**
     * Time is in milliseconds. Interruption just returns early.
     */
    public static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }

    public static String name() {
        return Thread.currentThread().getName();
    }
}

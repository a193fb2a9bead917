package com.lorrabex.mobileagent.app.util;

public class ThreadUtil {
    /**
     * Time is in milliseconds. Interruption just returns early, and a null time throws on
     * unboxing.
     */
    public static void sleep(Long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }

    public static String name() {
        return Thread.currentThread().getName();
    }
}

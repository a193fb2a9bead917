/*
 * Sleeps the calling thread without a checked exception; an interrupt cuts the sleep short.
 */
package com.lorrabex.util;

public class ThreadUtil {
    /**
     * 单位毫秒，被中断时提前返回
     */
    public static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }
}

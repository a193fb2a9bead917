/*
 * Hands one value between threads: writers use set or setAndNotify, and a reader blocks in
 * blockedIfNeededGet until the value is non-null.
 */
package com.lorrabex.concurrent;

/**
 * 在线程间传递一个值。blockedIfNeededGet 等到有值（非 null）为止。
 */
public class VolatileBox<T> {
    private volatile T value;

    public VolatileBox() {
    }

    /**
     * Does not notify, so a thread already waiting in blockedIfNeededGet keeps waiting until a
     * later setAndNotify.
     */
    public void set(T value) {
        this.value = value;
    }

    public synchronized void setAndNotify(T value) {
        this.value = value;
        notifyAll();
    }

    /**
     * 已有值时立即返回；等待中被中断时保留中断标记并返回当前值（可能为 null）
     */
    public synchronized T blockedIfNeededGet() {
        while (value == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return value;
            }
        }
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    public boolean notNull() {
        return value != null;
    }
}

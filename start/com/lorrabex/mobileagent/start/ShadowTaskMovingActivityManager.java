/*
 * Queues each moveTaskToFront task id, in call order, on one static thread-safe queue shared by
 * every ActivityManager. flags and options are ignored.
 */
package com.lorrabex.mobileagent.start;

import android.app.ActivityManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Robolectric's activity manager plus moveTaskToFront, which Robolectric ignores: the request is
 * kept for {@link Front#step()} to bring that task to front. Registered in robolectric.properties.
 */
@Implements(ActivityManager.class)
public class ShadowTaskMovingActivityManager extends ShadowActivityManager {
    static final Queue<Integer> moved = new ConcurrentLinkedQueue<>();

    @Implementation
    protected void moveTaskToFront(int taskId, int flags, Bundle options) {
        moved.add(taskId);
    }
}

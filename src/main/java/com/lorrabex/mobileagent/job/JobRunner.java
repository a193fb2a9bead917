/*
 * Single-consumer job queue. addWaitingJob enqueues an RpaItem and signals jobLock. run, which the
 * worker thread calls in a loop, takes one item and either waits on jobLock when none is queued or
 * binds the item to the given job and runs it. AbstractJob.run fixes the hook order and sends each
 * outcome to exactly one of onStopped, onSuccess or onFail.
 */
package com.lorrabex.mobileagent.job;

import com.lorrabex.mobileagent.engine.runtime.exception.ScriptInterruptedException;
import com.lorrabex.mobileagent.job.model.RpaItem;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class JobRunner {

    private static final Queue<RpaItem> JobQueue = new ConcurrentLinkedQueue<>();
    private static final Object jobLock = new Object();

    /**
     * The queue is unbounded, so this always returns true.
     */
    public static boolean addWaitingJob(RpaItem rpaItem) {
        JobQueue.add(rpaItem);
        notifyJob();
        return true;
    }

    /**
     * notify wakes at most one waiter, which is enough because a single worker thread consumes the
     * queue.
     */
    public static void notifyJob() {
        synchronized (jobLock) {
            jobLock.notify();
        }
    }

    private static RpaItem getJob() {
        return JobQueue.poll();
    }

    public static void run(AbstractJob job) {
        RpaItem rpaItem = getJob();
        if (rpaItem == null) {
            // After a wakeup, or after an interrupt that is only printed, run returns without
            // taking a job; the caller's loop then polls again.
            synchronized (jobLock) {
                try {
                    // A job added since the poll above has already notified: don't wait for it.
                    if (JobQueue.isEmpty()) jobLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The same job object is reused for every item, so this replaces the previous run's
            // item before the hooks start.
            job.setRpaItem(rpaItem);
            job.run();
        }
    }


    public abstract static class AbstractJob {

        public RpaItem rpaItem;

        public RpaItem getRpaItem() {
            return rpaItem;
        }

        public void setRpaItem(RpaItem rpaItem) {
            this.rpaItem = rpaItem;
        }

        public enum MainTaskResult {
            SUCCESS(0),
            STOPPED(2);
            private final int value;

            MainTaskResult(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        /**
         * Runs onPrepare, onStart and mainTask in that order. An exception from any of them, or
         * from onStopped or onSuccess, goes to onFail, except ScriptInterruptedException, which
         * goes to onStopped. Throwables that are not Exceptions are wrapped in a RuntimeException
         * so onFail always receives an Exception.
         */
        public void run() {
            try {
                onPrepare();
                onStart();
                MainTaskResult mainTaskResult = mainTask();
                switch (mainTaskResult) {
                    case STOPPED:
                        onStopped();
                        break;
                    case SUCCESS:
                        onSuccess();
                        break;
                }
            } catch (ScriptInterruptedException scriptInterruptedException) {
                onStopped();
            } catch (Exception e) {
                onFail(e);
            } catch (Throwable e) {
                onFail(new RuntimeException(e));
            }

        }

        public abstract void onPrepare();

        public abstract void onStart();

        public abstract MainTaskResult mainTask() throws Throwable;

        public abstract void onStopped();

        public abstract void onFail(Exception e);

        public abstract void onSuccess();
    }


}

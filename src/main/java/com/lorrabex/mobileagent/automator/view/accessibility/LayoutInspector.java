/*
 * Takes a snapshot of the active window's node tree on one background thread and hands it to every
 * registered listener on that same thread. captureCurrentWindow gets the root on the caller's
 * thread, then queues the copy into NodeInfo. The dumping flag is raised before queueing and
 * lowered when the task ends, whether it succeeded or failed.
 */
package com.lorrabex.mobileagent.automator.view.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lorrabex.log.ZLog;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Captures the node tree of the window in front through the accessibility service, off the
 * caller's thread, and hands it to the registered listeners.
 */
public class LayoutInspector {

    public interface CaptureAvailableListener {
        void onCaptureAvailable(NodeInfo capture);
    }

    /**
     * One daemon thread shared by all inspectors. Captures run one at a time in the order they
     * were requested, and the thread never keeps the process alive.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "LayoutInspector");
        thread.setDaemon(true);
        return thread;
    });

    private final Context mContext;
    /**
     * Copy-on-write lets listeners be added or removed while a capture is iterating over them.
     */
    private final CopyOnWriteArrayList<CaptureAvailableListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mDumping;

    public LayoutInspector(Context context) {
        // Keeps the application context, so the inspector holds on to no activity.
        mContext = context.getApplicationContext();
    }

    /** Starts a capture; false when the service is off or no window is in front. */
    public boolean captureCurrentWindow() {
        AccessibilityService service = AccessibilityService.Companion.getInstance();
        AccessibilityNodeInfo root = service == null ? null : service.getRootInActiveWindow();
        if (root == null) {
            return false;
        }
        // Set before queueing, so isDumping is already true when this method returns true.
        mDumping = true;
        sExecutor.execute(() -> {
            try {
                NodeInfo capture = NodeInfo.Companion.capture(mContext, root);
                for (CaptureAvailableListener listener : mListeners) {
                    listener.onCaptureAvailable(capture);
                }
            } catch (RuntimeException e) {
                // A failure while copying or inside a listener is logged, and the remaining
                // listeners get nothing for that capture.
                ZLog.e(e);
            } finally {
                mDumping = false;
            }
        });
        return true;
    }

    public boolean isDumping() {
        return mDumping;
    }

    public void addCaptureAvailableListener(CaptureAvailableListener listener) {
        mListeners.add(listener);
    }

    public void removeCaptureAvailableListener(CaptureAvailableListener listener) {
        mListeners.remove(listener);
    }
}

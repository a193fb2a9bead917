/*
 * A static bridge between code that needs a screenshot and CaptureService. Screen-capture consent
 * is requested through an ActivityResultLauncher that must first be handed in through
 * setStartMediaProjection. captureScreen returns a private copy of the newest cached frame, or
 * starts the consent request and throws when no projection is held.
 */
package com.lorrabex.mobileagent.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.exception.CommonError;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.log.ZLog;

public class MediaProjectionHandler {
    /**
     * Tied to the main looper, so the launcher is always launched on the main thread.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static ActivityResultLauncher<Intent> startMediaProjection;
    private static ActivityResultLauncher<Intent> stopMediaProjection;

    public static void setStartMediaProjection(ActivityResultLauncher<Intent> startMediaProjection) {
        MediaProjectionHandler.startMediaProjection = startMediaProjection;
    }

    public static void setStopMediaProjection(ActivityResultLauncher<Intent> stopMediaProjection) {
        MediaProjectionHandler.stopMediaProjection = stopMediaProjection;
    }

    /**
     * Posts the consent intent to the main thread, so it can be called from any thread;
     * setStartMediaProjection must have been called first.
     */
    public static void startMediaProjection() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) GlobalAppContext.get().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mMainHandler.post(()->{
            Intent projectionIntent = mediaProjectionManager.createScreenCaptureIntent();
            startMediaProjection.launch(projectionIntent);
        });
    }

    /**
     * Needs a service that has had a start command and has not been stopped, because getInstance
     * is null otherwise.
     */
    public static void stopMediaProjection() {
        CaptureService.getInstance().stop();
    }

    @Nullable
    public static Bitmap captureScreen() {
        // Without a projection the consent request is fired and the call fails at once; the caller
        // has to try again after the user agrees and frames start arriving.
        if (!CaptureService.isProjectionPermissionGranted()) {
            startMediaProjection();
            throw new CommonError(ErrorType.MEDIA_PROJECTION_NOT_PERMITTED);
        }
        ZLog.d("CaptureService isProjectionPermissionGranted,start captureScreen");

        Bitmap copyCapture;
        // The service recycles and replaces the cached frame under the same lock, so the frame
        // cannot be recycled while it is read and copied here.
        synchronized (CaptureService.class) {
            Bitmap latestCapture = CaptureService.getLatestCapture();
            ZLog.d("CaptureService getLatestCapture is " + latestCapture);
            if (latestCapture == null) {
                ZLog.d("CaptureService getLatestCapture is null");
                return null;
            }
            ZLog.d("latestCapture width is " + latestCapture.getWidth() + ",height is " + latestCapture.getHeight());

            // A mutable copy that the caller owns and may recycle; Bitmap.copy can return null,
            // which is handled below.
            copyCapture = latestCapture.copy(latestCapture.getConfig(),true);
        }

        if (copyCapture == null) {
            ZLog.d("CaptureService getLatestCapture is null");
            return null;
        } else {
            return copyCapture;
        }
    }
}

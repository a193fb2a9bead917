package com.lorrabex.mobileagent.engine.core.recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.handler.MediaProjectionHandler;
import com.lorrabex.util.EnvUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records the screen for zbot.recorder into record/yyyyMMdd_HHmmss.mp4 under the storage root: the frames of the
 * screen capture (MediaProjectionHandler, which asks for the user's consent when there is none) are drawn onto the
 * input surface of a MediaRecorder.
 */
public class ScreenRecordService {
    private static final int FRAME_RATE = 10;

    private MediaRecorder recorder;
    private Thread feeder;
    private String outputPath;

    public synchronized void startRecord() {
        if (recorder != null) {
            return;
        }
        // throws when the screen capture is not permitted yet
        MediaProjectionHandler.captureScreen();
        DisplayMetrics metrics = GlobalAppContext.get().getResources().getDisplayMetrics();
        // the encoder wants even sizes
        Rect frameRect = new Rect(0, 0, metrics.widthPixels & ~1, metrics.heightPixels & ~1);
        outputPath = EnvUtil.rootPathFile("record", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4");
        MediaRecorder mediaRecorder = new MediaRecorder();
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(frameRect.width(), frameRect.height());
        mediaRecorder.setVideoFrameRate(FRAME_RATE);
        mediaRecorder.setVideoEncodingBitRate(4 * frameRect.width() * frameRect.height());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            mediaRecorder.release();
            throw new IllegalStateException("screen record: " + e.getMessage(), e);
        }
        Surface surface = mediaRecorder.getSurface();
        mediaRecorder.start();
        recorder = mediaRecorder;
        feeder = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Bitmap frame = MediaProjectionHandler.captureScreen();
                    if (frame != null) {
                        Canvas canvas = surface.lockCanvas(null);
                        canvas.drawBitmap(frame, null, frameRect, null);
                        surface.unlockCanvasAndPost(canvas);
                        frame.recycle();
                    }
                    Thread.sleep(1000 / FRAME_RATE);
                }
            } catch (InterruptedException e) {
                // stopRecord ends the feed
            } catch (RuntimeException e) {
                // the capture ended (consent withdrawn): the video holds the frames so far
                ZLog.w("screen record: no more frames, " + e.getMessage());
            }
        }, "ScreenRecord");
        feeder.start();
        ZLog.i("screen record started: " + outputPath);
    }

    public synchronized void stopRecord() {
        if (recorder == null) {
            return;
        }
        feeder.interrupt();
        try {
            feeder.join();
        } catch (InterruptedException ignored) {
        }
        try {
            recorder.stop();
            ZLog.i("screen record saved: " + outputPath);
        } finally {
            recorder.release();
            recorder = null;
        }
    }
}

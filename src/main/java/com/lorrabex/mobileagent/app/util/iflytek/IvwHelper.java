package com.lorrabex.mobileagent.app.util.iflytek;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.aikit.core.AiHelper;
import com.lorrabex.mobileagent.app.util.iflytek.audio.RecorderCallback;

/**
 * Voice wake-up (AIKit's ivw ability): records the microphone at 16 kHz and writes the audio to a wake-up session
 * for the keywords of a keyword file. Each result goes to the AbilityCallback as "key: value", e.g.
 * "func_wake_up: {...}".
 */
public class IvwHelper {
    private static final String ABILITY_IVW = "e867a88f2";
    private static final int SAMPLE_RATE = 16000;

    private final AbilityCallback callback;
    private RecorderCallback recorderCallback;
    private volatile AudioRecord audioRecord;
    private volatile Thread recordThread;
    private volatile int handle;

    public IvwHelper(AbilityCallback callback) {
        this.callback = callback;
        AiHelper.getInst().registerListener(ABILITY_IVW, (handleId, key, value) -> callback.onAbilityResult(key + ": " + value));
    }

    public void setRecorderCallback(RecorderCallback recorderCallback) {
        this.recorderCallback = recorderCallback;
    }

    /**
     * Starts a wake-up session and the recording. The engine's start takes only the keyword file, so keywordSize and
     * threshold are not passed on.
     */
    public synchronized void startAudioRecord(String keywordPath, int keywordSize, int threshold) {
        if (recordThread != null) {
            return;
        }
        int started = AiHelper.getInst().start(ABILITY_IVW, keywordPath);
        if (started < 0) {
            callback.onAbilityError(-started, new IllegalStateException("ivw start failed: " + -started));
            return;
        }
        handle = started;
        callback.onAbilityBegin();
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        record.startRecording();
        audioRecord = record;
        if (recorderCallback != null) {
            recorderCallback.onStartRecord();
        }
        recordThread = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            while (recordThread == Thread.currentThread()) {
                int n = record.read(buffer, 0, buffer.length);
                if (n > 0) {
                    if (recorderCallback != null) {
                        recorderCallback.onRecordProgress(buffer, 0, n);
                    }
                    AiHelper.getInst().write(handle, buffer, n);
                }
            }
        }, "ivw-record");
        recordThread.start();
    }

    /** Stops the recording and ends the session; no recording is kept, so onStopRecord gets no file. */
    public synchronized void stopAudioRecord() {
        Thread thread = recordThread;
        if (thread == null) {
            return;
        }
        recordThread = null;
        if (thread != Thread.currentThread()) { // a result handler may stop it from the recording thread
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        AiHelper.getInst().end(handle);
        if (recorderCallback != null) {
            recorderCallback.onStopRecord(null);
        }
        callback.onAbilityEnd();
    }

    public void destroy() {
        stopAudioRecord();
    }
}

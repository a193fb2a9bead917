package com.lorrabex.mobileagent.app.util.iflytek.audio;

import java.io.File;

/**
 * The microphone recording that feeds an ability.
 */
public interface RecorderCallback {
    void onStartRecord();

    void onPauseRecord();

    void onResumeRecord();

    void onRecordProgress(byte[] buffer, int offset, int minBufSize);

    void onStopRecord(File audioTmpFile);
}

// Stand-in for com.alibaba.idst.nui.Constants of Alibaba's NUI speech SDK (an AAR, not on Maven Central): the enums
// the app's ASR and TTS code names.
package com.alibaba.idst.nui;

public class Constants {
    public enum NuiEvent {
        EVENT_ASR_PARTIAL_RESULT, EVENT_SENTENCE_END, EVENT_TRANSCRIBER_COMPLETE, EVENT_ASR_ERROR, EVENT_MIC_ERROR,
        EVENT_DIALOG_EX
    }

    public enum AudioState { STATE_OPEN, STATE_PAUSE, STATE_CLOSE }

    public enum NuiVprEvent { }

    public enum LogLevel { LOG_LEVEL_WARNING, LOG_LEVEL_ERROR }

    public enum VadMode { TYPE_P2T }

    public enum ModeType { MODE_TTS }
}

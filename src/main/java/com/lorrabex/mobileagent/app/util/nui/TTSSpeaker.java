/*
 * Speaks text through a NativeNui engine in TTS mode, whose PCM output goes to an AudioPlayer, and
 * is used as a lazily created singleton. Construction reads the model path and requests a token,
 * and the engine is initialized in the token callback. If speak is called before that finishes, it
 * requests a token itself, initializes the engine and calls itself again. Initialize is
 * synchronized and guarded by the initialized flag, so the engine is set up once. Engine events
 * drive the player and, together with the player's own playOver and playStop, are forwarded to the
 * optional UtteranceProgressListener. release tears everything down and clears the shared
 * instance, so the next getInstance builds a new speaker.
 */
package com.lorrabex.mobileagent.app.util.nui;

import android.text.TextUtils;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.NativeNui;

/**
 * 语音合成
 */
public class TTSSpeaker {

    private final String mFontName = "zhimiao_emo";
    private final String mEncodeType = "pcm";
    String asset_path;
    /**
     * Created during field initialization, before the constructor runs; it is usable for synthesis
     * only after tts_initialize returns 0.
     */
    NativeNui nui_tts_instance = new NativeNui(Constants.ModeType.MODE_TTS);

    /**
     * Set only after tts_initialize returns 0, and cleared by release.
     */
    boolean initialized = false;

    /**
     * Player events reach the listener here: playOver becomes onDone and playStop becomes onStop
     * with an empty id.
     */
    private AudioPlayer mAudioPlayer = new AudioPlayer(new AudioPlayerCallback() {
        @Override
        public void playStart() {
            ZLog.i("start play");
        }

        @Override
        public void playOver() {
            ZLog.i("play over");
            if (mUtteranceProgressListener != null) {
                mUtteranceProgressListener.onDone();
            }
        }

        @Override
        public void playSoundLevel(int level) {
            ZLog.d("play sound level:" + level);
        }

        @Override
        public void playStop() {
            ZLog.i("play stop");
            if (mUtteranceProgressListener != null) {
                mUtteranceProgressListener.onStop("");
            }
        }
    });

    /**
     * A base class with empty methods, so a listener overrides only the events it needs.
     */
    public static class UtteranceProgressListener {
        public void onStart(String utteranceId) {};
        public void onDone() {};
        public void onStop(String utteranceId) {};
        public void onError(String utteranceId, int errorCode) {};
    }

    private UtteranceProgressListener mUtteranceProgressListener;

    /**
     * Cleared by release, which makes the next getInstance construct and initialize a new speaker.
     */
    public static TTSSpeaker instance;

    private TTSSpeaker() {
        String debugPath = CommonUtils.getModelPath(GlobalAppContext.get());
        ZLog.i("workpath = " + debugPath);
        asset_path = debugPath;

        init();
    }

    /**
     * Not thread safe.
     *
     * @return TTSSpeaker
     */
    public static TTSSpeaker getInstance() {
        if (null == instance) {
            instance = new TTSSpeaker();
        }
        return instance;
    }

    public void setUtteranceProgressListener(UtteranceProgressListener listener) {
        mUtteranceProgressListener = listener;
    }

    private void init() {
        // A failed token fetch is only logged; a later speak call retries initialization.
        NuiTokenService.instance().getToken(tokenInfo -> {
            if(tokenInfo == null) {
                ZLog.e("get token failed");
                return;
            }

            int ret = this.Initialize(this.asset_path, tokenInfo.getToken());
            if (ret != 0) {
                ZLog.e("init failed");
            }
        });
    }

    /**
     * 初始化语音合成
     *
     * @param debugPath               模型资源的路径
     * @param token                   访问服务的token
     */
    private synchronized int Initialize(String debugPath, String token) {
        // The constructor's init and an early speak() may both get here, on different threads:
        // the engine is initialized once, and the flag is set under the same lock.
        if (this.initialized) {
            return 0;
        }
        // The callbacks below run on the engine's threads and touch the player and listener
        // directly.
        int ret = nui_tts_instance.tts_initialize(new INativeTtsCallback() {
            @Override
            public void onTtsEventCallback(INativeTtsCallback.TtsEvent ttsEvent, String taskId, int retCode) {
                if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_START) {
                    mAudioPlayer.play();
                    if (mUtteranceProgressListener != null) {
                        mUtteranceProgressListener.onStart(taskId);
                    }
                } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_END) {
                    // END, ERROR and CANCEL all tell the player that no more data will be sent for
                    // this task.
                    mAudioPlayer.isFinishSend(true);
                } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {
                    mAudioPlayer.isFinishSend(true);
                    ZLog.e("TTS_EVENT_ERROR error_code:" + retCode + " errmsg:" + nui_tts_instance.getparamTts("error_msg"));
                    if (mUtteranceProgressListener != null) {
                        mUtteranceProgressListener.onError(taskId, retCode);
                    }
                } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_CANCEL) {
                    mAudioPlayer.isFinishSend(true);
                    ZLog.d("play cancel");
                    if (mUtteranceProgressListener != null) {
                        mUtteranceProgressListener.onStop(taskId);
                    }
                } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE) {
                    mAudioPlayer.pause();
                    ZLog.d("play pause");
                } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME) {
                    mAudioPlayer.play();
                }
            }

            @Override
            public void onTtsDataCallback(String info, int infoLen, byte[] data) {
                // Empty chunks are skipped so the player only receives real audio.
                if (data.length > 0) {
                    mAudioPlayer.setAudioData(data);
                }
            }

            @Override
            public void onTtsVolCallback(int volume) {

            }

        }, genTicket(debugPath, token), Constants.LogLevel.LOG_LEVEL_WARNING, false);
        if (ret != 0) {
            ZLog.i("create failed");
        }
        // These params are applied even when initialization failed. The engine and player share
        // 16000 Hz so the PCM plays at the rate it was produced.
        nui_tts_instance.setparamTts("font_name", mFontName);
        nui_tts_instance.setparamTts("sample_rate", "16000");
        mAudioPlayer.setSampleRate(16000);
        nui_tts_instance.setparamTts("enable_subtitle", "1");
        if (ret == 0) {
            this.initialized = true;
        }
        return ret;
    }

    //生成ticket
    private String genTicket(String workPath, String token) {
        String ticket = "";
        try {
            JSONObject ticketJson = new JSONObject();
            ticketJson.put("app_key", "YOUR_APP_KEY");
            ticketJson.put("token", token);
            ticketJson.put("device_id", "empty_device_id");// 请修改为用户设备ID
            ticketJson.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            ticketJson.put("workspace", workPath);
            ticketJson.put("mode_type", "2");
            ticket = ticketJson.toString();
        } catch (JSONException e) {
            ZLog.e(e);
        }
        return ticket;
    }

    //语音合成
    public void speak(String text) {
        if(TextUtils.isEmpty(text)) {
            ZLog.e("tts empty");
            return;
        }
        // Before initialization the text is spoken once the token has come and the engine is
        // initialized (once: the constructor's init may be initializing it meanwhile).
        if(!this.initialized) {
            // The text is not lost: it is spoken from the token callback once Initialize succeeds,
            // through the recursive speak call.
            ZLog.i("init tts");

            NuiTokenService.instance().getToken(tokenInfo -> {
                if(tokenInfo == null) {
                    ZLog.e("get token failed");
                    return;
                }
                int ret = this.Initialize(asset_path, tokenInfo.getToken());
                if (ret == 0) {
                    speak(text);
                } else {
                    ZLog.e("init failed");
                }
            });
            return;
        }
        // getUtf8CharsNum picks the mode: 300 characters still uses tts_version "0", and 301
        // switches to "1".
        if (nui_tts_instance.getUtf8CharsNum(text) <= 300) {
            nui_tts_instance.setparamTts("tts_version", "0");//short tts
        } else {
            ZLog.w("text exceed 300 chars.");
            nui_tts_instance.setparamTts("tts_version", "1");//long tts

        }
        nui_tts_instance.startTts("1", "", text);
    }

    //释放
    public void release() {
        // The engine is released before the player, and the listener is cleared first so teardown
        // raises no callbacks to it.
        nui_tts_instance.tts_release();
        setUtteranceProgressListener(null);
        mAudioPlayer.stop();
        mAudioPlayer.releaseAudioTrack();
        initialized = false;
        instance = null;
    }

    /**
     * 取消
     */
    public void cancel() {
        // Both the engine task and the local playback must stop, or audio already buffered in the
        // player would keep playing.
        nui_tts_instance.cancelTts("");
        mAudioPlayer.stop();
    }

    /**
     * Pauses both synthesis and playback; resume restarts both in the same order.
     */
    public void pause() {
        nui_tts_instance.pauseTts();
        mAudioPlayer.pause();
    }

    public void resume() {
        nui_tts_instance.resumeTts();
        mAudioPlayer.play();
    }

    public boolean isInited() {
        return initialized;
    }
}

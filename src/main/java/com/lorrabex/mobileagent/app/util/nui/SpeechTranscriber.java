/*
 * Turns microphone speech into text with a NativeNui recognizer. The constructor starts a private
 * handler thread and gets a token. It gets it through a callback, or, when fetchTokenAsync is
 * false and the cached token has expired, by a direct service call. It then copies model assets,
 * checks the record-audio permission, and only then initializes the engine and creates the
 * AudioRecord. startListening and startDialog post the token fetch and the dialog start onto the
 * handler thread; the engine then pulls microphone data through onNuiNeedAudioData and drives the
 * recorder through onNuiAudioStateChanged. Recognition events are parsed from JSON and pushed to
 * the intermediate, final and error callbacks, and destroy tears down the engine, the recorder and
 * the thread.
 */
package com.lorrabex.mobileagent.app.util.nui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.app.ActivityCompat;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.agent.service.AgentService;
import com.lorrabex.mobileagent.app.agent.service.model.AgentApiResult;
import com.lorrabex.mobileagent.app.agent.service.model.AgentAsrTokenResponse;
import com.lorrabex.mobileagent.engine.core.permission.Permissions;
import com.lorrabex.util.Callback;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

public class SpeechTranscriber implements INativeNuiCallback {
    /**
     * Written by initSdk on whichever thread delivers the token, read on the handler thread,
     * cleared by destroy. It is assigned before the permission check, so it can be non-null while
     * mInit is still false.
     */
    volatile NativeNui nui_instance = null;
    public static final int SAMPLE_RATE = 16000;

    /**
     * Used only to size the AudioRecord buffer in initSdk.
     */
    static final int WAVE_FRAME_SIZE = 20 * 2 * SAMPLE_RATE / 1000; // 40ms = 1280字节(16000采样率16bit位宽单声道)   20ms = 640字节

    private volatile AudioRecord mAudioRecorder;
    /**
     * True only after the engine's initialize returned 0; it also marks that mAudioRecorder was
     * created, which destroy relies on.
     */
    private boolean mInit = false;
    /**
     * All dialog start and cancel work is serialized on this thread's looper.
     */
    private HandlerThread mHandlerThread = new HandlerThread("process_thread");
    private Handler mHandler;

    private Callback<String> intermediateResultCallback;
    private Callback<String> userSpeechCallback;
    private Callback<String> userSpeechErrorCallback;

    //是否由用户终止说话
    private boolean stopByUser = false;

    /**
     * When fetchTokenAsync is true, the token arrives asynchronously, so isInit() can still be false
     * after construction. When it is false, any token refresh blocks the calling thread.
     */
    public SpeechTranscriber(boolean fetchTokenAsync) {
        init(fetchTokenAsync);
    }

    public boolean isInit() {
        return this.mInit;
    }

    public void setStopByUser(boolean stopByUser) {
        this.stopByUser = stopByUser;
    }

    /**
     * 设置获取语音的中间结果
     * @param intermediateResultCallback
     */
    public void setIntermediateResultCallback(Callback<String> intermediateResultCallback) {
        this.intermediateResultCallback = intermediateResultCallback;
    }

    /**
     * 设置获取用户说话的回调处理方法
     * @param userSpeechCallback
     */
    public void setUserSpeechCallback(Callback<String> userSpeechCallback) {
        this.userSpeechCallback = userSpeechCallback;
    }

    public void setUserSpeechErrorCallback(Callback<String> userSpeechErrorCallback) {
        this.userSpeechErrorCallback = userSpeechErrorCallback;
    }

    public String getSdkVersion() {
        return NativeNui.GetInstance().GetVersion();
    }

    /**
     * Returns at once. On the handler thread it asks the token service for a token and starts a
     * dialog with it, and a null token is only logged. Here only nui_instance is checked;
     * startListening adds the mInit check.
     */
    public void startDialog() {
        if(this.nui_instance == null) {
            ZLog.e("nui_instance is null");
            return;
        }
        this.mHandler.post(() -> {
            NuiTokenService.instance().getToken(tokenInfo -> {
                if(tokenInfo == null) {
                    ZLog.e("get token failed");
                    return;
                }

                // The start code is only logged; the caller is never told about a failed start.
                int code = this.nui_instance.startDialog(Constants.VadMode.TYPE_P2T, genDialogParams(tokenInfo.getToken()));
                ZLog.d("start done with " + code);
            });
        });
    }

    /**
     * Does nothing unless init succeeded. The cancel runs after any start already queued on the
     * handler thread, and it rechecks nui_instance because destroy releases and clears it right
     * after posting this.
     */
    public void stopDialog() {
        if(this.isInit()) {
            this.mHandler.post(() -> {
                if(this.nui_instance != null) {
                    this.nui_instance.cancelDialog();
                }
            });
        }
    }

    public void startListening() {
        if(this.isInit()) {
            this.startDialog();
        }
    }

    private void init(boolean fetchTokenAsync) {
        // The thread must be running before getLooper, which returns null for a thread that has
        // not started.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // 1. 获取token
        if(fetchTokenAsync) {
            // Async path: initSdk runs on the token service's callback thread, and a null token
            // leaves the transcriber uninitialized.
            NuiTokenService.instance().getToken(tokenInfo -> {
                if (tokenInfo == null) {
                    return;
                }
                initSdk(tokenInfo.getToken());
            });
        }
        else {
            // Sync path: the service is called only when the cached token has expired. An
            // exception abandons initialization, while a non-zero code or missing data only logs
            // and continues with whatever token the service already holds.
            if (NuiTokenService.instance().isTokenExpired()) {
                AgentApiResult<AgentAsrTokenResponse> result;
                try {
                    result = AgentService.getInstance().getToken();
                } catch (Exception ex) {
                    ZLog.e("get token failed:", ex);
                    return;
                }
                if(result.getCode() == 0 && result.getData() != null) {
                    NuiTokenService.instance().setToken(result.getData().getToken());
                }
                else{
                    ZLog.e("get token failed");
                }
            }
            this.initSdk(NuiTokenService.instance().getToken());
        }
    }

    /**
     * The order matters: assets must be on storage before the engine can use the model path, and
     * the recorder and params are set only after initialize succeeds.
     */
    private void initSdk(String token) {
        // 2. 调用CommonUtils的copyAssetsData将模型资源从assets中拷贝到sdcard
        boolean ret = CommonUtils.copyAssetsData(GlobalAppContext.get());
        if (!ret) {
            ZLog.d("copy assets failed");
            return;
        } else {
            ZLog.d("copy assets data done");
        }

        nui_instance = new NativeNui();
        String debugPath = CommonUtils.getModelPath(GlobalAppContext.get());

        // Without the permission a request is made and initialization stops, leaving mInit false.
        // Nothing in this class retries, so a new instance is needed once the permission is
        // granted.
        if (ActivityCompat.checkSelfPermission(GlobalAppContext.get(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Permissions.requestRecordPermission(null);
            return;
        }

        int status = nui_instance.initialize(this,
                genInitParams(debugPath, null, token),
                Constants.LogLevel.LOG_LEVEL_ERROR, false);
        if (status == 0) {
            mInit = true;
            // The buffer is 640 × 4 = 2560 bytes, which is 80 ms of 16 kHz 16-bit mono audio (2560
            // / 32000 bytes per second). The recorder is created stopped and only starts recording
            // when the engine reports STATE_OPEN.
            mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                            WAVE_FRAME_SIZE * 4);
            // Passing true enables partial results, which is what makes EVENT_ASR_PARTIAL_RESULT
            // reach intermediateResultCallback.
            this.nui_instance.setParams(genParams(true));
            ZLog.d("Asr init done");
        } else {
            ZLog.e(Utils.getMsgWithErrorCode(status, "init"));
        }
    }

    /**
     * stopDialog must come first because it posts through mHandler, which is nulled at the end.
     */
    public void destroy()  {
        // 3.释放SDK，相当于反初始化；释放后可重新初始化。
        this.stopDialog();
        if (nui_instance != null) {
            nui_instance.release();
            nui_instance = null;
        }
        // The recorder exists only when initialization succeeded; the handler thread always does.
        if(mInit){
            mAudioRecorder.release();
            mAudioRecorder = null;

            mInit = false;
        }
        mHandlerThread.quit();
        mHandlerThread = null;
        mHandler = null;
    }

    /**
     * Returns an empty string if building the JSON fails.
     */
    private String genInitParams(String workPath, String debugOutputSavePath, String token) {
        String params = "";
        try {
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("token", token);
            paramsJson.put("app_key", "YOUR_APP_KEY");
            paramsJson.put("device_id", Utils.getDeviceId());
            paramsJson.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            paramsJson.put("workspace", workPath);
            paramsJson.put("service_mode", "1");
            params = paramsJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * With a null token this yields just "{}", with no credentials.
     */
    private String genDialogParams(String token) {
        String params = "";
        try {
            JSONObject dialog_param = new JSONObject();
            if (token != null) {
                dialog_param.put("app_key", "YOUR_APP_KEY");
                dialog_param.put("token", token);
            }
            params = dialog_param.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The silence and noise settings are nested under nls_config, while service_type sits at the
     * top level.
     */
    private String genParams(boolean enableIntermediateResult) {
        String params = "";
        try {
            JSONObject nls_config = new JSONObject();
            nls_config.put("enable_intermediate_result", enableIntermediateResult);
            nls_config.put("max_sentence_silence", 1200);
            nls_config.put("speech_noise_threshold", 0.9);

            JSONObject parameters = new JSONObject();
            parameters.put("nls_config", nls_config);
            parameters.put("service_type", 4);
            params = parameters.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult) {
        ZLog.d("event=" + nuiEvent+" resultCode="+resultCode);
        if (nuiEvent == Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE) {
            ZLog.d("STT complete");
        } else if(nuiEvent == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
            //获取语音中间结果
            if(this.intermediateResultCallback != null) {
                // Expects {"payload":{"result":...}}: for example, {"payload":{"result":"hi"}}
                // yields "hi". If parsing throws, the raw JSON string is passed on instead.
                String strResult = asrResult.asrResult;
                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode node = mapper.readTree(asrResult.asrResult);
                    Map jsonMap = mapper.convertValue(node, Map.class);
                    strResult = (String)((Map)jsonMap.get("payload")).get("result");
                } catch (JsonProcessingException e) {
                    ZLog.e("json转换失败");
                }
                this.intermediateResultCallback.call(strResult);
            }
        }
        else if (nuiEvent == Constants.NuiEvent.EVENT_SENTENCE_END) {
            // 识别结果
            if(this.userSpeechCallback != null) {
                String strResult = asrResult.asrResult;
                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode node = mapper.readTree(asrResult.asrResult);
                    Map jsonMap = mapper.convertValue(node, Map.class);
                    strResult = (String)((Map)jsonMap.get("payload")).get("result");
                } catch (JsonProcessingException e) {
                    ZLog.e("json转换失败");
                }
                this.userSpeechCallback.call(strResult);
                // Unless stopByUser is set, each final sentence cancels the dialog, so one
                // startListening yields one sentence. This only happens when a userSpeechCallback
                // is set.
                if(!this.stopByUser) {
                    this.stopDialog();
                }
            }
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            ZLog.e(Utils.getMsgWithErrorCode(resultCode, "start"));
            if(this.userSpeechErrorCallback != null) {
                // Listeners get a fixed user-facing message; the engine's error code is only
                // logged.
                this.userSpeechErrorCallback.call("语音识别服务异常，请稍后重试");
            }
        } else if (nuiEvent == Constants.NuiEvent.EVENT_MIC_ERROR) {
            // Mic录音出错
        } else if (nuiEvent == Constants.NuiEvent.EVENT_DIALOG_EX) {
            // dialog extra message
        }
    }

    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        if (mAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            // 检查录音机是否初始化成功
            ZLog.e("audio recorder not init");
            return -1;
        }
        if (mAudioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
            return -1;
        }
        return mAudioRecorder.read(buffer, 0, len);
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        // 3、音频状态
        ZLog.d("onNuiAudioStateChanged");
        // OPEN starts recording, PAUSE stops it, and CLOSE releases the recorder. The null checks
        // cover callbacks that arrive after destroy cleared the field.
        if (state == Constants.AudioState.STATE_OPEN) {
            ZLog.d("audio recorder start");
            if(mAudioRecorder == null) {
                return;
            }
            mAudioRecorder.startRecording();
            ZLog.d("audio recorder start done");
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            ZLog.d("audio recorder close");
            if(mAudioRecorder == null) {
                return;
            }
            mAudioRecorder.release();
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            ZLog.d("audio recorder pause");
            if(mAudioRecorder == null) {
                return;
            }
            mAudioRecorder.stop();
        }
    }

    @Override
    public void onNuiAudioRMSChanged(float rms) {

    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
        ZLog.d("onNuiVprEventCallback event " + event);
    }
}

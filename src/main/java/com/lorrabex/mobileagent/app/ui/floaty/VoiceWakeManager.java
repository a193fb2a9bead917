/*
 * Runs keyword voice wake-up on top of an IvwHelper engine through one lazily created shared
 * instance. initWakeUpService checks the audio permission and initializes the SDK.
 * startWakeUpService writes the keyword file, makes sure the engine assets are in the cache
 * directory, and starts recording; stopWakeUpService and destroy pass straight through to the
 * helper. Engine and recorder callbacks update three volatile flags that other threads read
 * through the getters, and each recognition result is forwarded to the listener registered with
 * setOnAbilityResultListener.
 */
package com.lorrabex.mobileagent.app.ui.floaty;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.util.FileCopyUtil;
import com.lorrabex.mobileagent.app.util.PathUtil;
import com.lorrabex.mobileagent.app.util.iflytek.AbilityCallback;
import com.lorrabex.mobileagent.app.util.iflytek.IFlytekAbilityManager;
import com.lorrabex.mobileagent.app.util.iflytek.IvwHelper;
import com.lorrabex.mobileagent.app.util.iflytek.audio.RecorderCallback;
import com.lorrabex.mobileagent.engine.core.permission.Permissions;
import com.lorrabex.util.Callback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class VoiceWakeManager {
    /**
     * Keyword text written to keyword.txt on every start.
     */
    private final String vwKeyword = "塔斯塔斯";

    private final IvwHelper ivwHelper;
    /**
     * Volatile so that a listener set from one thread is visible to the engine callbacks when they
     * read it.
     */
    private volatile Callback<String> onAbilityResultListener;

    private volatile boolean isAbilityBegin = false;
    private volatile boolean isWakeUpServiceStarting = false;
    private volatile boolean isRecording = false;

    public boolean isWakeUpServiceStarting() {
        return isWakeUpServiceStarting;
    }

    public void setOnAbilityResultListener(Callback<String> onAbilityResultListener) {
        this.onAbilityResultListener = onAbilityResultListener;
    }

    public boolean isAbilityBegin() {
        // Reports true only when both the engine has begun and the recorder is running, so either
        // onAbilityEnd or onStopRecord alone turns it false.
        return isAbilityBegin && isRecording; // 同时检查录音状态
    }

    public boolean isInited() {
        return IFlytekAbilityManager.Companion.getInstance().isInit();
    }


    private VoiceWakeManager() {
        /**
         * 语音唤醒服务
         */
        AbilityCallback abilityCallback = new AbilityCallback() {
            @Override
            public void onAbilityError(int errorCode, Throwable t) {
                ZLog.e("唤醒服务异常：" + errorCode, t);
                // Clears only the starting flag, so a failed start is no longer shown as in
                // progress; isAbilityBegin is left as it was.
                isWakeUpServiceStarting = false;
            }

            @Override
            public void onAbilityResult(String result) {
                ZLog.d(result);
                // Results that arrive before any listener is set are only logged.
                if(onAbilityResultListener != null) {
                    onAbilityResultListener.call(result);
                }
            }

            @Override
            public void onAbilityBegin() {
                ZLog.d("唤醒服务开始");
                isAbilityBegin = true;
                isWakeUpServiceStarting = false;
            }
            @Override
            public void onAbilityEnd() {
                ZLog.d("唤醒服务结束");
                isAbilityBegin = false;
            }
        };
        ivwHelper = new IvwHelper(abilityCallback);

        ivwHelper.setRecorderCallback(new RecorderCallback() {
            @Override
            public void onStartRecord() {
                ZLog.d("语音唤醒开始录音");
                isRecording = true;
            }

            @Override
            public void onStopRecord(File audioTmpFile) {
                ZLog.d("语音唤醒停止录音");
                isRecording = false;
            }

            @Override
            public void onPauseRecord() {

            }

            @Override
            public void onResumeRecord() {

            }

            @Override
            public void onRecordProgress(byte[] buffer, int offset, int minBufSize) {

            }

        });
    }

    /**
     * 单例模式
     */
    private static final class InstanceHolder {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
         * initialization makes that construction happen once even with concurrent callers.
         */
        private static final VoiceWakeManager instance = new VoiceWakeManager();
    }
    public static VoiceWakeManager getInstance(){
        return InstanceHolder.instance;
    }


    /**
     * 开启语音唤醒服务
     */
    public void startWakeUpService(){
        isWakeUpServiceStarting = true;
        String keywordPath = createKeywordFile();
        // The flag set above stays true until the engine calls onAbilityBegin or reports an
        // error, so callers can tell a start in progress from a running service.
        ivwHelper.startAudioRecord(keywordPath, 4, 600);
    }

    /**
     * 初始化语音唤醒服务
     */
    public void initWakeUpService(Callback<Integer> callback) {

        // 服务所需要的权限
        String[] permissions = getPermissions();

        // 请求未请求过的权限
        String[] permissionsNeedToRequest = Permissions.getPermissionsNeedToRequest(GlobalAppContext.get(), permissions);
        // A non-empty array means at least one permission is still missing. The request is fired,
        // and the callback gets -1 right away without waiting for the user's answer, so the caller
        // has to call this method again after the permission is granted.
        if(permissionsNeedToRequest.length > 0){
            GlobalAppContext.toast("请授予初始化语音唤醒服务所需权限");
            ZLog.d("permissionsNeedToRequest: " + permissionsNeedToRequest.length);
            for (String e : permissionsNeedToRequest) {
                ZLog.d("permission: " + e);
            }

            Permissions.requestPermissions(GlobalAppContext.get(), permissionsNeedToRequest);

            // 返回权限未授予错误码
            callback.call(-1);
        }
        else{

            // An SDK that is already initialized reports 0 without reinitializing. Otherwise the
            // result code comes from initializeSdk through the same callback.
            if(isInited()) {
                callback.call(0);
            }
            else{
                IFlytekAbilityManager.Companion.getInstance().initializeSdk(GlobalAppContext.get(), callback);
            }
        }

    }

    // 获取所需权限
    public String[] getPermissions(){
        ArrayList<String> permissions = new ArrayList<>();

        //录音权限
        permissions.add("android.permission.RECORD_AUDIO");

        // The returned array holds only RECORD_AUDIO.
        return permissions.toArray(new String[0]);
    }



    /**
     * 关闭语音唤醒服务
     */
    public void stopWakeUpService(){
        // Recording stops here; the onStopRecord callback then clears isRecording, which makes
        // isAbilityBegin false.
        ivwHelper.stopAudioRecord();

    }

    /**
     * 销毁语音唤醒服务
     */
    public void destroy(){
        ivwHelper.destroy();
    }


    /**
     * 创建关键词文件
     * @return 返回关键词文件路径
     */
    private String createKeywordFile() {
        File keywordFile = new File(GlobalAppContext.get().getExternalCacheDir(), "keyword.txt");
        if(keywordFile.exists()){
            // Both the keyword text and the cached key_word.bin under process are removed on every
            // start, so neither one outlives a keyword change.
            keywordFile.delete();
        }

        // 删除旧的唤醒词缓存文件
        File keywordBinFile = new File(GlobalAppContext.get().getExternalCacheDir() + "/process", "key_word.bin");
        if(keywordBinFile.exists()){
            keywordBinFile.delete();
        }

        // 将ivw中的资源文件复制到ivw文件夹中
        File externalCacheFile = GlobalAppContext.get().getExternalCacheDir();
        if(externalCacheFile != null){
            String ivwPath = externalCacheFile.getAbsolutePath() + "/ivw";
            // The ivw assets are copied only when PathUtil.check returns a nonzero value for the
            // target directory; a zero result skips the copy.
            if(PathUtil.check(ivwPath) != 0){
                FileCopyUtil.copyFilesFromAssets(GlobalAppContext.get(), "ivw" , ivwPath);
            }
        }


        // 写入唤醒词文件
        try {
            // UTF-8 is named explicitly so the non-ASCII keyword is encoded the same way
            // regardless of the platform default charset.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(keywordFile),
                    Charset.forName("utf-8")));
            bw.write(vwKeyword);
            bw.close();
        } catch (IOException e) {
            // The failure is only logged, and the path is still returned, so the engine is started
            // with whatever file exists.
            ZLog.w("唤醒词写入失败");
        }

        return keywordFile.getAbsolutePath();
    }
}

package com.lorrabex.mobileagent.app.util.nui;

import android.provider.Settings;

import com.lorrabex.app.GlobalAppContext;

/**
 * Helpers for the NUI speech SDK: the device id the service sees, and readable messages for the SDK's error codes.
 */
public class Utils {

    public static String getDeviceId() {
        return Settings.Secure.getString(GlobalAppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMsgWithErrorCode(int code, String stage) {
        String msg;
        switch (code) {
            case 240002:
                msg = "参数错误";
                break;
            case 240011:
                msg = "SDK未初始化";
                break;
            case 240068:
                msg = "token无效或已过期";
                break;
            default:
                msg = "未知错误";
        }
        return stage + " failed, error code " + code + ": " + msg;
    }
}

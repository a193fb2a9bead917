/*
 * Reports the full physical display size in pixels, including system bars, by querying the default
 * display through the application-wide context afresh on every call.
 */
package com.lorrabex.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorrabex.app.GlobalAppContext;

/**
 * 设备屏幕的实际像素尺寸（含状态栏和导航栏）
 */
public class ScreenMetrics {
    public static int getDeviceScreenWidth() {
        return getRealMetrics().widthPixels;
    }

    public static int getDeviceScreenHeight() {
        return getRealMetrics().heightPixels;
    }

    private static DisplayMetrics getRealMetrics() {
        WindowManager windowManager = (WindowManager) GlobalAppContext.get().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics, unlike getMetrics, does not subtract the status and navigation bars.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}

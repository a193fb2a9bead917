/*
 * Reports device details from Build, such as "Android-" plus the release string, the brand and
 * model, with the MAC address from WifiUtil.
 */
package com.lorrabex.mobileagent.app.util;

import android.os.Build;

import com.lorrabex.mobileagent.util.WifiUtil;

public class DeviceUtil {
    public static String getOs() {
        return "Android-" + Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getName() {
        return Build.MODEL;
    }

    public static String getMac() {
        return WifiUtil.getMac();
    }
}

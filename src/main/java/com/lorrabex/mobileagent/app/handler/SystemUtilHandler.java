/*
 * Static helpers that read and switch the foreground app through the automation engine's runtime,
 * and bring this app's own task back to the front. The two engine-based methods first check that
 * the accessibility service is enabled. If it is not, they open its settings screen and return
 * early. Failures are logged and shown as a toast rather than thrown, so callers learn the outcome
 * from a null or a message string.
 */
package com.lorrabex.mobileagent.app.handler;

import android.app.ActivityManager;
import android.content.Context;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.core.accessibility.UiSelector;
import com.lorrabex.mobileagent.tool.AccessibilityServiceTool;
import com.facebook.react.bridge.WritableNativeMap;

public class SystemUtilHandler {
    /**
     * Task id that backToMainActivity moves to the front. It starts at -1 and is volatile, so a
     * value written on one thread is seen by others.
     */
    public static volatile int mainActivityTaskId = -1;

    public static WritableNativeMap getCurrentAppName() {
        if (!AccessibilityServiceTool.isAccessibilityServiceEnabled(GlobalAppContext.get())) {
            AccessibilityServiceTool.goToAccessibilitySetting();
            return null;
        }
        try {
            WritableNativeMap result = new WritableNativeMap();
            // A quick match on one fixed package is tried first. When it finds a node, that
            // package and a fixed display name are returned without asking the runtime for the
            // current package.
            UiSelector selector = RpaEngine.getInstance().getRuntime().selector().packageName("com.alibaba.android.rimet");
            Object[] objects = RpaEngine.getInstance().getRuntime().findOneOfQuickly(new UiSelector[]{selector});
            if (objects != null && objects.length > 0) {
                result.putString("currentPackage", "com.alibaba.android.rimet");
                result.putString("currentAppName", "钉钉");
                return result;
            }
            String currentPackage = RpaEngine.getInstance().getRuntime().getCurrentPackage();
            String appName = RpaEngine.getInstance().getRuntime().app.getAppName(currentPackage);
            result.putString("currentPackage", currentPackage);
            result.putString("currentAppName", appName);
            return result;
        } catch (Exception e) {
            ZLog.e(e);
            GlobalAppContext.toast("获取当前应用失败");
            return null;
        }
    }

    /**
     * Returns null on success; otherwise it returns a message string for the caller to show.
     */
    public static String jumpToApp(String packageName) {
        if (!AccessibilityServiceTool.isAccessibilityServiceEnabled(GlobalAppContext.get())) {
            AccessibilityServiceTool.goToAccessibilitySetting();
            return "请先获取无障碍服务权限";
        }
        try {
            RpaEngine.getInstance().getRuntime().app.launchApp(packageName);
            return null;
        } catch (Exception e) {
            ZLog.e(e);
            GlobalAppContext.toast("跳转应用失败");
            return e.getMessage();
        }
    }

    public static String backToMainActivity() {
        ActivityManager activityManager = (ActivityManager) GlobalAppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        ZLog.d("backToMainActivity: current mainActivityTaskId is " + mainActivityTaskId);
        activityManager.moveTaskToFront(mainActivityTaskId, 0);
        return null;
    }
}

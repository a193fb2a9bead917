/*
 * Toggle-style settings for the HTTP server, the accessibility service, the circular floating
 * menu, the notification listener and storage permission. Each setter compares the requested state
 * with the current one, acts only on a change, and returns the state it assumes afterwards.
 */
package com.lorrabex.mobileagent.app.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.service.BotService;
import com.lorrabex.mobileagent.app.ui.floaty.FloatyWindowManger;
import com.lorrabex.mobileagent.automator.notification.NotificationListenerService;
import com.lorrabex.mobileagent.automator.view.accessibility.AccessibilityService;
import com.lorrabex.mobileagent.engine.core.permission.Permissions;
import com.lorrabex.mobileagent.tool.AccessibilityServiceTool;
import com.lorrabex.util.Callback;

public class SettingsHandler {
    /**
     * 设置HTTP服务开关
     *
     * @param value 是否开启
     * @return 当前设置状态
     */
    public Boolean setHttpServer(Boolean value) {
        // value must be non-null because it is unboxed. For example, true while the server is
        // stopped starts it and returns true without checking again.
        boolean httpServerAlive = BotService.getHttpServerAlive();
        if (value && !httpServerAlive) {
            BotService.startHttpServer();
            httpServerAlive = true;
        } else if (!value && httpServerAlive) {
            BotService.stopHttpServer();
            httpServerAlive = false;
        }
        return httpServerAlive;
    }

    /**
     * 获取AccessibilityService状态
     * 是否已开启
     */
    public Boolean getAccessibilityServiceStatus(Context context) {
        return AccessibilityServiceTool.isAccessibilityServiceEnabled(context);
    }

    /**
     * 设置AccessibilityService
     *
     * @param value 状态
     * @return 最终状态
     */
    public Boolean setAccessibilityService(Context context, Boolean value) {
        boolean enabled = AccessibilityServiceTool.isAccessibilityServiceEnabled(context);
        if (value) {
            if (!enabled) {
                // Enabling only makes the request and returns the state read before it, so a call
                // that asks to enable returns false until a later call sees the service on.
                AccessibilityServiceTool.enableAccessibilityService();
            }
        } else {
            if (enabled) {
                // When disable() fails, the user is sent to the accessibility settings and true is
                // returned, since the service is still enabled.
                boolean result = AccessibilityService.Companion.disable();
                if (!result) {
                    AccessibilityServiceTool.goToAccessibilitySetting();
                } else {
                    enabled = false;
                }
            }
        }
        return enabled;
    }

    public Boolean isFloatingWindowServiceRunning(Context context) {
        return FloatyWindowManger.isCircularMenuShowing();
    }

    public Boolean showOrDismissFloatingWindow(Context context, Boolean value) {
        boolean show = FloatyWindowManger.isCircularMenuShowing();
        if (value && !show) {
            AccessibilityServiceTool.enableAccessibilityServiceByRootIfNeeded();
            // The show is posted to the main looper, then this thread polls up to 50 times at 50
            // ms intervals, about 2.5 seconds. Called on the main thread, the posted show cannot
            // run until the polling ends. It returns true even if the menu never appeared.
            new Handler(Looper.getMainLooper()).post(FloatyWindowManger::showCircularMenu);
            for (int i = 0; i < 50; i++) {
                if (!FloatyWindowManger.isCircularMenuShowing()) {
                    try {
                        ZLog.d("waiting for floating window show");
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // Catching the interrupt clears the thread's interrupt flag; the loop
                        // keeps polling.
                        ZLog.d("errmsg: " + e.getMessage());
                    }
                } else {
                    break;
                }
            }
            show = true;
        } else if (!value && show) {
            FloatyWindowManger.hideCircularMenu();
            show = false;
        }
        return show;
    }

    public void goToNotificationServiceSettings(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-activity context such as
        // the application context.
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public Boolean isNotificationServiceEnabled() {
        // True only while a NotificationListenerService instance exists.
        return NotificationListenerService.Companion.getInstance() != null;
    }

    public boolean getReadStoragePermissionStatus(Context context) {
        return Permissions.checkReadStoragePermission();
    }

    public void requestReadStoragePermission(Callback<Boolean> callback) {
        Permissions.requestReadStoragePermission(callback);
    }
}

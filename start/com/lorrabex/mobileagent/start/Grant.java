package com.lorrabex.mobileagent.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.provider.Settings;

import com.lorrabex.mobileagent.automator.notification.NotificationListenerService;
import com.lorrabex.mobileagent.automator.view.accessibility.AccessibilityService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * `:grant overlay|accessibility|notification|record|storage`: what the user does in Android's
 * settings, and what Android then does (binds the service, answers the pending permission request).
 */
public class Grant {

    public static void grant(String what) {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        switch (what) {
            case "overlay":
                ShadowSettings.setCanDrawOverlays(true);
                break;
            case "accessibility":
                enable(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, AccessibilityService.class);
                Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
                Front.connectAccessibility(AccessibilityService.class);
                break;
            case "notification":
                enable("enabled_notification_listeners", NotificationListenerService.class);
                Front.connectNotificationListener(NotificationListenerService.class);
                break;
            case "record":
                permissions(Manifest.permission.RECORD_AUDIO);
                break;
            case "storage":
                permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
                break;
            default:
                System.out.println("error: grant what? overlay|accessibility|notification|record|storage");
                return;
        }
        Front.leaveSettings();
    }

    /** Adds the component to a ':'-separated settings list, as the settings screen does. */
    private static void enable(String setting, Class<?> component) {
        Application app = RuntimeEnvironment.getApplication();
        String self = new ComponentName(app, component).flattenToString();
        String list = Settings.Secure.getString(app.getContentResolver(), setting);
        if (list == null || list.isEmpty()) {
            list = self;
        } else if (!(":" + list + ":").contains(":" + self + ":")) {
            list = list + ":" + self;
        }
        Settings.Secure.putString(app.getContentResolver(), setting, list);
    }

    private static void permissions(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Front.answerPermissionRequests();
    }
}

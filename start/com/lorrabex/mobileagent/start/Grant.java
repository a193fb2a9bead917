package com.lorrabex.mobileagent.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.provider.Settings;

import com.lorrabex.mobileagent.automator.notification.NotificationListenerService;
import com.lorrabex.mobileagent.automator.view.accessibility.AccessibilityService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Proxy;

/**
 * `:grant overlay|accessibility|notification|record|storage|capture`: what the user does in Android's
 * settings or consent screen, and what Android then does (binds the service, answers the pending request).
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
            case "capture":
                // the user taps "Start now": the system hands back a projection token
                if (!Front.answerCaptureConsent(projectionToken())) System.out.println("error: no screen capture consent is asked");
                break;
            default:
                System.out.println("error: grant what? overlay|accessibility|notification|record|storage|capture");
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

    /** What the system hands back on consent: an intent holding a projection token that the MediaProjectionManager takes. */
    private static Intent projectionToken() {
        Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder": return binder;
                        case "applyVirtualDisplayFlags": return args[0];
                        case "isValid": case "canProjectVideo": return true;
                        case "getTaskId": return -1;
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: return null;
                    }
                });
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
    }
}

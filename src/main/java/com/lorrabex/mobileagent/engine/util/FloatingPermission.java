package com.lorrabex.mobileagent.engine.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission to draw over other apps, which every floating window needs.
 */
public class FloatingPermission {

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** True when granted; otherwise opens the settings screen where the user grants it and returns false. */
    public static boolean ensurePermissionGranted(Context context) {
        if (canDrawOverlays(context)) {
            return true;
        }
        manageDrawOverlays(context);
        return false;
    }

    public static void manageDrawOverlays(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

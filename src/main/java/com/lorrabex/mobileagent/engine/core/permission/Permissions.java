/*
 * Checks and requests runtime permissions through the app's global context, and opens related
 * settings screens. A request drops the permissions already granted and answers true at once if
 * none are left. Otherwise it stores the callback under a new request code and starts
 * RequestActivity in a new task. That activity asks Android, takes the callback back by its code,
 * calls it with whether every permission was granted, and finishes.
 */
package com.lorrabex.mobileagent.engine.core.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.util.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permissions. A request asks the user through {@link RequestActivity}, so it works from
 * any context; the callback gets the user's answer (true when all were granted).
 */
public class Permissions {
    /** The runtime permission some Android builds put on listing the installed apps. */
    private static final String GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";

    /**
     * A counter shared across threads that gives each pending request its own code.
     */
    private static final AtomicInteger sRequestCodes = new AtomicInteger();
    /**
     * A concurrent map, because requests are stored on the caller's thread and results are removed
     * on the main thread.
     */
    private static final Map<Integer, Callback<Boolean>> sCallbacks = new ConcurrentHashMap<>();

    public static boolean checkRecordPermission() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }

    public static void requestRecordPermission(Callback<Boolean> callback) {
        request(callback, Manifest.permission.RECORD_AUDIO);
    }

    /** Files, or photos and videos from Android 13 on. */
    public static boolean checkReadStoragePermission() {
        // True only if every permission in the set is granted.
        return granted(storagePermissions());
    }

    public static void requestReadStoragePermission(Callback<Boolean> callback) {
        request(callback, storagePermissions());
    }

    /** True unless this Android build puts a runtime permission on the app list and it isn't granted. */
    public static boolean checkGetInstalledApps() {
        try {
            // Throws NameNotFoundException when this device defines no such permission, and then
            // there is nothing to grant.
            GlobalAppContext.get().getPackageManager().getPermissionInfo(GET_INSTALLED_APPS, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        return granted(GET_INSTALLED_APPS);
    }

    public static void requestGetInstalledApps(Callback<Boolean> callback) {
        if (checkGetInstalledApps()) {
            // The callback may be null, and it is then simply skipped.
            if (callback != null) callback.call(true);
            return;
        }
        request(callback, GET_INSTALLED_APPS);
    }

    public static String[] getPermissionsNeedToRequest(Context context, String[] permissions) {
        List<String> need = new ArrayList<>();
        for (String permission : permissions) {
            // Keeps the permissions that aren't granted, in their given order.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                need.add(permission);
            }
        }
        return need.toArray(new String[0]);
    }

    public static void requestPermissions(Context context, String[] permissions) {
        // There is no callback, so the user's answer is not reported.
        request(null, permissions);
    }

    public static void goToApplicationDetailsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets this start from a context that is not an activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The vendor's auto-start screen where there is one, else the app's details. */
    public static void goToAutoStartSetting() {
        Context context = GlobalAppContext.get();
        // Tried in order, and the first screen that resolves on this device is opened.
        String[][] screens = {
                {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
                {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
                {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
                {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
        };
        for (String[] screen : screens) {
            Intent intent = new Intent().setComponent(new ComponentName(screen[0], screen[1])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when the screen is not installed, so startActivity is
            // called only for a screen that exists.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return;
            }
        }
        // Reached only when none of the screens resolved.
        goToApplicationDetailsSettings(context);
    }

    private static String[] storagePermissions() {
        // From API 33 on, the two media permissions take the place of the old read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private static boolean granted(String... permissions) {
        // An empty set counts as granted.
        return getPermissionsNeedToRequest(GlobalAppContext.get(), permissions).length == 0;
    }

    private static void request(Callback<Boolean> callback, String... permissions) {
        Context context = GlobalAppContext.get();
        String[] need = getPermissionsNeedToRequest(context, permissions);
        if (need.length == 0) {
            // Already granted: the callback runs at once on the caller's thread, and no activity
            // is shown.
            if (callback != null) callback.call(true);
            return;
        }
        // The mask keeps the code between 0 and 65535 even after the counter wraps. The first
        // request gets 1, and count 65537 becomes 1 again.
        int requestCode = sRequestCodes.incrementAndGet() & 0xffff;
        if (callback != null) {
            // A null callback stores nothing, so the result only finishes the activity.
            sCallbacks.put(requestCode, callback);
        }
        // Only the missing permissions are passed, not the full set.
        context.startActivity(new Intent(context, RequestActivity.class)
                .putExtra(RequestActivity.EXTRA_PERMISSIONS, need)
                .putExtra(RequestActivity.EXTRA_REQUEST_CODE, requestCode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** A see-through activity that only asks Android for the permissions and hands on the answer. */
    public static class RequestActivity extends Activity {
        static final String EXTRA_PERMISSIONS = "permissions";
        static final String EXTRA_REQUEST_CODE = "requestCode";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Asks only on the first creation. A recreated activity doesn't ask again and waits
            // for the result that is already pending.
            if (savedInstanceState == null) {
                // The code defaults to 0 when the extra is missing.
                requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0));
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result, such as a cancelled request, counts as denied. [GRANTED, DENIED]
            // gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // Removing the callback makes it run at most once.
            Callback<Boolean> callback = sCallbacks.remove(requestCode);
            if (callback != null) {
                callback.call(granted);
            }
            // Finishes in every case, so the see-through activity never stays on screen.
            finish();
        }
    }
}

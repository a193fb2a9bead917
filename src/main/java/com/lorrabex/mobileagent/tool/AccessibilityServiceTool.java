/*
 * Checks and turns on the app's own accessibility service. isAccessibilityServiceEnabled reads the
 * secure setting that lists the enabled services and looks for this app's component. The root path
 * appends the component to that list with the settings command run under su, and turns
 * accessibility on. enableAccessibilityService tries root first when the preference allows it, and
 * otherwise opens the system settings screen for the user. The waiting variant goes on to wait for
 * the service only when the root command succeeded.
 */
package com.lorrabex.mobileagent.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.Pref;
import com.lorrabex.mobileagent.automator.view.accessibility.AccessibilityService;

/**
 * Turning the app's accessibility service on: by the user in Android's settings, or through root
 * when the preference allows it.
 */
public class AccessibilityServiceTool {

    public static void goToAccessibilitySetting() {
        Context context = GlobalAppContext.get();
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** True when the service is turned on in the accessibility settings (it may not run yet). */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        // The setting is a colon-separated list of flattened components, for example a/.A:b/b.B.
        // Each entry is unflattened, so short and full class forms compare equal to this app's
        // component.
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The value is null or empty when no service is on.
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName self = new ComponentName(context, AccessibilityService.class);
        for (String service : enabled.split(":")) {
            if (self.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }

    /** Through root when allowed and it works, else by sending the user to the settings. */
    public static void enableAccessibilityService() {
        // If su fails or is unavailable, the method falls back to the settings screen, so the user
        // always gets a way to turn the service on.
        if (Pref.shouldEnableAccessibilityServiceByRoot() && enableAccessibilityServiceByRoot()) {
            return;
        }
        goToAccessibilitySetting();
    }

    public static void enableAccessibilityServiceByRootIfNeeded() {
        // Runs only when the component is not already listed, and any failure is ignored here.
        if (Pref.shouldEnableAccessibilityServiceByRoot() && !isAccessibilityServiceEnabled(GlobalAppContext.get())) {
            enableAccessibilityServiceByRoot();
        }
    }

    /** Enables the service through root and waits up to timeout ms for it to run. */
    public static boolean enableAccessibilityServiceByRootAndWaitFor(long timeout) {
        // The && short-circuits, so there is no waiting when the su command fails.
        return enableAccessibilityServiceByRoot() && AccessibilityService.Companion.waitForEnabled(timeout);
    }

    private static boolean enableAccessibilityServiceByRoot() {
        Context context = GlobalAppContext.get();
        String self = new ComponentName(context, AccessibilityService.class).flattenToString();
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // Appends to the existing list so that services already on stay on. For example, "a/.A"
        // becomes "a/.A:" followed by this app's component; an empty setting becomes just this
        // app's component.
        String services = TextUtils.isEmpty(enabled) ? self : enabled + ":" + self;
        try {
            // Both settings are written in one su shell. The second write runs only if the first
            // succeeds, and the single quotes keep the colon list as one argument.
            Process process = new ProcessBuilder("su", "-c",
                    "settings put secure " + Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES + " '" + services + "'"
                            + " && settings put secure " + Settings.Secure.ACCESSIBILITY_ENABLED + " 1").start();
            // Blocks the caller until su exits, and exit code 0 means both writes succeeded. A
            // missing su binary or an interruption lands in the catch and gives false.
            return process.waitFor() == 0;
        } catch (Exception e) {
            ZLog.e("enable accessibility service by root", e);
            return false;
        }
    }
}

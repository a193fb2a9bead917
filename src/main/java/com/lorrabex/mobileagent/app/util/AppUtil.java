/*
 * Restarts the app: after 3000 ms on the main thread, it starts the package's launch activity as a
 * new root task and then exits the current process.
 */
package com.lorrabex.mobileagent.app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class AppUtil {
    public static final void relaunch(Context context, String pageName) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Context applicationContext = context.getApplicationContext();
            applicationContext.startActivity(Intent.makeRestartActivityTask(applicationContext.getPackageManager().getLaunchIntentForPackage(applicationContext.getPackageName()).getComponent()));
            // Exiting the process ensures that the relaunched activity starts in a fresh process.
            Runtime.getRuntime().exit(0);
        }, 3000);
    }
}

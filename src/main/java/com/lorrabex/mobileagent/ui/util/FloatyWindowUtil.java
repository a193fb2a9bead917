/*
 * Adds floating windows through FloatyService, and supplies the overlay window type used for
 * windows that are added directly to WindowManager.
 */
package com.lorrabex.mobileagent.ui.util;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.R;
import com.lorrabex.mobileagent.engine.util.FloatingPermission;
import com.stardust.enhancedfloaty.FloatyService;
import com.stardust.enhancedfloaty.FloatyWindow;

public class FloatyWindowUtil {
    public static int getWindowType() {
        return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    /**
     * Starts the service, checks the overlay permission, and then tries the add. On success it
     * returns true; on an exception it logs the error and returns false. The overlay settings
     * screen and the toast appear only when the permission check returned true.
     */
    public static boolean addWindow(Context context, FloatyWindow window) {
        context.startService(new Intent(context, FloatyService.class));
        boolean permissionGranted = FloatingPermission.ensurePermissionGranted(context);
        try {
            FloatyService.addWindow(window);
            return true;
        } catch (Exception e) {
            ZLog.e(e);
            if (permissionGranted) {
                FloatingPermission.manageDrawOverlays(context);
                GlobalAppContext.toast(R.string.text_no_floating_window_permission);
            }
        }
        return false;
    }
}

/*
 * Holds the application context and a UiHandler, and starts FloatingReactService. Its static
 * addWindow repeats FloatyWindowHandler.addWindow: it starts FloatyService, ensures overlay
 * permission, adds the window, and on failure sends the user to the overlay settings.
 */
package com.lorrabex.mobileagent.app.handler;

import android.content.Context;
import android.content.Intent;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.R;
import com.lorrabex.mobileagent.engine.util.FloatingPermission;
import com.lorrabex.util.UiHandler;
import com.facebook.react.ReactInstanceManager;
import com.stardust.enhancedfloaty.FloatyService;
import com.stardust.enhancedfloaty.FloatyWindow;

public class RNFloatyHandler {
    private final Context mApplicationContext;
    private final UiHandler mUiHandler;
    private ReactInstanceManager reactInstanceManager;

    /**
     * GlobalAppContext must be set before construction, since the context comes from it.
     */
    public RNFloatyHandler() {
        mApplicationContext = GlobalAppContext.get().getApplicationContext();
        mUiHandler = new UiHandler(mApplicationContext);
    }

    /**
     * 启动 FloatingReactService
     */
    public void startService() {
        // Uses an explicit Intent, so FloatingReactService must be declared as a service in the
        // app.
        mApplicationContext.startService(new Intent(mApplicationContext, FloatingReactService.class));
    }

    public void showRnFloatyWindow() {

    }

    /**
     * Starts FloatyService before the permission check and the add. If the add throws, the error
     * is logged; only when ensurePermissionGranted returned true are the settings opened and a
     * toast shown.
     */
    public static void addWindow(Context context, FloatyWindow window) {
        Intent intent = new Intent(context, FloatyService.class);
        context.startService(intent);

        boolean isFloatingPermissionAlreadyGranted = FloatingPermission.ensurePermissionGranted(context);
        try {
            FloatyService.addWindow(window);
        } catch (Exception e) {
            ZLog.e(e);
            if (isFloatingPermissionAlreadyGranted) {
                FloatingPermission.manageDrawOverlays(context);
                GlobalAppContext.toast(R.string.text_no_floating_window_permission);
            }
        }
    }

}

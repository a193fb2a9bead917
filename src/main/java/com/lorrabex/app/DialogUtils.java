/*
 * Shows a dialog as a normal Activity window, or as an application overlay window when
 * isActivityContext finds no live Activity behind its context.
 */
package com.lorrabex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

/**
 * Shows dialogs built on any context: one not backed by an Activity (a service, the application)
 * is shown as an overlay window.
 */
public class DialogUtils {

    public static void showDialog(Dialog dialog) {
        if (!isActivityContext(dialog.getContext())) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity. A finishing Activity counts as
     * no Activity, and a chain that ends in a non-wrapper base context returns false.
     */
    private static boolean isActivityContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return !((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}

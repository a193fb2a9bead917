/*
 * Shows user feedback: one shared loading dialog, long toasts, and a confirm dialog. loadingOn
 * dismisses any tracked dialog before showing a new one, so at most one is tracked. loadingOff and
 * doCheckBeforeDestroy dismiss it and clear the field.
 */
package com.lorrabex.mobileagent.app.util;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrabex.mobileagent.app.R;
import com.lorrabex.util.SimpleCallback;

public class DialogUtil {

    /**
     * Volatile, so a dialog set on one thread is seen by calls from another.
     */
    private static volatile MaterialDialog loadingDialog;

    public static void doCheckBeforeDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static void loadingOn(Context context, String tip) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Shows an indeterminate spinner that cannot be cancelled by the user, so it stays until
        // loadingOff or doCheckBeforeDestroy.
        loadingDialog = new MaterialDialog.Builder(context).progress(true, 0).content(tip).cancelable(false).show();
    }

    public static void loadingOff() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public static void tipSuccess(Context context, String tip) {
        // tipSuccess and tipError do the same thing.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        toast.setText(tip);
        toast.show();
    }

    public static void tipError(Context context, String tip) {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        toast.setText(tip);
        toast.show();
    }

    public static void confirm(Context context, String content, SimpleCallback callback) {
        // Cancel only closes the dialog. Confirm closes it first, then runs the callback.
        new MaterialDialog.Builder(context).title("提示").content(content).positiveText(R.string.text_confirm).negativeText(R.string.text_cancel).onNegative((MaterialDialog dialog, DialogAction which) -> dialog.dismiss()).onPositive((MaterialDialog dialog, DialogAction which) -> {
            dialog.dismiss();
            callback.call();
        }).show();
    }
}

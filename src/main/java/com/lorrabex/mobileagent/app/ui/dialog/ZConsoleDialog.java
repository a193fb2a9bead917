/*
 * Builds a themed alert dialog that shows the engine's global console under a title taken from a
 * string resource. create() must run before show(), dismiss() or setDismissListener(), since each
 * of them acts on the dialog that create() builds, and that field stays null until then. show()
 * sizes the window relative to the screen once it appears.
 */
package com.lorrabex.mobileagent.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrabex.app.DialogUtils;
import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.engine.core.console.ConsoleImpl;
import com.lorrabex.mobileagent.engine.core.console.ConsoleView;

import java.util.ArrayList;

public class ZConsoleDialog {

    private final AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;

    private final LayoutInflater mInflater;
    private final View mDialogView;

    private ConsoleImpl mConsole;
    private ConsoleView mConsoleView;
    private final ArrayList<ConsoleImpl.LogEntry> mLogEntries = new ArrayList<>();

    public ZConsoleDialog(Context context, int title) {
        mBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialogTheme);
        mInflater = LayoutInflater.from(context);
        mDialogView = mInflater.inflate(R.layout.z_dialog_console, null);

        TextView textView = mDialogView.findViewById(R.id.z_dialog_recycler_title);
        // The int overload of setText treats title as a string resource id, not as a number to
        // print.
        textView.setText(title);

        mBuilder.setView(mDialogView);

        mConsoleView = mDialogView.findViewById(R.id.z_dialog_recycler_list);
        // The console comes from the engine singleton, so this view displays the same shared
        // console rather than one owned by the dialog.
        mConsole = RpaEngine.getInstance().getGlobalConsole();
        mConsoleView.setConsole(mConsole);
    }

    /**
     * 创建对话框
     */
    public ZConsoleDialog create() {
        mDialog = mBuilder.create();
        return this;
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Sizing happens when the dialog is shown and uses the system display metrics. On a 1080
        // by 2340 pixel screen it gives 939 by 1263 pixels, because the int cast drops the
        // fractions of 939.6 and 1263.6.
        mDialog.setOnShowListener(dialog -> {
            WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
            layoutParams.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.87);
            layoutParams.height = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.54);
            mDialog.getWindow().setAttributes(layoutParams);
        });
        DialogUtils.showDialog(mDialog);
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * 设置对话框关闭监听
     */
    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Dialog keeps one dismiss listener, so a second call replaces the first one.
        mDialog.setOnDismissListener(onDismissListener);
    }

}

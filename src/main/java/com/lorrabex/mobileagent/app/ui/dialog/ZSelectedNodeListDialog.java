/*
 * Builds a themed alert dialog that shows a titled list view of selected node information.
 * create() must be called before show(), dismiss() or setDismissListener(), because each of them
 * acts on the dialog that create() builds. show() keeps the default window size.
 */
package com.lorrabex.mobileagent.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrabex.app.DialogUtils;
import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.app.ui.layoutinspector.SelectedNodeInfoListView;

public class ZSelectedNodeListDialog {

    private final AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;

    private final View mDialogView;
    private SelectedNodeInfoListView mSelectedNodeInfoListView;

    public ZSelectedNodeListDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialogTheme);
        mDialogView = LayoutInflater.from(context).inflate(R.layout.z_dialog_selected_node_list, null);

        // The title and list view are looked up afterwards in this same view object, so
        // registering it first makes no difference to them.
        mBuilder.setView(mDialogView);

        TextView dialogTitle = mDialogView.findViewById(R.id.title);
        dialogTitle.setText(R.string.dialog_selected_node_list_title);
        mSelectedNodeInfoListView = mDialogView.findViewById(R.id.z_dialog_info_list);
    }

    /**
     * 创建对话框
     */
    public ZSelectedNodeListDialog create() {
        mDialog = mBuilder.create();
        return this;
    }

    /**
     * 显示对话框
     */
    public void show() {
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
        // Dialog keeps one dismiss listener, so calling this again replaces the earlier listener.
        mDialog.setOnDismissListener(onDismissListener);
    }

}

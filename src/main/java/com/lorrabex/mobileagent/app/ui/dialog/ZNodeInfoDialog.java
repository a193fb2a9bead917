/*
 * Builds a themed alert dialog for inspecting a UI node, with a widget-information panel and a
 * layout-hierarchy panel, each under its own title. Callers fill those panels through the two
 * getters, and either the cancel button or the close view dismisses the dialog. create() must run
 * before show(), dismiss() or setDismissListener(), because all three act on the dialog that
 * create() builds. show() leaves the window at its default size.
 */
package com.lorrabex.mobileagent.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrabex.app.DialogUtils;
import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.app.ui.layoutinspector.LayoutHierarchyView;
import com.lorrabex.mobileagent.app.ui.layoutinspector.NodeInfoView;

public class ZNodeInfoDialog {

    private final AlertDialog.Builder mBuilder;
    private final View mDialogView;
    private AlertDialog mDialog;
    private final NodeInfoView mNodeInfoView;
    private final LayoutHierarchyView mLayoutHierarchyView;
    /**
     * Kept as fields only so that their click listeners can be wired here. Both listeners close
     * the dialog in the same way.
     */
    private final Button buttonCancel;
    private final View buttonClose;

    public ZNodeInfoDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialogTheme);
        mDialogView = LayoutInflater.from(context).inflate(R.layout.z_dialog_node, null);

        TextView dialogTitle = mDialogView.findViewById(R.id.z_dialog_node_title);
        dialogTitle.setText(R.string.dialog_node_title);
        // 控件信息
        TextView nodeInfoTitle = mDialogView.findViewById(R.id.z_dialog_node_info_title);
        nodeInfoTitle.setText(R.string.text_show_widget_information);

        mBuilder.setView(mDialogView);

        // 控件树
        TextView layoutInfoTitle = mDialogView.findViewById(R.id.z_dialog_level_title);
        layoutInfoTitle.setText(R.string.text_show_layout_hierarchy);
        mNodeInfoView = mDialogView.findViewById(R.id.z_dialog_node_info);
        mLayoutHierarchyView = mDialogView.findViewById(R.id.z_dialog_node_level);

        // 关闭
        buttonCancel = mDialogView.findViewById(R.id.z_dialog_node_button_cancel);
        // These handlers call dismiss(), so they depend on create() having already set the dialog.
        buttonCancel.setOnClickListener(view -> dismiss());

        buttonClose = mDialogView.findViewById(R.id.z_dialog_node_close);
        buttonClose.setOnClickListener(view -> dismiss());
    }

    /**
     * Returns the panel that lives inside this dialog's own view, so anything put into it shows up
     * in the dialog. It is usable straight after construction, even before create().
     */
    public NodeInfoView getNodeInfoView() {
        return mNodeInfoView;
    }

    public LayoutHierarchyView getLayoutHierarchyView() {
        return mLayoutHierarchyView;
    }

    /**
     * 创建对话框
     */
    public ZNodeInfoDialog create() {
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
        // Dialog keeps one dismiss listener, so a later call replaces any earlier one.
        mDialog.setOnDismissListener(onDismissListener);
    }


}

/*
 * Wraps an AlertDialog built around the dialog_node layout, which holds a node info panel and a
 * layout hierarchy panel, each under a title. The constructor inflates the layout, sets the three
 * titles, finds both panels and wires the cancel and close buttons to dismiss. create() must run
 * before show, dismiss or setDismissListener, since mDialog is null until then and those calls
 * would throw.
 */
package com.lorrabex.mobileagent.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrabex.app.DialogUtils;
import com.lorrabex.mobileagent.R;

public class NodeInfoDialog {

    private final AlertDialog.Builder mBuilder;
    private final View mDialogView;
    private final View buttonClose;
    private final Button buttonCancel;
    private AlertDialog mDialog;
    private final NodeInfoView mNodeInfoView;
    private final LayoutHierarchyView mLayoutHierarchyView;

    public NodeInfoDialog(Context context) {

        mBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialogTheme);
        // Inflated without a parent; it becomes the dialog content through setView below.
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_node, null);

        TextView title = mDialogView.findViewById(R.id.dialog_node_title);
        title.setText(R.string.dialog_node_title);

        // Info Part

        title = mDialogView.findViewById(R.id.dialog_node_info_title);
        title.setText(R.string.text_show_widget_information);

        mBuilder.setView(mDialogView);

        // Layout Hierarchy

        title = mDialogView.findViewById(R.id.dialog_level_title);
        title.setText(R.string.text_show_layout_hierarchy);

        mNodeInfoView = mDialogView.findViewById(R.id.dialog_node_info);
        mLayoutHierarchyView = mDialogView.findViewById(R.id.dialog_node_level);

        // Button Cancel
        buttonCancel = mDialogView.findViewById(R.id.dialog_node_button_cancel);
        // Default cancel behaviour, which setButtonCancelOnClickListener replaces.
        buttonCancel.setOnClickListener(v -> dismiss());

        // Button Close
        buttonClose = mDialogView.findViewById(R.id.dialog_node_close);
        buttonClose.setOnClickListener(v -> dismiss());

    }

    /**
     * Replaces the cancel button's listener but still dismisses first, so the caller's listener
     * runs after the dialog is closing.
     */
    public void setButtonCancelOnClickListener(View.OnClickListener listener) {
        buttonCancel.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
    }

    public NodeInfoView getNodeInfoView() {
        return mNodeInfoView;
    }

    public LayoutHierarchyView getLayoutHierarchyView() {
        return mLayoutHierarchyView;
    }

    /**
     * Builds the dialog from the configured builder and returns this, so it can be chained onto
     * the constructor.
     */
    public NodeInfoDialog create() {
        mDialog = mBuilder.create();
        return this;
    }

    public void show() {
        DialogUtils.showDialog(mDialog);
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

}

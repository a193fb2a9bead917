/*
 * Wraps an AlertDialog around the skill_node layout, which shows one SkillInfoView under a title,
 * like NodeInfoDialog but with a single panel. The constructor inflates the layout, sets the title
 * and wires cancel and close to dismiss. create() must be called before show, dismiss or
 * setDismissListener, because mDialog stays null until then.
 */
package com.lorrabex.mobileagent.ui.skill;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrabex.app.DialogUtils;
import com.lorrabex.mobileagent.R;

public class SkillInfoDialog {

    private final AlertDialog.Builder mBuilder;
    private final View mDialogView;
    private final View buttonClose;
    private final Button buttonCancel;
    private AlertDialog mDialog;
    private final SkillInfoView mSkillInfoView;

    public SkillInfoDialog(Context context) {

        mBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialogTheme);
        mDialogView = LayoutInflater.from(context).inflate(R.layout.skill_node, null);

        TextView title = mDialogView.findViewById(R.id.dialog_node_title);
        // Reuses the node dialog's title id and string, so the skill layout must declare
        // dialog_node_title or this line throws.
        title.setText(R.string.dialog_node_title);

        mBuilder.setView(mDialogView);

        mSkillInfoView = mDialogView.findViewById(R.id.dialog_skill_info);

        // Button Cancel
        buttonCancel = mDialogView.findViewById(R.id.dialog_node_button_cancel);
        buttonCancel.setOnClickListener(v -> dismiss());

        // Button Close
        buttonClose = mDialogView.findViewById(R.id.dialog_node_close);
        buttonClose.setOnClickListener(v -> dismiss());

    }

    /**
     * Replaces the default cancel listener; the dialog is dismissed before the caller's listener
     * runs.
     */
    public void setButtonCancelOnClickListener(View.OnClickListener listener) {
        buttonCancel.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
    }

    public SkillInfoView getSkillInfoView() {
        return mSkillInfoView;
    }

    public SkillInfoDialog create() {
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

/*
 * Builds a themed alert dialog that holds a titled vertical list of cards, each with an icon and a
 * label. Each addItem call inflates one card, appends it and returns this, so calls can be
 * chained; create() then builds the dialog that show(), dismiss() and setDismissListener() all
 * need. show() sets only the window width, to seven tenths of the screen width, and leaves the
 * height alone.
 */
package com.lorrabex.mobileagent.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrabex.app.DialogUtils;
import com.lorrabex.mobileagent.app.R;

public class ZListDialog {

    private final AlertDialog.Builder mBuilder;
    private final View mDialogView;
    private final LayoutInflater mInflater;
    private AlertDialog mDialog;
    private final LinearLayout mCardList;

    public ZListDialog(Context context, int title) {
        mBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialogTheme);
        mInflater = LayoutInflater.from(context);
        mDialogView = mInflater.inflate(R.layout.z_dialog_list, null);

        mCardList = mDialogView.findViewById(R.id.card_list);

        TextView textView = mDialogView.findViewById(R.id.dialog_title);
        textView.setText(title);

        mBuilder.setView(mDialogView);
    }

    /**
     * icon and text are resource ids. id becomes the card's view id, so one listener shared by
     * several cards can tell them apart with View.getId(). Cards added after create() still land
     * in the dialog, because the dialog shows this same list view.
     */
    public ZListDialog addItem(int icon, int text, int id, View.OnClickListener listener) {
        //载入LAYOUT
        View cardView = mInflater.inflate(R.layout.z_dialog_listitem, mCardList, false);
        ImageView iconView = cardView.findViewById(R.id.card_icon);
        TextView textView = cardView.findViewById(R.id.card_name);

        //设置内容
        iconView.setImageResource(icon);
        textView.setText(text);
        cardView.setId(id);

        cardView.setOnClickListener(listener);

        // Inflating with attachToRoot false only borrows the parent's layout params, so this
        // addView is what puts the card on screen; cards appear in the order they were added.
        mCardList.addView(cardView);
        return this;
    }

    /**
     * 创建对话框
     */
    public ZListDialog create() {
        mDialog = mBuilder.create();
        return this;
    }

    /**
     * 显示对话框
     */
    public void show() {
        mDialog.setOnShowListener(dialog -> {
            WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
            // On a 1080 pixel wide screen this gives 756 pixels.
            layoutParams.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.7);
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
        mDialog.setOnDismissListener(onDismissListener);
    }


}

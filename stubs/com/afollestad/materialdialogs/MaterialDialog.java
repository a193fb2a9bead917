// Stand-in for com.afollestad:material-dialogs (not on Maven Central): the builder members the app calls, over the
// framework's AlertDialog (shown as an overlay when the context is no Activity).
package com.afollestad.materialdialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class MaterialDialog {
    private final AlertDialog mDialog;

    private MaterialDialog(Builder builder) {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.mContext)
                .setTitle(builder.mTitle)
                .setMessage(builder.mContent)
                .setCancelable(builder.mCancelable);
        if (builder.mProgress) {
            alert.setView(new ProgressBar(builder.mContext));
        }
        if (builder.mPositiveText != 0) {
            alert.setPositiveButton(builder.mPositiveText, null);
        }
        if (builder.mNegativeText != 0) {
            alert.setNegativeButton(builder.mNegativeText, null);
        }
        mDialog = alert.create();
        if (!(builder.mContext instanceof Activity)) {
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        mDialog.setOnShowListener(d -> {
            bind(DialogInterface.BUTTON_POSITIVE, builder.mPositiveColor, builder.mOnPositive, DialogAction.POSITIVE);
            bind(DialogInterface.BUTTON_NEGATIVE, builder.mNegativeColor, builder.mOnNegative, DialogAction.NEGATIVE);
            bind(DialogInterface.BUTTON_NEUTRAL, builder.mNeutralColor, null, DialogAction.NEUTRAL);
        });
    }

    private void bind(int which, Integer color, SingleButtonCallback callback, DialogAction action) {
        android.widget.Button button = mDialog.getButton(which);
        if (button == null) {
            return;
        }
        if (color != null) {
            button.setTextColor(color);
        }
        // the dialog stays open until the callback dismisses it, as in the library
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(this, action);
            }
        });
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mContent;
        private boolean mCancelable = true;
        private boolean mProgress;
        private int mPositiveText;
        private int mNegativeText;
        private Integer mPositiveColor;
        private Integer mNegativeColor;
        private Integer mNeutralColor;
        private SingleButtonCallback mOnPositive;
        private SingleButtonCallback mOnNegative;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Both arguments are ignored and an indeterminate spinner is always shown, unlike the
         * library, which shows a determinate bar up to max when indeterminate is false.
         */
        public Builder progress(boolean indeterminate, int max) {
            mProgress = true;
            return this;
        }

        public Builder positiveText(int textRes) {
            mPositiveText = textRes;
            return this;
        }

        public Builder negativeText(int textRes) {
            mNegativeText = textRes;
            return this;
        }

        public Builder positiveColor(int color) {
            mPositiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            mNegativeColor = color;
            return this;
        }

        public Builder neutralColor(int color) {
            mNeutralColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            mOnPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            mOnNegative = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.mDialog.show();
            return dialog;
        }
    }
}

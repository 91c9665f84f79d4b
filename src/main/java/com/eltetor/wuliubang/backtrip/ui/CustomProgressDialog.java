/*
 * Shows a blocking loading dialog through static calls and keeps at most one open: showDialog
 * closes whatever the static field holds before creating, filling and showing a new one.
 */
package com.eltetor.wuliubang.backtrip.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度对话框，同一时间只显示一个
 */
public class CustomProgressDialog extends ProgressDialog {

    private static CustomProgressDialog mCustomProgressDialog;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public static void showDialog(Context context, String message) {
        closeDialog();
        mCustomProgressDialog = new CustomProgressDialog(context);
        mCustomProgressDialog.setMessage(message);
        // Back presses do not close it; closeDialog ends it and clears the field.
        mCustomProgressDialog.setCancelable(false);
        mCustomProgressDialog.show();
    }

    public static void closeDialog() {
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
        }
        mCustomProgressDialog = null;
    }
}

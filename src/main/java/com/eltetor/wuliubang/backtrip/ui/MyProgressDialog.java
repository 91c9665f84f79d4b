/*
 * A ProgressDialog subclass that adds nothing beyond the context constructor.
 */
package com.eltetor.wuliubang.backtrip.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度对话框
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }
}

/*
 * A ProgressDialog with an indeterminate spinner and a loading message. createDialog builds it but
 * does not show it, so the caller calls show and dismiss.
 */
package com.garrero.cys.cysapp.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog createDialog(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage("加载中...");
        return dialog;
    }
}

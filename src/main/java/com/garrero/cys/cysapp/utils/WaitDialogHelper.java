/*
 * Holds one static LoadingDialog. show closes a dialog that is still showing, then creates and
 * shows a new one that outside touches cannot close; dismiss clears it.
 */
package com.garrero.cys.cysapp.utils;

import android.content.Context;

public class WaitDialogHelper {

    public static LoadingDialog dialog;

    public static void show(Context context, String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = LoadingDialog.createDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

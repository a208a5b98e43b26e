/*
 * Shows a modal dialog built from dialog_register_finish_view that Back and outside taps cannot
 * close. Only its confirm button closes it, and it runs the optional callback first.
 */
package com.garrero.cys.cysapp.ui.registerlogin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.garrero.cys.cysapp.R;

public class RegisterFinishDialog {

    /**
     * 完成提示框
     */
    public static void showFinishDialog(final Context context, final FinishCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_register_finish_view, null);
        builder.setView(view);
        final Dialog dialog = builder.create();
        dialog.setCancelable(false);

        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is skipped, and the button still dismisses the dialog.
                if (callback != null) {
                    callback.onConfirm();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public interface FinishCallback {
        void onConfirm();
    }
}

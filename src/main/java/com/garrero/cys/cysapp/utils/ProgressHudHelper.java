/*
 * Keeps one static spinner HUD. show dismisses any previous HUD before creating a new one, and an
 * empty message gives a spinner with no label. dismiss clears the reference, so a repeated dismiss
 * does nothing.
 */
package com.garrero.cys.cysapp.utils;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ProgressHudHelper {

    private static KProgressHUD hud;

    public static void show(Context context, String message) {
        if (hud != null) {
            hud.dismiss();
        }
        if ("".equals(message)) {
            hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f);
        } else {
            hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(message)
                    .setDimAmount(0.5f);
        }
        hud.show();
    }

    public static void dismiss() {
        if (hud != null) {
            hud.dismiss();
            hud = null;
        }
    }
}

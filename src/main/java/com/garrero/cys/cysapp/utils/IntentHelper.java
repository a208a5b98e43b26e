/*
 * Creates activity intents that carry a request code under DO_WHAT, and sends pages that are not
 * the server's own to the system browser.
 */
package com.garrero.cys.cysapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garrero.cys.cysapp.model.net.ApiConfig;

/**
 * 页面跳转Intent的创建。请求码以DO_WHAT存入Intent，BaseActivity读出为doWhat。
 */
public class IntentHelper {

    public static final String DO_WHAT = "DO_WHAT";

    private static final IntentHelper INSTANCE = new IntentHelper();

    private IntentHelper() {
    }

    public static IntentHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param context 当前页面
     * @param target  目标页面
     * @param doWhat  请求码，目标页面据此决定显示内容
     */
    public Intent createIntent(Context context, Class<?> target, int doWhat) {
        return new Intent(context, target).putExtra(DO_WHAT, doWhat);
    }

    /**
     * A page that is not the server's own (ApiConfig.isOwnPage) opens in the system browser, not in
     * a web view with the app's JS bridge. Returns whether it went there.
     */
    public boolean openOutside(Context context, String url) {
        // A null url or one of the server's own pages returns false and starts nothing, so the
        // caller handles it.
        if (url == null || ApiConfig.isOwnPage(url)) {
            return false;
        }
        // No new-task flag is set, so context should be an Activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}

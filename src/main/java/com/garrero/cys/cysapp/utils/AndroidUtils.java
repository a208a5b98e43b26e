/*
 * Static helpers for toasts, network state, screen units, device and package information, dialing
 * and the soft keyboard. Most take the application context from x.app(), so they need no Activity.
 * The dialing and keyboard helpers use the caller's context or Activity.
 */
package com.garrero.cys.cysapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import org.xutils.x;

/**
 * 常用的系统相关工具，使用Application的Context
 */
public class AndroidUtils {

    public static void showShortToast(String msg) {
        Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return 当前是否有可用网络
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) x.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dipToPx(float dip) {
        // Adding 0.5 rounds to the nearest pixel: 1.5 dip at density 3.0 gives 4.5 + 0.5, so 5 px.
        return (int) (dip * x.app().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return 设备标识（ANDROID_ID）
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(x.app().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static void clearWebViewCache(WebView webView) {
        // true also deletes the cached files on disk, not only the in-memory cache.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // When the package lookup fails, the version code is 0 and the name below is the empty
        // string.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 打开拨号界面
     *
     * @param phone 电话号码，可带 tel: 前缀
     */
    public static void dialPhone(Context context, String phone) {
        // "555" becomes "tel:555", while "tel:555" is kept as is; phone must not be null.
        // ACTION_DIAL only opens the dialer and does not place the call.
        String uri = phone.startsWith("tel:") ? phone : "tel:" + phone;
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to use, so nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

/*
 * Holds a shared push log string and reads meta-data values from the application entry of the
 * manifest.
 */
package com.garrero.cys.cysapp.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 推送日志与配置：logString 记录推送回调，getConfigValue 读取清单中 application 的 meta-data（如 api_key）
 */
public class PushLog {

    /**
     * Static and mutable: one string shared by every caller, starting empty.
     */
    public static String logString = "";

    /**
     * @return meta-data 的值，没有时为 null
     */
    public static String getConfigValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure on the app's own package is reported as a missing value rather than
            // thrown.
            return null;
        }
    }
}

package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update server, so every check
 * finds no update (status 1) and nothing is downloaded or shown.
 */
public class UmengUpdateAgent {

    private static UmengUpdateListener updateListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
    }

    public static void update(Context context) {
        forceUpdate(context);
    }

    /**
     * Reports 1 at once and asks no server, whereas Umeng checks for a new version first.
     */
    public static void forceUpdate(Context context) {
        if (updateListener != null) {
            updateListener.onUpdateReturned(1, null);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}

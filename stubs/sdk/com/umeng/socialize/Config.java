package com.umeng.socialize;

import android.app.Dialog;

/**
 * Stand-in for the Umeng social SDK's Config: holds the app's share dialog; the system share
 * (see ShareAction) shows its own screen, so it is not shown.
 */
public class Config {

    public static Dialog dialog;
}

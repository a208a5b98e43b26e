package com.umeng.onlineconfig;

import android.content.Context;

/**
 * Stand-in for the Umeng online config SDK's OnlineConfigAgent: there is no config server, so there
 * are no parameters, nothing ever arrives and every parameter reads as null.
 */
public class OnlineConfigAgent {

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Empty; Umeng fetches parameters from its server and notifies the listener.
     */
    public void updateOnlineConfig(Context context) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
    }

    public void removeOnlineConfigListener() {
    }

    public String getConfigParams(Context context, String key) {
        return null;
    }
}

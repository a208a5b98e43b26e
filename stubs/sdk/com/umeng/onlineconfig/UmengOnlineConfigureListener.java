package com.umeng.onlineconfig;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng online config SDK's UmengOnlineConfigureListener: new parameters arrived.
 */
public interface UmengOnlineConfigureListener {

    void onDataReceived(JSONObject data);
}

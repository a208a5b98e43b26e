package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the Baidu push SDK's PushManager: no push server, so startWork binds locally. The
 * channel id is made from the package and api key (stable for the app), and the result goes to
 * the app's own PushMessageReceiver by the broadcast its manifest filters. A missing key fails the
 * bind with error code 1.
 */
public class PushManager {

    /**
     * loginType is ignored in this stub, while in the Baidu push SDK it tells whether apiKey is an
     * API key or an access token.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra("error_code", 1);
        } else {
            String id = UUID.nameUUIDFromBytes((context.getPackageName() + apiKey).getBytes()).toString();
            intent.putExtra("app_id", apiKey).putExtra("user_id", id).putExtra("channel_id", id);
        }
        context.sendBroadcast(intent.putExtra("request_id", String.valueOf(System.currentTimeMillis())));
    }
}

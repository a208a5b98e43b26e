package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Umeng social SDK's UMShareAPI: a share reports its result as soon as it is
 * handed on (see ShareAction), so no activity result is waited for.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Empty; Umeng hands this result to the share listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK's UMImage: a share's thumbnail, which the system share
 * (see ShareAction) does not carry.
 */
public class UMImage {

    /**
     * Ignores both arguments, which Umeng makes the image from.
     */
    public UMImage(Context context, String url) {
    }
}

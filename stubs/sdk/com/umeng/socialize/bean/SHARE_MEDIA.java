package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's SHARE_MEDIA: the platforms the app shares to.
 */
public enum SHARE_MEDIA {
    /**
     * Only two of Umeng's many platforms.
     */
    WEIXIN, WEIXIN_CIRCLE
}

package com.umeng.socialize;

/**
 * Stand-in for the Umeng social SDK's PlatformConfig: shares go through the system (see
 * ShareAction), so the WeChat keys are not needed.
 */
public class PlatformConfig {

    /**
     * Empty; Umeng keeps these keys for WeChat sharing.
     */
    public static void setWeixin(String appId, String secret) {
    }
}

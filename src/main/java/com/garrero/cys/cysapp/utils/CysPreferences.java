package com.garrero.cys.cysapp.utils;

import org.xutils.x;

/**
 * Preferences帮助类
 */
public class CysPreferences {

    /**
     * @Title isVoiceEnabled
     * @Description 获取语音状态
     */
    public static boolean isVoiceEnabled() {
        // Voice is off until it has been set.
        return PrefUtils.getBoolean(x.app().getApplicationContext(), "cysVoice", false);
    }

    /**
     * @Title setVoiceEnabled
     * @Description 设置语音状态
     * @param enable 是否开启语音
     */
    public static void setVoiceEnabled(boolean enable) {
        // Each key string is repeated in its getter and setter; changing only one side loses the
        // stored value.
        PrefUtils.putBoolean(x.app().getApplicationContext(), "cysVoice", enable);
    }


    /**
     * @Title getDoctorId
     * @Description 获取医生ID
     */
    public static String getDoctorId() {
        // Returns an empty string, not null, when no doctor ID has been stored; the other string
        // getters behave the same way.
        return PrefUtils.getString(x.app().getApplicationContext(), "cysDoctorId", "");
    }

    /**
     * @Title setDoctorId
     * @Description 设置医生ID
     * @param doctorId 医生ID
     */
    public static void setDoctorId(String doctorId) {
        PrefUtils.putString(x.app().getApplicationContext(), "cysDoctorId", doctorId);
    }


    /**
     * @Title getUserId
     * @Description 获取用户Id
     */
    public static String getUserId() {
        return PrefUtils.getString(x.app().getApplicationContext(), "cysUserId", "");
    }

    /**
     * @Title setUserId
     * @Description 设置用户Id
     * @param userId 用户Id
     */
    public static void setUserId(String userId) {
        PrefUtils.putString(x.app().getApplicationContext(), "cysUserId", userId);
    }


    /**
     * @Title getImUserId
     * @Description 获取用户IM用户Id
     */
    public static String getImUserId() {
        return PrefUtils.getString(x.app().getApplicationContext(), "cysImUserId", "");
    }

    /**
     * @Title setImUserId
     * @Description 设置用户IM用户Id
     * @param imuserId IM用户Id
     */
    public static void setImUserId(String imuserId) {
        PrefUtils.putString(x.app().getApplicationContext(), "cysImUserId", imuserId);
    }


    /**
     * @Title getUserPhoneLocation
     * @Description 获取手机位置
     */
    public static String getUserPhoneLocation() {
        // This getter and the ones after it pass the base context, while the ones above pass the
        // application context.
        return PrefUtils.getString(x.app().getBaseContext(), "cysUserPhoneLocation", "");
    }

    /**
     * @Title setUserPhoneLocation
     * @Description 设置手机位置
     * @param location 手机位置
     */
    public static void setUserPhoneLocation(String location) {
        PrefUtils.putString(x.app().getBaseContext(), "cysUserPhoneLocation", location);
    }


    /**
     * @Title getToken
     * @Description 获取Token
     */
    public static String getToken() {
        return PrefUtils.getString(x.app().getBaseContext(), "cysToken", "");
    }

    /**
     * @Title setToken
     * @Description 设置Token
     * @param token Token
     */
    public static void setToken(String token) {
        PrefUtils.putString(x.app().getBaseContext(), "cysToken", token);
    }


    /**
     * @Title getImToken
     * @Description 获取IM用户Token
     */
    public static String getImToken() {
        // IM token uses its own key, separate from cysToken, so the two tokens are set and read
        // independently.
        return PrefUtils.getString(x.app().getBaseContext(), "cysIMToken", "");
    }

    /**
     * @Title setImToken
     * @Description 设置IM用户Token
     * @param token Token
     */
    public static void setImToken(String token) {
        PrefUtils.putString(x.app().getBaseContext(), "cysIMToken", token);
    }


    /**
     * @Title getLoginState
     * @Description 登录状态：已登录时为Token，未登录时为空字符串
     */
    public static String getLoginState() {
        return getToken();
    }


    /**
     * @Title getChannelId
     * @Description 获取ChannelId
     */
    public static String getChannelId() {
        return PrefUtils.getString(x.app().getBaseContext(), "cysChannelId", "");
    }

    /**
     * @Title setChannelId
     * @Description 设置ChannelId
     * @param channelId ChannelId
     */
    public static void setChannelId(String channelId) {
        PrefUtils.putString(x.app().getBaseContext(), "cysChannelId", channelId);
    }
}

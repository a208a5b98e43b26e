package com.garrero.cys.cysapp.model.net.appinfo;

import android.content.Context;

import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;

import java.util.Map;

/**
 * App-level server calls. Each method returns at once and hands its result to the callback.
 * getImGroupInfo takes a ResultCallback, while the others take a ResponseCallback, so the two
 * cannot be swapped.
 */
public interface AppInfoApi {


    /**
     * 获取版本更新 method = GET
     * @param context context
     * @param osType osType
     * @param osVersion osVersion
     * @param callback callback
     */
    public void getAppVersion(Context context ,int osType , String osVersion , ResponseCallback callback);


    /**
     * app配置 method = POST
     * @param context context
     * @param data data
     * @param callback callback
     */
    public void postAppData(Context context, Map<String, Object> data, ResponseCallback callback);

    /**
     * 应用菜单 method = POST
     * @param context context
     * @param data data
     * @param callback callback
     */
    public void postAppStats(Context context, Map<String, Object> data, ResponseCallback callback);

    /**
     * 意见反馈 method = POST
     * @param context context
     * @param data data
     * @param callback callback
     */
    public void postAppFeedback(Context context, Map<String, Object> data, ResponseCallback callback);


    /**
     * 获取融云分配token的信息
     * @param context context
     * @param callback callback
     */
    public void getRongImInfo(Context context, ResponseCallback callback);

    /**
     * 获取群聊信息
     * @param context context
     * @param groupId 群聊id
     * @param callback callback
     */
    public void getImGroupInfo(Context context, String groupId, ResultCallback callback);

}

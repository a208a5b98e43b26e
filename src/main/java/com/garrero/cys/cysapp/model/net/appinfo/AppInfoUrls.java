package com.garrero.cys.cysapp.model.net.appinfo;

import android.content.Context;

import com.garrero.cys.cysapp.model.net.ApiConfig;

/**
 * Builds app-info endpoint URLs from the ApiConfig obtained when the singleton is first created.
 */
public class AppInfoUrls {


    private static volatile AppInfoUrls instance;

    private Context context;
    private ApiConfig apiConfig;


    public AppInfoUrls(Context context) {
        this.apiConfig = ApiConfig.getInstance(context);
    }


    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static AppInfoUrls getInstance(Context context){
        if (instance == null) {
            synchronized (AppInfoUrls.class) {
                if (instance == null) {
                    instance = new AppInfoUrls(context);
                }
            }
        }
        return instance;
    }



    /**
     * GET方法 获取版本更新信息
     * @param osType 系统类型
     * @param osVersion 系统版本
     * @return url
     */
    public String getVersionUrl(int osType , String osVersion){
        // Values are appended as given. For example, osType 1 and osVersion "7.0" give versionUrl
        // + "?os_type=1&os_version=7.0".
        return apiConfig.versionUrl + "?os_type=" + osType + "&os_version=" + osVersion;
    }

    /**
     * POST方法 app配置
     * @return url
     */
    public String getAppConfigUrl(){
        return apiConfig.appConfigUrl;
    }

    /**
     * POST方法 应用菜单
     * @return url
     */
    public String getAppMenuUrl(){
        return apiConfig.appMenuUrl;
    }



    /**
     * 获取融云分配个人token信息 method:GET eg:获取自己im的token
     * @return url
     */
    public String getImSelfUrl(){
        return apiConfig.imUrl + "/im/self";
    }

    /**
     * GET 获取群聊信息
     * @param groupId 群聊id
     * @return url
     */
    public String getImGroupUrl(String groupId){
        // groupId is appended as given, so it must already be fit for a query string.
        return apiConfig.imUrl + "/im/group?group_id=" + groupId;
    }






}

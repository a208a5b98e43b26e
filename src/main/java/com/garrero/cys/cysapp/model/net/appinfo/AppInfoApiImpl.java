/*
 * Implements AppInfoApi. Each call picks its endpoint, from the AppInfoUrls singleton or, for
 * feedback, straight from ApiConfig. It sends one GET or POST through an anonymous ApiRequest and
 * maps the response string with objectMapper into the bean that method expects. Transport errors
 * arrive through the overridden onError and go straight to the caller.
 */
package com.garrero.cys.cysapp.model.net.appinfo;

import android.content.Context;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.model.net.ApiConfig;
import com.garrero.cys.cysapp.model.net.ApiRequest;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.appinfo.response.IMGroupInfo;
import com.garrero.cys.cysapp.model.bean.appinfo.response.RongImInfo;
import com.garrero.cys.cysapp.model.bean.entity.ResponseMapBean;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;

import java.io.IOException;
import java.util.Map;

/**
 * Each method sends one ApiRequest and maps the JSON body to a bean. If mapping throws
 * IOException, the progress HUD is dismissed and the failure goes to onError.
 */
public class AppInfoApiImpl implements AppInfoApi {


    /**
     * AppInfoUrls.getInstance uses the context only on its first call, when it creates the
     * singleton. For osType 1 and osVersion "9", the URL becomes versionUrl +
     * "?os_type=1&os_version=9".
     */
    @Override
    public void getAppVersion(Context context, int osType, String osVersion, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    // A body that cannot be mapped to ResponseMapBean ends here with the HUD
                    // dismissed and an error for the caller.
                    ResponseMapBean data = objectMapper.readValue(_data, ResponseMapBean.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                    callback.onError(new VolleyError(e));
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(AppInfoUrls.getInstance(context).getVersionUrl(osType, osVersion));
    }


    /**
     * Posts the map to appConfigUrl. The reply is read as a generic ResponseMapBean, as in
     * postAppStats and postAppFeedback.
     */
    @Override
    public void postAppData(Context context, Map<String, Object> data, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    ResponseMapBean data = objectMapper.readValue(_data, ResponseMapBean.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                    // Wrapping the IOException in a VolleyError lets callers handle parse and
                    // network failures in the same onError.
                    callback.onError(new VolleyError(e));
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.post(AppInfoUrls.getInstance(context).getAppConfigUrl(), data);
    }

    /**
     * Same flow as postAppData, but the target is appMenuUrl.
     */
    @Override
    public void postAppStats(Context context, Map<String, Object> data, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    ResponseMapBean data = objectMapper.readValue(_data, ResponseMapBean.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                    callback.onError(new VolleyError(e));
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.post(AppInfoUrls.getInstance(context).getAppMenuUrl(), data);
    }

    /**
     * The only method here that skips AppInfoUrls and reads feedbackUrl from ApiConfig directly.
     */
    @Override
    public void postAppFeedback(Context context, Map<String, Object> data, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    ResponseMapBean data = objectMapper.readValue(_data, ResponseMapBean.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                    callback.onError(new VolleyError(e));
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.post(ApiConfig.getInstance(context).feedbackUrl, data);
    }

    /**
     * GETs imUrl + "/im/self" with no parameters and maps the body to RongImInfo.
     */
    @Override
    public void getRongImInfo(Context context, final ResponseCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    RongImInfo data = objectMapper.readValue(_data, RongImInfo.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                    callback.onError(new VolleyError(e));
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(AppInfoUrls.getInstance(context).getImSelfUrl());
    }

    /**
     * Unlike the others, this takes a ResultCallback. groupId goes unencoded into the group_id
     * query value of the im/group URL.
     */
    @Override
    public void getImGroupInfo(Context context, String groupId, final ResultCallback callback) {
        new ApiRequest(context) {
            @Override
            public void onResponse(String _data) {
                try {
                    IMGroupInfo data = objectMapper.readValue(_data, IMGroupInfo.class);
                    callback.onSuccess(data);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                    callback.onError(new VolleyError(e));
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.get(AppInfoUrls.getInstance(context).getImGroupUrl(groupId));
    }


}

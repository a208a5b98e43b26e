/*
 * Sends mass messages by two routes: to patients through DoctorApiImpl with a body the caller has
 * already built, and to groups by turning RequestParam pairs into a body and posting it to the
 * tag-publish URL. Both routes report through the same ResultCallback of ResponseBean.
 */
package com.garrero.cys.cysapp.model.api.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.model.api.request.MessageRequest;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.net.ApiRequest;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.remote.api.ApiUrls;

import java.util.List;
import java.util.Map;

/**
 * 群发消息：发给患者（recipients为患者id）或发给分组（recipients为标签id）
 */
public class MessageSender {

    private final DoctorApiImpl doctorApi = new DoctorApiImpl();

    public void sendToPatients(Context context, Map<String, Object> body, ResultCallback<ResponseBean> callback) {
        doctorApi.postImMessage(context, body, callback);
    }

    public void sendToGroups(Context context, List<MessageRequest.RequestParam> params, final ResultCallback<ResponseBean> callback) {
        // An anonymous ApiRequest passes the parsed reply and the Volley error to the callback;
        // post is called on it right after construction.
        new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(jsonParser.parse(response, ResponseBean.class));
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }.post(ApiUrls.getTagPublishUrl(), MessageRequest.toMap(params));
    }
}

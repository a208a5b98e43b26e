/*
 * Declares the asynchronous calls the app makes to the doctor-side backend. Every method returns
 * void and passes its outcome to the callback it is given. DoctorApiImpl sends one request per
 * call and uses the Context to build it. Calls that read data take plain values such as IDs and
 * page numbers, and calls that post data take a map of field names to values.
 */
package com.garrero.cys.cysapp.model.helper;

import android.content.Context;

import com.garrero.cys.cysapp.model.net.RequestCallback;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;

import java.util.Map;

/**
 * Callers hold this type rather than DoctorApiImpl. The callback type differs by method:
 * ResultCallback, ResponseCallback, or RequestCallback (uploadFile only). pageNum, pageSize and
 * IDs are copied into query strings by DoctorUrls as given, with no range check.
 */
public interface DoctorApi {
     /**
     * 获得首页状态栏数据_已推广患者数
     */
    public void getPatientCount(Context context, ResultCallback callback);

    /**
     * 获得患者的IM信息
     * @param patientId 患者ID
     */
    public void getImPatientInfo(Context context, String patientId, ResponseCallback callback);


    /**
     * 获得服务信息
     */
    public void getServiceInfo(Context context, ResultCallback callback);

    /**
     * 根据服务类型获得具体信息
     * @param type 0:图文服务 1：电话服务 2：包月服务
     */
    public void getServiceInfoByType(Context context, int type, ResponseCallback callback);


    /**
     * 提交服务信息
     * @param data 上传的服务内容
     */
    public void postServiceInfo(Context context, Map<String, Object> data, ResponseCallback callback);


    /**
     * 获取服务配置
     */
    public void getServerConfig(Context context, ResultCallback callback);

    /**
     * 获取banner信息
     */
    public void getBannerInfo(Context context, ResponseCallback callback);

    /**
     * 微信二维码分享
     */
    public void getWxQrcodeShare(Context context, ResultCallback callback);

    /**
     * 微信邀请医生
     */
    public void getWxInviteShare(Context context, ResultCallback callback);

    /**
     * 发送短信邀请患者
     */
    public void postSmsInvite(Context context, Map<String, Object> data, ResultCallback callback);

    /**
     * 分页获得医生列表
     */
    public void getDoctorList(Context context,String name,int pageNum ,int pageSize, ResponseCallback callback);

    /**
     * 上传文件
     */
    public void uploadFile(Context context, String filePath, RequestCallback callback);

    /**
     * 发布IM消息
     */
    public void postImMessage(Context context, Map<String, Object> params, ResultCallback callback);


    /**
     * 获取医生信息
     */
    public void getDoctorDetails(Context context, ResultCallback callback);


    /**
     * 获取未读消息数
     */
    public void getMsgCount(Context context, ResultCallback callback);


    /**
     * 分页获取粉丝列表
     */
    public void getFansList(Context context, int pageNum, int pageSize, ResultCallback callback);


    /**
     * 邀请患者
     */
    public void postWxPatientInvite(Context context, String targetId, ResultCallback callback);

}

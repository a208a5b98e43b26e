/*
 * Declares the asynchronous tag and patient operations. Each method takes a Context and a callback
 * and returns void, so any result or failure comes back only through that callback. searchPatients
 * and getImUserInfo take a ResultCallback, and the other ten take a ResponseCallback.
 */
package com.garrero.cys.cysapp.model.net.patient;

import android.content.Context;

import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;

import java.util.Map;

/**
 * TagServiceImpl implements this by sending one request per call and parsing the reply into a
 * result bean that is chosen per method.
 */
public interface TagService {
    /* 获取标签列表 */
    public void getTags(Context context, ResponseCallback callback);

    /* 获取患者的标签 */
    public void getPatientTags(Context context, String patientId, ResponseCallback listener);

    /* 获取标签下的患者列表 */
    public void getTagPatients(Context context, String tagId, ResponseCallback listener);

    /* 各个标签下患者的数量统计 */
    public void getTagPatientCounts(Context context, ResponseCallback callback);

    /* 创建标签 */
    public void createTag(Context context, String name, ResponseCallback listener);

    /* 更新标签 */
    public void updateTags(Context context, Map<String, Object> params, ResponseCallback listener);

    /* 标签排序 */
    public void reorderTags(Context context, Map<String, Object> params, ResponseCallback listener);

    /* 删除标签 */
    public void deleteTag(Context context, String tagId, ResponseCallback listener);

    /* 设置患者的标签 */
    public void setPatientTags(Context context, String pid, Map<String, Object> params, ResponseCallback listener);

    /* 搜索患者 */
    public void searchPatients(Context context, String key_word , int page_num , int page_size , ResultCallback listener);

    /* 为患者添加新标签 */
    public void addTagToPatient(Context context, String name,String patientId, ResponseCallback listener);

    /* 获取IM用户信息 */
    public void getImUserInfo(Context context,String target_id,ResultCallback listener);
}

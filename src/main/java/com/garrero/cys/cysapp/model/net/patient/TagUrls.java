/*
 * Builds every tag-related endpoint URL by joining a path, and where needed a query string or a
 * path id, onto ApiConfig's patientApiUrl. TagServiceImpl calls one builder per operation through
 * the single instance that getInstance creates lazily.
 */
package com.garrero.cys.cysapp.model.net.patient;

import android.content.Context;

import com.garrero.cys.cysapp.model.net.ApiConfig;

/**
 * 标签相关的url
 */
public class TagUrls {

    private static TagUrls instance;

    private Context context;
    private ApiConfig apiConfig;

    public TagUrls(Context context) {
        this.apiConfig = ApiConfig.getInstance(context);
    }

    /**
     * The first caller's context creates the instance; later calls return that same object and
     * ignore the context they pass.
     */
    public static TagUrls getInstance(Context context) {
        if (instance == null) {
            instance = new TagUrls(context);
        }
        return instance;
    }

    /* 为患者添加新标签 */
    public String buildAddTagUrl(String tag,String patient_id){
        // Both values are inserted into the query as given, e.g. tag "A" and patient_id "9" give
        // patientApiUrl + "/patient/tag/add?tag=A&patient_id=9".
        return apiConfig.patientApiUrl+"/patient/tag/add"+"?tag="+tag+"&patient_id="+patient_id;
    }

    /* 获取标签列表 */
    public String buildTagsUrl(){
        return apiConfig.patientApiUrl+"/tags";
    }

    /* 获取患者的标签 */
    public String buildPatientTagsUrl(String patientId){
        return apiConfig.patientApiUrl+"/patient/tags"+"?patient_id="+patientId;
    }

    /* 获取标签下的患者列表 */
    public String buildTagPatientsUrl(String tagId){
        return apiConfig.patientApiUrl+"/tags/patient"+"?tag_id="+tagId;
    }

    /* 各个标签下患者的数量统计 */
    public String buildTagPatientCountUrl(){
        return apiConfig.patientApiUrl+"/tags/patient/count";
    }

    /* 创建标签 */
    public String buildCreateTagUrl(String name){
        // The result keeps the slash before the query string: name "VIP" gives patientApiUrl +
        // "/tags/?tag=VIP".
        return apiConfig.patientApiUrl+"/tags/"+"?tag="+name;
    }

    /* 更新标签 */
    public String buildUpdateTagsUrl(){
        return apiConfig.patientApiUrl+"/tags/update";
    }

    /* 标签排序 */
    public String buildReorderTagsUrl(){
        return apiConfig.patientApiUrl+"/tags/reorder";
    }

    /* 删除标签 */
    public String buildDeleteTagUrl(String tagId){
        // The id sits between two path segments, so tagId "7" gives patientApiUrl +
        // "/tags/7/delete".
        return apiConfig.patientApiUrl+"/tags/"+tagId+"/delete";
    }

    /* 设置患者的标签 */
    public String buildSetPatientTagsUrl(String pid){
        // Only the patient id is put in the URL; the tags themselves come from the params map that
        // setPatientTags sends.
        return apiConfig.patientApiUrl+"/patient/tag/set?patient_id="+pid;
    }
}

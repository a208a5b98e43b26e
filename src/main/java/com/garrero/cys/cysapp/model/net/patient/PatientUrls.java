/*
 * Builds the URLs for patient search and for the IM user lookup by joining a path and query string
 * onto base addresses held by the shared ApiConfig. TagServiceImpl gets the one instance through
 * getInstance.
 */
package com.garrero.cys.cysapp.model.net.patient;

import android.content.Context;

import com.garrero.cys.cysapp.model.net.ApiConfig;

public class PatientUrls {

    private static PatientUrls instance;

    private Context context;
    private ApiConfig apiConfig;

    public PatientUrls(Context context) {
        this.apiConfig = ApiConfig.getInstance(context);
    }

    /**
     * The first call's context creates the instance, and every later call returns that same object
     * without using its argument.
     */
    public static PatientUrls getInstance(Context context) {
        if (instance == null) {
            instance = new PatientUrls(context);
        }
        return instance;
    }


    /* 搜索患者 */
    public String buildPatientSearchUrl(String key_word , int page_num,int page_size){
        // For example, key_word "li" with page_num 1 and page_size 20 gives patientApiUrl +
        // "/patient/?name=li&page_num=1&page_size=20".
        return apiConfig.patientApiUrl+ "/patient/"+"?name="+key_word+"&page_num="+page_num+"&page_size="+page_size;
    }

    /* 基础url */
    public String buildBaseUrl(){
        return apiConfig.baseUrl;
    }

    /* 获取IM用户信息 */
    public String buildImInfoUrl(String target_id){
        return apiConfig.imApiUrl+"/im/info"+"?im_id="+target_id;
    }

}

/*
 * Maps a paged server response listing teaching-database articles. It parses through
 * GsonResponseParser like the other beans, and each ContentEntity holds the article's id, links,
 * source, author details and flags. Unlike PatientEduBean's records, these have no summary, icon,
 * nested content or audit object.
 */
package com.garrero.cys.cysapp.model.bean.doctor;

import com.google.gson.annotations.SerializedName;
import com.garrero.cys.cysapp.model.http.GsonResponseParser;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Description:教研资料库列表
 */
@HttpResponse(parser = GsonResponseParser.class)
public class TeachingDatabaseListBean extends ResponseBean {

    /**
     * total_records : 1
     * total_pages : 1
     * records_in_page : 15
     * has_next : false
     * has_previous : false
     */

    @SerializedName("result")
    public ResultEntity result;

    /**
     * Paging values come straight from the JSON. In the sample, one record on a 15-per-page page
     * gives total_pages 1 with has_next and has_previous both false.
     */
    public static class ResultEntity implements Serializable{
        @SerializedName("total_records")
        public int totalRecords;
        @SerializedName("total_pages")
        public int totalPages;
        @SerializedName("records_in_page")
        public int recordsInPage;
        @SerializedName("has_next")
        public boolean hasNext;
        @SerializedName("has_previous")
        public boolean hasPrevious;
        /**
         * Null when "content" is absent; Gson fills it as an ArrayList, which keeps the
         * Serializable tree intact.
         */
        @SerializedName("content")
        public List<ContentEntity> content;

        /**
         * Fields whose keys are missing keep Java defaults: null Strings, false flags and 0
         * counts.
         */
        public static class ContentEntity implements Serializable{
            /**
             * id : 16101400124
             * title : 超值特价，高血压患者检测注意事项
             * source : 橙医生
             * is_original : false
             * channel : 0
             * doctor_title : 副主任医师
             * is_collect : false
             * is_show_on_platform : true
             * properties : {}
             * status : 1
             * is_owner : false
             * collection_num : 0
             */

            @SerializedName("id")
            public String id;
            /**
             * A record carries two links, url and patientUrl, parsed from separate keys and never
             * derived from each other.
             */
            @SerializedName("url")
            public String url;
            @SerializedName("patient_url")
            public String patientUrl;
            @SerializedName("title")
            public String title;
            @SerializedName("source")
            public String source;
            @SerializedName("is_original")
            public boolean isOriginal;
            @SerializedName("channel")
            public int channel;
            @SerializedName("doctor_name")
            public String doctorName;
            @SerializedName("doctor_title")
            public String doctorTitle;
            @SerializedName("hospital_name")
            public String hospitalName;
            @SerializedName("is_collect")
            public boolean isCollect;
            @SerializedName("is_show_on_platform")
            public boolean isShowOnPlatform;
            @SerializedName("properties")
            public PropertiesEntity properties;
            @SerializedName("status")
            public int status;
            @SerializedName("is_owner")
            public boolean isOwner;
            @SerializedName("collection_num")
            public int collectionNum;

            /**
             * Has no fields, so Gson discards whatever keys "properties" holds. An empty object
             * still gives a non-null instance.
             */
            public static class PropertiesEntity  implements Serializable{
            }
        }
    }
}

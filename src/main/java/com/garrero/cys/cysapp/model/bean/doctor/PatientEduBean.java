/*
 * Maps a paged server response listing patient education articles onto Java objects. The xUtils
 * HttpResponse annotation names GsonResponseParser as the parser for this type, and Gson fills
 * each field from the JSON key given in its SerializedName. The tree runs from result to a page of
 * ContentEntity records, and each record may hold a nested content object with text and images,
 * audit data and an open properties object.
 */
package com.garrero.cys.cysapp.model.bean.doctor;

import com.google.gson.annotations.SerializedName;
import com.garrero.cys.cysapp.model.http.GsonResponseParser;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Description:患者教育
 */
@HttpResponse(parser = GsonResponseParser.class)
public class PatientEduBean extends ResponseBean{

    /**
     * Gson fills this from the "result" object; it stays null when that key is missing, so callers
     * must null-check it before reading the page.
     */
    @SerializedName("result")
    public ResultEntity result;

    /**
     * One page of records plus paging flags, taken as sent by the server and never recomputed
     * here. Every nested type also implements Serializable, so the whole tree can go through Java
     * serialization.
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
         * Gson builds an ArrayList for a List field, which is itself serializable; the field is
         * null if "content" is absent and empty for an empty array.
         */
        @SerializedName("content")
        public List<ContentEntity> content;

        /**
         * One article. Booleans and ints fall back to false and 0 when their keys are missing,
         * while String and object fields fall back to null.
         */
        public static class ContentEntity implements Serializable{
            /**
             * id : 16101400124
             * title : 超值特价，高血压患者检测注意事项
             * summary : 最新进展
             * source : 橙医生
             * is_owner : false
             * is_original : false
             * collection_num : 0
             * channel : 0
             * doctor_title : 副主任医师
             * is_collect : false
             * is_show_on_platform : true
             * auditable : {"created_by":"admin","date_created":"2016-10-14T16:35:21"}
             * properties : {}
             * status : 1
             */
            @SerializedName("content")
            public ContentContentEntity content;
            /**
             * Kept as a String because the sample id 16101400124 exceeds Integer.MAX_VALUE
             * (2147483647), so it would not fit in an int.
             */
            @SerializedName("id")
            public String id;
            @SerializedName("url")
            public String url;
            @SerializedName("patient_url")
            public String patientUrl;
            @SerializedName("title")
            public String title;
            @SerializedName("summary")
            public String summary;
            @SerializedName("source")
            public String source;
            @SerializedName("icon_url")
            public String iconUrl;
            @SerializedName("is_owner")
            public boolean isOwner;
            @SerializedName("is_original")
            public boolean isOriginal;
            @SerializedName("collection_num")
            public int collectionNum;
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
            @SerializedName("auditable")
            public AuditableEntity auditable;
            @SerializedName("properties")
            public PropertiesEntity properties;
            @SerializedName("status")
            public int status;

            /**
             * Parsed form of the nested "content" object: a body text and a list of images.
             */
            public static class ContentContentEntity implements Serializable{
                @SerializedName("imagearrs")
                public List<ImagearrsEntity> imagearrs;
                @SerializedName("text")
                public String text;

                /**
                 * Sizes are ints here, read from JSON numbers such as height 334 and width 500. In
                 * the sample, index counts from 0.
                 */
                public static class ImagearrsEntity implements Serializable{
                    /**
                     * height : 334
                     * index : 0
                     * width : 500
                     */
                    @SerializedName("height")
                    public int height;
                    @SerializedName("imgUrl")
                    public String imgUrl;
                    @SerializedName("index")
                    public int index;
                    @SerializedName("width")
                    public int width;
                }
            }


            /**
             * Audit fields are kept as raw strings; no date parsing happens here, so the creation
             * time keeps the server's text format.
             */
            public static class AuditableEntity implements Serializable{
                /**
                 * created_by : admin
                 * date_created : 2016-10-14T16:35:21
                 */
                @SerializedName("created_by")
                public String createdBy;
                @SerializedName("date_created")
                public String dateCreated;

            }

            /**
             * Has no fields, so Gson accepts any "properties" object and drops its keys. An empty
             * {} still gives a non-null instance, while a missing key leaves the field null.
             */
            public static class PropertiesEntity implements Serializable{
            }
        }
    }
}

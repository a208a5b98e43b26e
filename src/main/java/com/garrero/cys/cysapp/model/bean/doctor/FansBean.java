/*
 * Gson-mapped paged response listing people, adding a result page to the inherited code and
 * description. ResultEntity holds one page of ContentEntity rows along with has_next and
 * has_previous flags and record and page totals. Each SerializedName binds a JSON key to its
 * field, so snake_case keys such as has_next land in camelCase fields such as hasNext.
 */
package com.garrero.cys.cysapp.model.bean.doctor;

import com.google.gson.annotations.SerializedName;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.util.List;

public class FansBean extends ResponseBean {

    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("content")
        public List<ContentEntity> content;
        @SerializedName("has_next")
        public boolean hasNext;
        @SerializedName("has_previous")
        public boolean hasPrevious;
        @SerializedName("records_in_page")
        public int recordsInPage;
        @SerializedName("total_pages")
        public int totalPages;
        @SerializedName("total_records")
        public int totalRecords;

        /**
         * One person row; age and gender are plain ints, so a key missing from the JSON leaves
         * them at 0 rather than null.
         */
        public static class ContentEntity {
            @SerializedName("age")
            public int age;
            @SerializedName("gender")
            public int gender;
            @SerializedName("id")
            public String id;
            @SerializedName("msisdn")
            public String msisdn;
            @SerializedName("name")
            public String name;
            @SerializedName("phoneNumber")
            public String phoneNumber;
            @SerializedName("relationToMe")
            public String relationToMe;
            @SerializedName("user_id")
            public String userId;

        }
    }
}

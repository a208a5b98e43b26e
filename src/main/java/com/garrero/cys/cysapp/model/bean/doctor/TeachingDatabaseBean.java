/*
 * Maps a paged server response listing disease categories, each a name and a category id, using
 * the same Gson-parser setup and paging fields as the other list beans. The sample shows one
 * record on a page of size 15, with both paging flags false.
 */
package com.garrero.cys.cysapp.model.bean.doctor;

import com.google.gson.annotations.SerializedName;
import com.garrero.cys.cysapp.model.http.GsonResponseParser;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Description:教研资料库
 */
@HttpResponse(parser = GsonResponseParser.class)
public class TeachingDatabaseBean extends ResponseBean {

    /**
     * result : {"total_records":1,"total_pages":1,"records_in_page":15,"has_next":false,"has_previous":false,"content":[{"name":"冠心病","sickCategoryId":"1"}]}
     * total_records : 1
     */

    @SerializedName("result")
    public ResultEntity result;

    /**
     * Unlike the other paged beans, this and its entries do not implement Serializable, so they
     * cannot go through Java serialization.
     */
    public static class ResultEntity {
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
        @SerializedName("content")
        public List<ContentEntity> content;

        public static class ContentEntity {
            /**
             * name : 冠心病
             * sickCategoryId : 1
             */

            @SerializedName("name")
            public String name;
            /**
             * Id kept as a String (the sample is "1"), so callers compare it as text.
             */
            @SerializedName("sickCategoryId")
            public String sickCategoryId;
        }
    }
}

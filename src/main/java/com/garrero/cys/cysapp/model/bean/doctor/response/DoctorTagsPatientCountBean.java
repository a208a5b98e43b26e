/*
 * Maps a server response listing tags, each paired with its patient count, and parses through
 * GsonResponseParser. Each entry also carries a local isCheck flag. The toString methods nest, so
 * printing the bean prints every entry and its tag.
 */
package com.garrero.cys.cysapp.model.bean.doctor.response;

import com.google.gson.annotations.SerializedName;
import com.garrero.cys.cysapp.model.http.GsonResponseParser;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Description:每个标签下面的患者数
 */
@HttpResponse(parser = GsonResponseParser.class)
public class DoctorTagsPatientCountBean extends ResponseBean{


    /**
     * tag : {"id":"15","tag":"测试5.1","sort_num":0}
     * count : 0
     */

    @SerializedName("result")
    public List<ResultEntity> result;

    /**
     * The list's toString calls each ResultEntity.toString, so the output contains every entry; a
     * null list prints "result=null".
     */
    @Override
    public String toString() {
        return "DoctorTagsPatientCountBean{" +
                "result=" + result +
                '}';
    }

    public static class ResultEntity implements Serializable{
        @SerializedName("tag")
        public TagEntity tag;
        @SerializedName("count")
        public int count;
        /**
         * Has no SerializedName, so Gson only sets it if the JSON has a key literally named
         * "isCheck"; otherwise it keeps its initial false after parsing.
         */
        public boolean isCheck = false;

        @Override
        public String toString() {
            return "ResultEntity{" +
                    "tag=" + tag +
                    ", count=" + count +
                    ", isCheck=" + isCheck +
                    '}';
        }

        public static class TagEntity implements Serializable{
            /**
             * id : 15
             * tag : 测试5.1
             * sort_num : 0
             */

            @SerializedName("id")
            public String id;
            @SerializedName("tag")
            public String tag;
            @SerializedName("sort_num")
            public int sortNum;

            /**
             * For the sample tag this prints TagEntity{id='15', tag='测试5.1', sortNum=0}.
             */
            @Override
            public String toString() {
                return "TagEntity{" +
                        "id='" + id + '\'' +
                        ", tag='" + tag + '\'' +
                        ", sortNum=" + sortNum +
                        '}';
            }
        }
    }
}

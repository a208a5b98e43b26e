/*
 * Response that xUtils parses through GsonResponseParser, with a result holding a resource URL and
 * an image thumbnail URL.
 */
package com.garrero.cys.cysapp.model.bean.doctor.entity;

import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.http.GsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * xUtils reads this annotation to pick the parser when a request is declared to return this type.
 */
@HttpResponse(parser = GsonResponseParser.class)
public class UpLoadResult extends ResponseBean {

    public ResultEntity result;

    @Override
    public String toString() {
        return "UpLoadResult{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", result=" + result +
                '}';
    }

    public static class ResultEntity {
        /**
         * Underscored names with no annotations, so they must match the JSON keys as spelled.
         */
        public String resource_url;
        public String image_thumbnail_url;

        @Override
        public String toString() {
            return "ResultEntity{" +
                    "resource_url='" + resource_url + '\'' +
                    ", image_thumbnail_url='" + image_thumbnail_url + '\'' +
                    '}';
        }
    }
}

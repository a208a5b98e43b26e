/*
 * Holds a reply whose result is a list of counters, each keyed by provider type, service type and
 * status. Gson's SerializedName maps the snake_case JSON keys onto the camelCase fields.
 */
package com.garrero.cys.cysapp.model.bean.order.response;

import com.google.gson.annotations.SerializedName;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.util.List;

public class OrderMessage extends ResponseBean{


    /**
     * count : 0
     * provider_type : 0
     * service_type : 0
     * status : 0
     */

    @SerializedName("result")
    public List<ResultEntity> result;

    public static class ResultEntity {

        @SerializedName("count")
        public int count;
        @SerializedName("provider_type")
        public int providerType;
        @SerializedName("service_type")
        public int serviceType;
        @SerializedName("status")
        public int status;

    }
}

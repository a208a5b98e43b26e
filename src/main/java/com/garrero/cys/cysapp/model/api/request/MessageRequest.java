/*
 * Builds a request body map from an ordered list of key/value pairs.
 */
package com.garrero.cys.cysapp.model.api.request;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求体：一组键值，值可以是文字、布尔、列表或对象（按JSON写出）
 */
public class MessageRequest {

    public static class RequestParam {
        public final String key;
        public final Object value;

        public RequestParam(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * LinkedHashMap keeps list order; a repeated key keeps its first position but takes the last
     * value, e.g. (a,1),(b,2),(a,3) gives {a=3, b=2}. An empty list gives an empty map.
     */
    public static Map<String, Object> toMap(List<RequestParam> params) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (RequestParam param : params) {
            body.put(param.key, param.value);
        }
        return body;
    }
}

/*
 * Keeps result untyped, so callers read single keys from it.
 */
package com.garrero.cys.cysapp.model.bean.entity;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A reply whose "result" is read as a plain key/value map.
 */
public class ResponseMapBean extends ResponseBean {

    /**
     * Starts as an empty HashMap, so with no result key getResult gives an empty map rather than
     * null.
     */
    private Map<String, Object> result = new HashMap<>();

    public Map<String, Object> getResult() {
        return result;
    }
}

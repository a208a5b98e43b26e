/*
 * Base response envelope with a numeric code and text description, which the other response
 * classes here extend and add a result to.
 */
package com.garrero.cys.cysapp.model.bean;

import java.io.Serializable;

public class ResponseBean implements Serializable {
    public int code;
    public String desc;

    @Override
    public String toString() {
        return "ResponseBean{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                '}';
    }
}

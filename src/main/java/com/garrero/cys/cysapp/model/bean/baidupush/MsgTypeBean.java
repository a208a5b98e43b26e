/*
 * Gson-mapped holder for one string whose JSON key contains a hyphen, which SerializedName maps
 * onto the underscored field.
 */
package com.garrero.cys.cysapp.model.bean.baidupush;

import com.google.gson.annotations.SerializedName;

public class MsgTypeBean {

    @SerializedName("msg-type")
    private String msg_type;

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getMsg_type() {
        return msg_type;
    }
}

/*
 * Maps the result of a phone-number change: the new and previous numbers plus a token.
 */
package com.garrero.cys.cysapp.model.bean.registerlogin;

import com.google.gson.annotations.SerializedName;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

public class UpdatePhoneBean extends ResponseBean{

    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {

        /**
         * SerializedName is needed because "new-msisdn" contains a hyphen and cannot be a Java
         * field name.
         */
        @SerializedName("new-msisdn")
        public String newMsisdn;
        @SerializedName("token")
        public String token;
        @SerializedName("msisdn")
        public String msisdn;
    }
}

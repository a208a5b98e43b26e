/*
 * Reply wrapper around the IM registration; getResult().getIm_reg_id() gives the token, and result
 * is null unless the reply fills it.
 */
package com.garrero.cys.cysapp.model.bean.appinfo.response;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * The logged-in doctor's IM registration: im_reg_id is the token the IM connects with.
 */
public class RongImInfo extends ResponseBean {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String im_reg_id;

        public String getIm_reg_id() {
            return im_reg_id;
        }
    }
}

/*
 * Reply whose result is one SeverInfo.ResultEntity with status, price and free period, not the
 * three-service Services object.
 */
package com.garrero.cys.cysapp.model.bean.doctor.entity;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * The doctor's setting of the image-text (type 0) service.
 */
public class ImgtxtSeverInfo extends ResponseBean {

    private SeverInfo.ResultEntity result;

    public SeverInfo.ResultEntity getResult() {
        return result;
    }
}

/*
 * Reply whose result is one SeverInfo.ResultEntity, giving this single service's status, price and
 * free period.
 */
package com.garrero.cys.cysapp.model.bean.doctor.entity;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * The doctor's setting of the phone (type 1) service.
 */
public class PhoneSeverInfo extends ResponseBean {

    private SeverInfo.ResultEntity result;

    public SeverInfo.ResultEntity getResult() {
        return result;
    }
}

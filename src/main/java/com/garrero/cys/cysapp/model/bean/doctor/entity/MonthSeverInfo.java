/*
 * Reply with one SeverInfo.ResultEntity as its result, so only this service's status, price and
 * free period come back.
 */
package com.garrero.cys.cysapp.model.bean.doctor.entity;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * The doctor's setting of the monthly (type 2) service.
 */
public class MonthSeverInfo extends ResponseBean {

    private SeverInfo.ResultEntity result;

    public SeverInfo.ResultEntity getResult() {
        return result;
    }
}

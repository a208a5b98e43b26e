/*
 * Response whose result reuses the doctor-info type nested in UserInfoEntity. NON_NULL makes
 * Jackson leave null fields out when serializing.
 */
package com.garrero.cys.cysapp.model.bean.doctor.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.registerlogin.entity.UserInfoEntity;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class DoctorDetails extends ResponseBean {

    public UserInfoEntity.DoctorInfoEntity result;

    /**
     * Prints only result, not the inherited code and description.
     */
    @Override
    public String toString() {
        return "DoctorDetails{" +
                "result=" + result +
                '}';
    }
}

/*
 * Response whose JSON result object Jackson binds to doctorListContent through the JsonProperty
 * name.
 */
package com.garrero.cys.cysapp.model.bean.doctor.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.entity.DoctorInfo;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class DoctorListResult extends ResponseBean {
    @JsonProperty("result")
    private DoctorListContent doctorListContent ;

    public DoctorListContent getDoctorListContent() {
        return doctorListContent;
    }

    public void setDoctorListContent(DoctorListContent doctorListContent) {
        this.doctorListContent = doctorListContent;
    }
    /**
     * Shortcut to the inner doctor list; it dereferences getDoctorListContent without a check, so
     * it throws NullPointerException when no result was set.
     */
    public List<DoctorInfo> getContext(){
        return getDoctorListContent().getContent();
    }
}

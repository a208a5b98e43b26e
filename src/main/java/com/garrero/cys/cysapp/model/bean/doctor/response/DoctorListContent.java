/*
 * Page of doctor entries, with PageInfo supplying the paging data and content holding the
 * DoctorInfo list.
 */
package com.garrero.cys.cysapp.model.bean.doctor.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.doctor.entity.DoctorInfo;
import com.garrero.cys.cysapp.model.bean.entity.PageInfo;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class DoctorListContent extends PageInfo{
    @JsonProperty("content")
    private List<DoctorInfo> content = new ArrayList<>();

    public List<DoctorInfo> getContent() {
        return content;
    }

    public void setContent(List<DoctorInfo> content) {
        this.content = content;
    }
}

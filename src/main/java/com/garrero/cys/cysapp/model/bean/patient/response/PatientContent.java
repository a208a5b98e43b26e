/*
 * Adds a patient list to the paging fields inherited from PageInfo; the list starts empty, so
 * reading it before it is set gives an empty list rather than null.
 */
package com.garrero.cys.cysapp.model.bean.patient.response;

import com.garrero.cys.cysapp.model.bean.entity.PageInfo;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页患者列表内容
 */
public class PatientContent extends PageInfo{

	private List<PatientInfo> content = new ArrayList<>();

	public List<PatientInfo> getContent() {
		return content;
	}

	public void setContent(List<PatientInfo> content) {
		this.content = content;
	}
}

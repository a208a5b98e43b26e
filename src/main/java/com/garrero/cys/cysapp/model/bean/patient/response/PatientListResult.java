/*
 * Response bean whose result key carries a plain, unpaged list of patients, next to the common
 * fields from ResponseBean.
 */
package com.garrero.cys.cysapp.model.bean.patient.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装患者信息返回结构
 * 配合 {@link com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo}
 */
public class PatientListResult extends ResponseBean{
	/**
	 * Starts as an empty list, so a response with no result key still yields an empty list instead
	 * of null.
	 */
	@JsonProperty("result")
	private List<PatientInfo> result = new ArrayList<>();

	public List<PatientInfo> getResult() {
		return result;
	}

	public void setResult(List<PatientInfo> result) {
		this.result = result;
	}
}

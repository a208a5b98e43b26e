/*
 * Response bean that reads a paged patient list, a PatientContent, from the JSON key result.
 */
package com.garrero.cys.cysapp.model.bean.patient.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * 分页患者列表返回结构
 */
public class PatientListPageResult extends ResponseBean{

	@JsonProperty("result")
	private PatientContent patientContent;

	public PatientContent getPatientContent() {
		return patientContent;
	}

	public void setPatientContent(PatientContent patientContent) {
		this.patientContent = patientContent;
	}

	/**
	 * Prints the page under the labels PatientListResult and patientResult, not this class's own
	 * names.
	 */
	@Override
	public String toString() {
		return "PatientListResult{" +
				"patientResult=" + patientContent +
				'}';
	}
}

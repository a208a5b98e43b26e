/*
 * Response bean carrying a list of tag-and-count pairs under the JSON key result.
 */
package com.garrero.cys.cysapp.model.bean.patient.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class TagAndPCountListResult extends ResponseBean{

	/**
	 * Initialized empty, so callers get an empty list rather than null when result is missing.
	 */
	@JsonProperty("result")
	private List<TagAndPCount> result = new ArrayList<>();

	public List<TagAndPCount> getResult() {
		return result;
	}

	public void setResult(List<TagAndPCount> result) {
		this.result = result;
	}
}

/*
 * Response bean that reads a list of tags from the JSON key result and omits null fields when
 * written.
 */
package com.garrero.cys.cysapp.model.bean.patient.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.patient.entity.TagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表结构
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TagListResult extends ResponseBean{


	/**
	 * Starts as an empty list, so a response without a result key gives an empty list instead of
	 * null.
	 */
	@JsonProperty("result")
	private List<TagInfo> result = new ArrayList<>();

	public List<TagInfo> getResult() {
		return result;
	}

	public void setResult(List<TagInfo> result) {
		this.result = result;
	}
}

/*
 * Pairs one tag with an integer count and omits null fields from JSON; toString prints it under
 * the label TagPatientCount.
 */
package com.garrero.cys.cysapp.model.bean.patient.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.garrero.cys.cysapp.model.bean.patient.entity.TagInfo;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class TagAndPCount implements Serializable{

	/**
	 * A primitive, so it reads as 0 when the JSON has no count.
	 */
	private int count;
	private TagInfo tag;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public TagInfo getTag() {
		return tag;
	}

	public void setTag(TagInfo tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		return "TagPatientCount{" +
				"tag=" + tag +
				", count=" + count +
				'}';
	}

}

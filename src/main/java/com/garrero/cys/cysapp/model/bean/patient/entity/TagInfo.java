/*
 * Holds one tag as a serializable Jackson bean with an id, the tag text and a sort number, leaving
 * null fields out of written JSON. Equality and the hash code both use all three fields, so two
 * tags match only when every field matches.
 */
package com.garrero.cys.cysapp.model.bean.patient.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 标签信息数据结构
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TagInfo implements Serializable{

	private String id;
	private String tag;
	/**
	 * Read and written under the JSON key sort_num, and defaults to 0 when the key is absent.
	 */
	@JsonProperty("sort_num")
	private int sortNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	@Override
	public String toString() {
		return "TagInfo{" +
				"id='" + id + '\'' +
				", tag='" + tag + '\'' +
				", sortNum=" + sortNum +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TagInfo tagInfo = (TagInfo) o;
		if (sortNum != tagInfo.sortNum) return false;
		if (id != null ? !id.equals(tagInfo.id) : tagInfo.id != null) return false;
		return tag != null ? tag.equals(tagInfo.tag) : tagInfo.tag == null;

	}

	/**
	 * Folds id, tag and sortNum together with the usual multiply-by-31 scheme, counting a null
	 * string as 0, which keeps it consistent with equals.
	 */
	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (tag != null ? tag.hashCode() : 0);
		result = 31 * result + sortNum;
		return result;
	}
}

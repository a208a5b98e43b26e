/*
 * Response bean whose result object is read as a flat map from string keys to string values.
 */
package com.garrero.cys.cysapp.model.bean.registerlogin.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器返回验证码相关结构
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VerifyCodeResult extends ResponseBean{

	/**
	 * Starts as an empty HashMap; each field name under result becomes a key, with its value kept
	 * as a string.
	 */
	@JsonProperty("result")
	private Map<String,String> signatureMap = new HashMap<>();

	public Map<String, String> getSignatureMap() {
		return signatureMap;
	}

	public void setSignatureMap(Map<String, String> signatureMap) {
		this.signatureMap = signatureMap;
	}
}

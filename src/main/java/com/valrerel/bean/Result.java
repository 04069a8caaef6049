/*
 * Serializable container for two lists that Gson fills from JSON.
 */
package com.valrerel.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Result implements Serializable {

	private static final long serialVersionUID = -4010699389253398620L;

	@SerializedName("portalInfo")
	private List<NewsInfo> portalInfo;
	@SerializedName("recInfoResult")
	private List<RecInfoResult> recInfoResult;

	public List<NewsInfo> getPortalInfo() {
		return portalInfo;
	}

	public void setPortalInfo(List<NewsInfo> portalInfo) {
		this.portalInfo = portalInfo;
	}

	public List<RecInfoResult> getRecInfoResult() {
		return recInfoResult;
	}

	public void setRecInfoResult(List<RecInfoResult> recInfoResult) {
		this.recInfoResult = recInfoResult;
	}

}

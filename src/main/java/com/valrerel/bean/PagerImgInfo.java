package com.valrerel.bean;

/**
 * One page of a local image banner: a drawable id, its caption and its link.
 */
public class PagerImgInfo {

	private int srcId;
	private String title;
	private String url;

	public int getSrcId() {
		return srcId;
	}

	public void setSrcId(int srcId) {
		this.srcId = srcId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

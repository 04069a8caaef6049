package com.valrerel.bean;

import java.io.Serializable;

/**
 * A news item as the news services send it (gson fills the fields by name).
 * imgSrcId is a local drawable id for items built in the app; it is not in the JSON.
 */
public class NewsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String date;
	private String time;
	private String tcatcode;
	private String uuid;
	private String url;
	private String image;
	private String content;
	private String summary;
	private int imgSrcId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTcatcode() {
		return tcatcode;
	}

	public void setTcatcode(String tcatcode) {
		this.tcatcode = tcatcode;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getImgSrcId() {
		return imgSrcId;
	}

	public void setImgSrcId(int imgSrcId) {
		this.imgSrcId = imgSrcId;
	}
}

package com.valrerel.bean;

import java.io.Serializable;

/**
 * A recommended (banner) image of getHeadImg and getInfoDTO: img is the image URL,
 * title its caption.
 */
public class RecInfoResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img;
	private String title;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

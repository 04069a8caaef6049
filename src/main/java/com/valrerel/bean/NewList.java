package com.valrerel.bean;

import java.util.List;

/**
 * A named group of news (getZZJG, getBSZN): the group's name and its items.
 */
public class NewList {

	private String name;
	private List<NewsInfo> portalList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<NewsInfo> getPortalList() {
		return portalList;
	}

	public void setPortalList(List<NewsInfo> portalList) {
		this.portalList = portalList;
	}
}

/*
 * Plain holder for three values with getters and setters. wbdeptid is a primitive int, so an unset
 * instance reports 0 rather than null.
 */
package com.valrerel.bean;

public class Dept {

	/**
	 * Public, so code can change it directly without going through the setter.
	 */
	public int wbdeptid;
	private String wbdeptname;
	private String wbcode;

	public int getWbdeptid() {
		return wbdeptid;
	}

	public void setWbdeptid(int wbdeptid) {
		this.wbdeptid = wbdeptid;
	}

	public String getWbdeptname() {
		return wbdeptname;
	}

	public void setWbdeptname(String wbdeptname) {
		this.wbdeptname = wbdeptname;
	}

	public String getWbcode() {
		return wbcode;
	}

	public void setWbcode(String wbcode) {
		this.wbcode = wbcode;
	}
}

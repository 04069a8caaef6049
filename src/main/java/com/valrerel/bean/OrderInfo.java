package com.valrerel.bean;

/**
 * A row of the personal lists: number, matter, time and state ("0" pending, "1" handled).
 */
public class OrderInfo {

	private String no;
	private String thing;
	private String time;
	private String state;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getThing() {
		return thing;
	}

	public void setThing(String thing) {
		this.thing = thing;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}

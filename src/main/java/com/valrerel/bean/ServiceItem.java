/*
 * Serializable bean that holds one service-item record as private fields with a getter and setter
 * for each, and no other logic. Numbers are boxed Long or Integer and text is String, so any field
 * is null until set and callers must check before unboxing. Nothing here validates or converts
 * values.
 */
package com.valrerel.bean;

import java.io.Serializable;

public class ServiceItem implements Serializable {

	/**
	 * Same value as Department's serialVersionUID. Java serialization also records the class name,
	 * so the two do not collide, but this number must stay fixed to read ServiceItem data
	 * serialized earlier.
	 */
	private static final long serialVersionUID = -3405003271009902608L;

	/**
	 * servid and servparentid are both Long, so linking an item to its parent can use equals
	 * without conversion. Comparing boxed Longs with == only works reliably for cached small
	 * values such as -128 to 127.
	 */
	private Long servid;
	private String servno;
	private String servname;
	private String servdept;
	private Long servparentid;
	private String servcondition;
	/**
	 * servdaybylaw, servpromiseday and servwarnday are Integers with no range check, so negative
	 * or null values pass through unchanged.
	 */
	private Integer servdaybylaw;
	private Integer servpromiseday;
	private String servbylaw;
	private String servflow;
	/**
	 * Like enable, servfeeflag is a String rather than a boolean, so its meaning rests entirely on
	 * the text callers store and compare.
	 */
	private String servfeeflag;
	private String servfeestandard;
	private String servhandleplace;
	private String servcontactphone;
	private String servifnetapp;
	private String enable;
	private Integer servwarnday;
	private Integer servtype;
	private String servchar;
	private String servapplicanttype;
	private Integer gid;
	private Integer operationtype;
	/**
	 * latelydate and syncdate are Strings, so any format is accepted, and ordering them compares
	 * text, not time.
	 */
	private String latelydate;
	private String servkind;
	private Integer servyslimit;
	private String windowcounters;
	private String takedeptname;
	/**
	 * An Integer rather than a boolean, so it can hold more than two states, and null marks it as
	 * unset.
	 */
	private Integer changeflag;
	private String syncdate;
	private String matename;// 事项材料
	/**
	 * Independent of servdept and takedeptname; setting one never updates the others.
	 */
	private String deptname;
	public Long getServid() {
		return servid;
	}
	public void setServid(Long servid) {
		this.servid = servid;
	}
	public String getServno() {
		return servno;
	}
	public void setServno(String servno) {
		this.servno = servno;
	}
	public String getServname() {
		return servname;
	}
	public void setServname(String servname) {
		this.servname = servname;
	}
	public String getServdept() {
		return servdept;
	}
	public void setServdept(String servdept) {
		this.servdept = servdept;
	}
	public Long getServparentid() {
		return servparentid;
	}
	public void setServparentid(Long servparentid) {
		this.servparentid = servparentid;
	}
	public String getServcondition() {
		return servcondition;
	}
	public void setServcondition(String servcondition) {
		this.servcondition = servcondition;
	}
	public Integer getServdaybylaw() {
		return servdaybylaw;
	}
	public void setServdaybylaw(Integer servdaybylaw) {
		this.servdaybylaw = servdaybylaw;
	}
	public Integer getServpromiseday() {
		return servpromiseday;
	}
	public void setServpromiseday(Integer servpromiseday) {
		this.servpromiseday = servpromiseday;
	}
	public String getServbylaw() {
		return servbylaw;
	}
	public void setServbylaw(String servbylaw) {
		this.servbylaw = servbylaw;
	}
	public String getServflow() {
		return servflow;
	}
	public void setServflow(String servflow) {
		this.servflow = servflow;
	}
	public String getServfeeflag() {
		return servfeeflag;
	}
	public void setServfeeflag(String servfeeflag) {
		this.servfeeflag = servfeeflag;
	}
	public String getServfeestandard() {
		return servfeestandard;
	}
	public void setServfeestandard(String servfeestandard) {
		this.servfeestandard = servfeestandard;
	}
	public String getServhandleplace() {
		return servhandleplace;
	}
	public void setServhandleplace(String servhandleplace) {
		this.servhandleplace = servhandleplace;
	}
	public String getServcontactphone() {
		return servcontactphone;
	}
	public void setServcontactphone(String servcontactphone) {
		this.servcontactphone = servcontactphone;
	}
	public String getServifnetapp() {
		return servifnetapp;
	}
	public void setServifnetapp(String servifnetapp) {
		this.servifnetapp = servifnetapp;
	}
	public String getEnable() {
		return enable;
	}
	public void setEnable(String enable) {
		this.enable = enable;
	}
	public Integer getServwarnday() {
		return servwarnday;
	}
	public void setServwarnday(Integer servwarnday) {
		this.servwarnday = servwarnday;
	}
	public Integer getServtype() {
		return servtype;
	}
	public void setServtype(Integer servtype) {
		this.servtype = servtype;
	}
	public String getServchar() {
		return servchar;
	}
	public void setServchar(String servchar) {
		this.servchar = servchar;
	}
	public String getServapplicanttype() {
		return servapplicanttype;
	}
	public void setServapplicanttype(String servapplicanttype) {
		this.servapplicanttype = servapplicanttype;
	}
	public Integer getGid() {
		return gid;
	}
	public void setGid(Integer gid) {
		this.gid = gid;
	}
	public Integer getOperationtype() {
		return operationtype;
	}
	public void setOperationtype(Integer operationtype) {
		this.operationtype = operationtype;
	}
	public String getLatelydate() {
		return latelydate;
	}
	public void setLatelydate(String latelydate) {
		this.latelydate = latelydate;
	}
	public String getServkind() {
		return servkind;
	}
	public void setServkind(String servkind) {
		this.servkind = servkind;
	}
	public Integer getServyslimit() {
		return servyslimit;
	}
	public void setServyslimit(Integer servyslimit) {
		this.servyslimit = servyslimit;
	}
	public String getWindowcounters() {
		return windowcounters;
	}
	public void setWindowcounters(String windowcounters) {
		this.windowcounters = windowcounters;
	}
	public String getTakedeptname() {
		return takedeptname;
	}
	public void setTakedeptname(String takedeptname) {
		this.takedeptname = takedeptname;
	}
	public Integer getChangeflag() {
		return changeflag;
	}
	public void setChangeflag(Integer changeflag) {
		this.changeflag = changeflag;
	}
	public String getSyncdate() {
		return syncdate;
	}
	public void setSyncdate(String syncdate) {
		this.syncdate = syncdate;
	}
	public String getMatename() {
		return matename;
	}
	public void setMatename(String matename) {
		this.matename = matename;
	}
	public String getDeptname() {
		return deptname;
	}
	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
	
	

}

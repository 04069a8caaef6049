/*
 * Serializable bean that carries one department record as private fields with a getter and setter
 * for each, and has no logic or validation of its own. Every field is a boxed number or a String,
 * so each stays null until its setter is called, and callers must check for null before unboxing.
 */
package com.valrerel.bean;

import java.io.Serializable;

public class Department implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after compatible changes. It equals
	 * ServiceItem's value, which is harmless because the class name is also written to the stream.
	 */
	private static final long serialVersionUID = -3405003271009902608L;

	/**
	 * Held as a Long while parentid is an Integer, so matching a parentid against this id needs an
	 * explicit conversion: Integer.equals(Long) is always false.
	 */
	private Long deptid;
	private String deptcode;
	private String deptname;
	private String deptsimplename;
	private String deptuncode;
	/**
	 * ifreport and enable are Strings rather than booleans, so tests must compare text, and any
	 * value, including null, is accepted.
	 */
	private String ifreport;
	private String enable;
	private Integer deptfloor;
	private Integer parentid;
	private String deptcharacter;
	private String deptphone;
	private Long localarea;
	private Integer gid;
	/**
	 * Kept as a plain String, so no date parsing or format check happens here.
	 */
	private String syncdate;

	public Long getDeptid() {
		return deptid;
	}

	public void setDeptid(Long deptid) {
		this.deptid = deptid;
	}

	public String getDeptcode() {
		return deptcode;
	}

	public void setDeptcode(String deptcode) {
		this.deptcode = deptcode;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getDeptsimplename() {
		return deptsimplename;
	}

	public void setDeptsimplename(String deptsimplename) {
		this.deptsimplename = deptsimplename;
	}

	public String getDeptuncode() {
		return deptuncode;
	}

	public void setDeptuncode(String deptuncode) {
		this.deptuncode = deptuncode;
	}

	public String getIfreport() {
		return ifreport;
	}

	public void setIfreport(String ifreport) {
		this.ifreport = ifreport;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public Integer getDeptfloor() {
		return deptfloor;
	}

	public void setDeptfloor(Integer deptfloor) {
		this.deptfloor = deptfloor;
	}

	public Integer getParentid() {
		return parentid;
	}

	public void setParentid(Integer parentid) {
		this.parentid = parentid;
	}

	public String getDeptcharacter() {
		return deptcharacter;
	}

	public void setDeptcharacter(String deptcharacter) {
		this.deptcharacter = deptcharacter;
	}

	public String getDeptphone() {
		return deptphone;
	}

	public void setDeptphone(String deptphone) {
		this.deptphone = deptphone;
	}

	public Long getLocalarea() {
		return localarea;
	}

	public void setLocalarea(Long localarea) {
		this.localarea = localarea;
	}

	public Integer getGid() {
		return gid;
	}

	public void setGid(Integer gid) {
		this.gid = gid;
	}

	public String getSyncdate() {
		return syncdate;
	}

	public void setSyncdate(String syncdate) {
		this.syncdate = syncdate;
	}

}

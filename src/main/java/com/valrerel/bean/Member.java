package com.valrerel.bean;

/**
 * The signed-in member, as user/login returns it. type "1" is a person (identity, name),
 * "2" a company (account, company).
 */
public class Member {

	private String type;
	private String identity;
	private String name;
	private String account;
	private String company;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}

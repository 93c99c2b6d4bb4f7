/*
 * The logged-in user bean, filled by Gson from matching JSON keys and held by AppContext; xh is an
 * int, so the student number is parsed and shown as a number.
 */
package com.talnotra.bnu2015.bean;

public class User extends Bean {
	int id;
	int msg;
	int userType;
	String info;
	int xh;// 学号
	String name;
	String fileds;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getXh() {
		return xh;
	}

	public void setXh(int xh) {
		this.xh = xh;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFileds(String fileds) {
		this.fileds = fileds;
	}
}

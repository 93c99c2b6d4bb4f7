/*
 * A bean filled by Gson from the JSON keys xm, xh, xb and isReport; it has only getters, so its
 * values come from parsing.
 */
package com.talnotra.bnu2015.bean;

/**
 * 新生报到信息：姓名、学号、性别、是否报到（"1" 已报到，"0" 未报到）
 */
public class NewStudent extends Bean {
	String xm;
	String xh;
	String xb;
	String isReport;

	public String getXm() {
		return xm;
	}

	public String getXh() {
		return xh;
	}

	public String getXb() {
		return xb;
	}

	public String getIsReport() {
		return isReport;
	}
}

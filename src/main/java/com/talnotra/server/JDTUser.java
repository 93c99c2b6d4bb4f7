/*
 * An immutable pair of a birth date and a phone number, both kept as the strings given.
 */
package com.talnotra.server;

/**
 * The user whose birth date and phone number DataHelper matches against the free numbers.
 */
public class JDTUser {
	private String birth;
	private String telNo;

	public JDTUser(String birth, String telNo) {
		this.birth = birth;
		this.telNo = telNo;
	}

	public String getBirth() {
		return birth;
	}

	public String getTelNo() {
		return telNo;
	}
}

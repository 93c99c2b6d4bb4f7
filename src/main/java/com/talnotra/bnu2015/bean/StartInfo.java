/*
 * Holds a start image string, text and integer version, readable through getters only.
 */
package com.talnotra.bnu2015.bean;

public class StartInfo extends Bean {
	String image;
	String text;
	int version;
	public int getVersion() {
		return version;
	}
	public String getText() {
		return text;
	}
	public String getImage() {
		return image;
	}

}

/*
 * Holds one ad record as a Bean subclass: numeric id and user, string title, text, order, creation
 * time, image path and image data, plus a separate link string in adurl. Every accessor passes the
 * field through unchanged except the image getter.
 */
package com.talnotra.bnu2015.bean;

public class AD extends Bean {
	String adurl;
	
	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	int ad_id;
	String ad_image;
	String ad_title;
	String ad_text;
	String ad_order;
	int ad_user;
	String ad_createtime;
	String ad_imagedata;

	public int getAd_id() {
		return ad_id;
	}

	public void setAd_id(int ad_id) {
		this.ad_id = ad_id;
	}

	/**
	 * Adds the fixed portal URL prefix to the stored path on every read, so a stored up/a.png
	 * comes back as that prefix plus up/a.png, and a null field comes back as the prefix plus the
	 * text null. The setter stores the raw value, so passing this result back to the setter would
	 * prefix it twice.
	 */
	public String getAd_image() {
		return "http://portal.example/" + ad_image;
	}

	public void setAd_image(String ad_image) {
		this.ad_image = ad_image;
	}

	public String getAd_title() {
		return ad_title;
	}

	public void setAd_title(String ad_title) {
		this.ad_title = ad_title;
	}

	public String getAd_text() {
		return ad_text;
	}

	public void setAd_text(String ad_text) {
		this.ad_text = ad_text;
	}

	public String getAd_order() {
		return ad_order;
	}

	public void setAd_order(String ad_order) {
		this.ad_order = ad_order;
	}

	public int getAd_user() {
		return ad_user;
	}

	public void setAd_user(int ad_user) {
		this.ad_user = ad_user;
	}

	public String getAd_createtime() {
		return ad_createtime;
	}

	public void setAd_createtime(String ad_createtime) {
		this.ad_createtime = ad_createtime;
	}
	public String getAd_imagedata() {
		return ad_imagedata;
	}

	public void setAd_imagedata(String ad_imagedata) {
		this.ad_imagedata = ad_imagedata;
	}
}

/*
 * Carries one entry of the day's activity feed: its place, date, highlighted text, plain text,
 * time, title, a status code and an image URL. Every getter and setter copies its field directly,
 * with no checks, parsing or formatting. Dates and times therefore stay exactly the strings that
 * were supplied.
 */
package com.talnotra.bnu2015.bean;

public class TodayMsg extends Bean {
	private String activity_add;// 地点
	private String activity_date; // 举办日期
	private String activity_dec;// 突出显示文字
	private String activity_text;// 原本说明文字
	private String activity_time;// 时间
	private String activity_title;// 活动名称
	/**
	 * A numeric status code that this class stores but never interprets.
	 */
	private int activity_type;// 活动消息状态
	/**
	 * Returned exactly as stored; unlike Subscribe.getImage, no base URL is put in front when it
	 * is read.
	 */
	private String activity_image;// 对应ID图片请求接口URL
	public String getActivity_add() {
		return activity_add;
	}
	public void setActivity_add(String activity_add) {
		this.activity_add = activity_add;
	}
	public String getActivity_date() {
		return activity_date;
	}
	public void setActivity_date(String activity_date) {
		this.activity_date = activity_date;
	}
	public String getActivity_dec() {
		return activity_dec;
	}
	public void setActivity_dec(String activity_dec) {
		this.activity_dec = activity_dec;
	}
	public String getActivity_text() {
		return activity_text;
	}
	public void setActivity_text(String activity_text) {
		this.activity_text = activity_text;
	}
	public String getActivity_time() {
		return activity_time;
	}
	public void setActivity_time(String activity_time) {
		this.activity_time = activity_time;
	}
	public String getActivity_title() {
		return activity_title;
	}
	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}
	public int getActivity_type() {
		return activity_type;
	}
	public void setActivity_type(int activity_type) {
		this.activity_type = activity_type;
	}
	public String getActivity_image() {
		return activity_image;
	}
	public void setActivity_image(String activity_image) {
		this.activity_image = activity_image;
	}
	
}

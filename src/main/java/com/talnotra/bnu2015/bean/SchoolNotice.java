/*
 * Holds one school notice with id, title, time, department, content and attached files, each with
 * a plain getter and setter.
 */
package com.talnotra.bnu2015.bean;

import java.util.ArrayList;
import java.util.List;

public class SchoolNotice extends Bean {
	int school_id;
	String school_title;
	String school_time;
	String school_depart;
	String school_content;

	public String getSchool_content() {
		return school_content;
	}

	public void setSchool_content(String school_content) {
		this.school_content = school_content;
	}

	/**
	 * Starts as an empty list, so getFiles is non-null until setFiles replaces it. The getter
	 * hands out this live list, and setFiles keeps the caller's list object by reference.
	 */
	List<MessageFile> files=new ArrayList<MessageFile>();
	public List<MessageFile> getFiles() {
		return files;
	}

	public void setFiles(List<MessageFile> files) {
		this.files = files;
	}

	public int getSchool_id() {
		return school_id;
	}

	public void setSchool_id(int school_id) {
		this.school_id = school_id;
	}

	public String getSchool_title() {
		return school_title;
	}

	public void setSchool_title(String school_title) {
		this.school_title = school_title;
	}

	public String getSchool_time() {
		return school_time;
	}

	public void setSchool_time(String school_time) {
		this.school_time = school_time;
	}

	public String getSchool_depart() {
		return school_depart;
	}

	public void setSchool_depart(String school_depart) {
		this.school_depart = school_depart;
	}

}

/*
 * Holds one notice with id, title, time, department name, content and attached files; only the
 * content and the file list can be replaced through methods.
 */
package com.talnotra.bnu2015.bean;

import java.util.ArrayList;
import java.util.List;

public class Notice extends Bean{
	int notice_id;
	String notice_title;
	String notice_time;
	String depart_name;
	String notice_content;

	List<MessageFile> files=new ArrayList<MessageFile>();
	/**
	 * Replaces the whole list, and getFiles then returns that same list object.
	 */
	public void setFile(List<MessageFile> file) {
		this.files = file;
	}
	public int getNotice_id() {
		return notice_id;
	}
	
	public String getNotice_title() {
		return notice_title;
	}
	public String getNotice_time() {
		return notice_time;
	}
	public String getDepart_name() {
		return depart_name;
	}
	public String getNotice_content() {
		return notice_content;
	}
	public void setNotice_content(String notice_content) {
		this.notice_content = notice_content;
	}
				
	
	public List<MessageFile> getFiles() {
		return files;
	}
}

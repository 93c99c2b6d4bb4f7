/*
 * Holds one mail with id, sender id and name, title, content, time, read flag, attached files and
 * a list of users, and builds one from JSON text. parse first fills the scalar fields through
 * Bean's Json2bean. It then appends a MessageFile for each element of the file array through
 * getFiles, and a User for each element of the form array through getUsers.
 */
package com.talnotra.bnu2015.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Email extends Bean {
	int mail_id;
	int user_id;
	String mail_sendername;// 发件人的名字
	String mail_title;
	String mail_content;
	String mail_time;
	boolean inbox_state;
	List<MessageFile> files = new ArrayList<MessageFile>();
	List<User> users=new ArrayList<User>();
	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public void setId(int id) {
		mail_id = id;
	}

	public void setFromId(int fromId) {
		user_id = fromId;
	}

	public void setFromName(String fromName) {
		this.mail_sendername = fromName;
	}

	public void setTitle(String title) {
		this.mail_title = title;
	}

	public void setText(String text) {
		this.mail_content = text;
	}

	public void setTime(String time) {
		this.mail_time = time;
	}

	public void setRead(boolean isRead) {
		this.inbox_state = isRead;
	}
	public void setFiles(List<MessageFile> files) {
		this.files = files;
	}
	public int getId() {
		return mail_id;
	}

	public int getFromId() {
		return user_id;
	}

	public String getFromName() {
		return mail_sendername;
	}

	public String getTitle() {
		return mail_title;
	}

	public String getText() {
		return mail_content;
	}

	public String getTime() {
		return mail_time;
	}

	public boolean isRead() {
		return inbox_state;
	}
	public List<MessageFile> getFiles() {
		return files;
	}

	/**
	 * Any exception is printed and the Email built so far is returned, never thrown. If the text
	 * has no file key, getJSONArray throws, so no users are read either. A failure inside
	 * Json2bean leaves the blank Email made on the first line.
	 */
	public static Email parse(String json) {
		Email email = new Email();
		try {
			email = Json2bean(json, Email.class);
			JSONArray file = new JSONObject(json).getJSONArray("file");
			for (int i = 0; i < file.length(); i++) {				
				MessageFile mf = Bean.Json2bean(file.get(i)
						.toString(), MessageFile.class);
				email.getFiles().add(mf);
			}
			JSONArray user = new JSONObject(json).getJSONArray("form");
			for (int i = 0; i < user.length(); i++) {
				User us = Bean.Json2bean(user.get(i).toString(),
						User.class);
				email.getUsers().add(us);
			}
			return email;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return email;

	}

}

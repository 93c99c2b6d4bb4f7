/*
 * Holds a content string, one attached MessageFile and a sender name, each with a plain getter and
 * setter; file has no default and stays null until assigned.
 */
package com.talnotra.bnu2015.bean;

public class OutBoxInfo extends Bean{
	String mail_content ;//短信外链的内容
	MessageFile file;
	String from_name;
	
		public String getMail_content() {
			return mail_content;
		}

		public void setMail_content(String mail_content) {
			this.mail_content = mail_content;
		}

		public MessageFile getFile() {
			return file;
		}

		public void setFile(MessageFile file) {
			this.file = file;
		}

		public String getFrom_name() {
			return from_name;
		}

		public void setFrom_name(String from_name) {
			this.from_name = from_name;
		}


}

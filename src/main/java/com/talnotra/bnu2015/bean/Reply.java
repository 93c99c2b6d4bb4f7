/*
 * Holds one reply with its id, the id in reply_comment, author and addressee ids and names, text
 * and time. Accessor names differ from the fields: Reply_userid uses reply_user, To_reply_userid
 * uses reply_ruser, To_reply_username uses reply_rusername, Comment_id uses reply_comment,
 * Reply_content uses reply_text and Reply_time uses reply_createtime.
 */
package com.talnotra.bnu2015.bean;

public class Reply extends Bean {
	private int reply_id;
	private int reply_comment;
	private String reply_username;
	private String reply_rusername;
	private int reply_user;
	private int  reply_ruser;
	private String reply_text;
	private String reply_createtime;

	public int getReply_userid() {
		return reply_user;
	}

	public void setReply_userid(int reply_userid) {
		this.reply_user = reply_userid;
	}

	public int getTo_reply_userid() {
		return reply_ruser;
	}

	public void setTo_reply_userid(int to_reply_userid) {
		this.reply_ruser = to_reply_userid;
	}

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public int getComment_id() {
		return reply_comment;
	}

	public void setComment_id(int comment_id) {
		this.reply_comment = comment_id;
	}

	public String getReply_username() {
		return reply_username;
	}

	public void setReply_username(String reply_username) {
		this.reply_username = reply_username;
	}

	public String getTo_reply_username() {
		return reply_rusername;
	}

	public void setTo_reply_username(String to_reply_username) {
		this.reply_rusername = to_reply_username;
	}

	public String getReply_content() {
		return reply_text;
	}

	public void setReply_content(String reply_content) {
		this.reply_text = reply_content;
	}

	public String getReply_time() {
		return reply_createtime;
	}

	public void setReply_time(String reply_time) {
		this.reply_createtime = reply_time;
	}

}

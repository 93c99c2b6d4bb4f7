/*
 * Holds one subscription channel as a Bean: its id, name, image path, follower count,
 * introduction, web link, type, latest Message and an index string. The accessors pass values
 * straight through, with two exceptions: the web link is read and written as WebUrl, and getImage
 * turns the stored path into a full URL.
 */
package com.talnotra.bnu2015.bean;

public class Subscribe extends Bean {
	int channel_id;// ID
	String channel_name;// 名字
	String channel_image;// 图片
	/**
	 * No setter for channel_num exists in this class; it is only read, through getSubscribe_numb.
	 */
	int channel_num;// 关注数量
	String channel_introduction;// 简介
	String channel_url;// URL链接
	int type;//类型
	Message lastmesg;
	String indexStr;//索引
	

	public String getIndexStr() {
		return indexStr;
	}


	public void setIndexStr(String indexStr) {
		this.indexStr = indexStr;
	}


	public Message getLastmesg() {
		return lastmesg;
	}


	public void setLastmesg(Message lastmesg) {
		this.lastmesg = lastmesg;
	}


	public String getChannel_introduction() {
		return channel_introduction;
	}


	public void setChannel_introduction(String channel_introduction) {
		this.channel_introduction = channel_introduction;
	}


	public String getWebUrl() {
		return channel_url;
	}


	public void setWebUrl(String webUrl) {
		this.channel_url = webUrl;
	}


	public int getSubscribe_numb() {
		return channel_num;
	}


	public int getId() {
		return channel_id;
	}


	public void setId(int id) {
		this.channel_id = id;
	}


	public String getName() {
		return channel_name;
	}


	public void setName(String name) {
		this.channel_name = name;
	}


	/**
	 * The stored image path must be relative to the host root: a path of "upload/a.png" is
	 * returned as Urls.BASE_USRL followed by "upload/a.png".
	 */
	public String getImage() {
		return Urls.BASE_USRL+channel_image;
	}


	public void setImage(String image) {
		this.channel_image = image;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}
	
}

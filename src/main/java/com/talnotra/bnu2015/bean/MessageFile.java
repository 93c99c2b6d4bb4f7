/*
 * Holds an attachment name and numeric id; getUrl rebuilds url from Urls.APPURL and the id on
 * every call, overwriting any setUrl value.
 */
package com.talnotra.bnu2015.bean;

public class MessageFile {
	String file_name;
	long file_id;
	String url;
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return file_name;
	}
	public long getFile_id() {
		return file_id;
	}
	public String getUrl() {
		url=Urls.APPURL+"?act=downloadfile&fileid="+file_id;
		return url;
	}
		
}

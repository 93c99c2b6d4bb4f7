/*
 * Mutable data record holding a string id, five integer amounts and a free-text string. Values
 * come in through the seven-argument constructor or the setters and go out through the matching
 * getters, with no checks or derived values.
 */
package com.talnotra.server;

public class JDTTaoCan {
	
	private String _id;
	private int callTime;
	private int surfPackage;
	private int wifiTime;
	private int domesticMessage;
	private int domesticColorMessage;
	private String attachedInfo;
	
	/**
	 * Leaves all ints at 0 and both strings null, for callers that fill the fields through setters
	 * afterwards.
	 */
	public JDTTaoCan() {
		//默认构造函数
	}
	
	/**
	 * Arguments map in order: surf to surfPackage, wifi to wifiTime, sms to domesticMessage and
	 * mms to domesticColorMessage; nothing is validated, so negative or zero amounts are stored as
	 * given.
	 */
	public JDTTaoCan(String id, int callTime, int surf, int wifi, int sms, int mms, String attachedInfo) {
		_id = id;
		this.callTime = callTime;
		this.surfPackage = surf;
		this.wifiTime = wifi;
		this.domesticMessage = sms;
		this.domesticColorMessage = mms;
		this.attachedInfo = attachedInfo;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public int getCallTime() {
		return callTime;
	}

	public void setCallTime(int callTime) {
		this.callTime = callTime;
	}

	public int getSurfPackage() {
		return surfPackage;
	}

	public void setSurfPackage(int surfPackage) {
		this.surfPackage = surfPackage;
	}

	public int getWifiTime() {
		return wifiTime;
	}

	public void setWifiTime(int wifiTime) {
		this.wifiTime = wifiTime;
	}

	public int getDomesticMessage() {
		return domesticMessage;
	}

	public void setDomesticMessage(int domesticMessage) {
		this.domesticMessage = domesticMessage;
	}

	public int getDomesticColorMessage() {
		return domesticColorMessage;
	}

	public void setDomesticColorMessage(int domesticColorMessage) {
		this.domesticColorMessage = domesticColorMessage;
	}

	public String getAttachedInfo() {
		return attachedInfo;
	}

	public void setAttachedInfo(String attachedInfo) {
		this.attachedInfo = attachedInfo;
	}
	
}

/*
 * Holds the in-memory state of the ordering flow: the suits, plans and free phone numbers parsed
 * from server JSON, plus the user and the current selections. instance() creates one shared object
 * on first use. onDestroy empties its lists and drops it, so the next instance() call starts
 * fresh. Each parse method replaces a list's contents only after the text passes
 * JSONUtil.isValidJSONArray. getTuijianNum picks two suggested numbers from telNums and prefers
 * numbers that end like the user's birth date or phone number.
 */
package com.talnotra.server;

import android.util.Log;

import com.talnotra.server.Constants.RemoteKey;
import com.talnotra.utils.JSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataHelper {
	private static DataHelper instance = null;
	
	private JDTUser user;
	
	private String userID;

	private String selectNum;
	
	private String selectTC;
	
	private String selectPhone;
	
	private ArrayList<JDTSuit> suits;
	private ArrayList<JDTTaoCan> taoCans;
	private ArrayList<String> telNums;
	
	public DataHelper(){
		user = null;
		userID = null;
		selectNum = null;
		selectTC = null;
		selectPhone = null;
		suits = new ArrayList<JDTSuit>();
		taoCans = new ArrayList<JDTTaoCan>();
		telNums = new ArrayList<String>();
	}
	
	/**
	 * The lists are cleared in place, so any list obtained earlier from getSuits, getTaocans or
	 * getTelNums is emptied too.
	 */
	public void onDestroy(){
		suits.clear();
		taoCans.clear();
		telNums.clear();
		instance = null;
	}
	
	public static DataHelper instance(){
		if(instance == null)
			instance = new DataHelper();
		return instance;
	}
	
	/**
	 * Linear search by _id that returns the first match, or null when nothing matches.
	 */
	public JDTSuit getSuitByID(String sid){
		for(JDTSuit s : suits){
			if(s.get_id().equals(sid))
				return s;
		}
		return null;
	}
	
	/**
	 * Returns the live list, not a copy, so parseSuits and onDestroy change what callers hold.
	 */
	public ArrayList<JDTSuit>getSuits(){
		return suits;
	}
	
	public JDTTaoCan getTCByID(String tid){
		for(JDTTaoCan tc : taoCans){
			if(tc.get_id().equals(tid))
				return tc;
		}
		return null;
	}
	
	public ArrayList<JDTTaoCan>getTaocans(){
		return taoCans;
	}
	
	public ArrayList<String> getTelNums(){
		return telNums;
	}
	
	/**
	 * Returns false for null or non-array text and keeps the previous numbers; an empty array
	 * clears the list and returns true.
	 */
	public boolean parseTelNums(String jsonStr){
		boolean flag = false;
		if(jsonStr == null)
			return flag;
		try {
			if(!JSONUtil.isValidJSONArray(jsonStr))
				throw new IllegalArgumentException("error happen when parse suits info");
			JSONArray tels = new JSONArray(jsonStr);
			if(null != tels){
				int length = tels.length();
				telNums.clear();
				for(int i = 0; i < length; i ++){
					String num = tels.getString(i);
					telNums.add(num);
				}
				flag = true;
			}
		} catch (Exception e) {
			Log.e("JDT", "Error while parse suits info", e);
			flag = false;
		}
		return flag;
	}
	
	public boolean parseSuits(String jsonStr){
		boolean flag = false;
		if(jsonStr == null)
			return flag;
		try {
			if(!JSONUtil.isValidJSONArray(jsonStr))
				throw new IllegalArgumentException("error happen when parse suits info");
			JSONArray suitList = new JSONArray(jsonStr);
			if(null != suitList){
				int length = suitList.length();
				// Clearing only after validation keeps the old suits when the new text is
				// rejected.
				suits.clear();
				for(int i = 0; i < length; i ++){
					// A suit with a missing field or a wrong type is dropped silently and the
					// parse still returns true, so the list can be shorter than the array.
					try{
						JSONObject json = suitList.getJSONObject(i);
						JDTSuit suit = new JDTSuit();
						suit.set_id(json.getString(RemoteKey._ID));
						suit.setBackupInfo(json.getString(RemoteKey.BACKUP_INFO));
						suit.setImgUrl(json.getString(RemoteKey.IMG_URL));
						suit.setOldprice(json.getInt(RemoteKey.OLD_PRICE));
						suit.setPrice(json.getInt(RemoteKey.PRICE));
						suit.setSuitGSM(json.getString(RemoteKey.SUIT_GSM));
						suit.setSuitName(json.getString(RemoteKey.SUIT_NAME));
						ArrayList<String> colors = new ArrayList<String>();
						JSONArray array = json.getJSONArray(RemoteKey.COLOR);
						for(int j = 0; j < array.length(); j ++)
							colors.add(array.getString(j));
						suit.setColors(colors);
						suits.add(suit);
					}catch(Exception e){
						;
					}
				}
				flag = true;
			}
		} catch (Exception e) {
			Log.e("JDT", "Error while parse suits info", e);
			flag = false;
		}
		return flag;
	}
	
	public boolean parseTaocan(String jsonStr){
		boolean flag = false;
		if(jsonStr == null)
			return flag;
		try {
			if(!JSONUtil.isValidJSONArray(jsonStr))
				throw new IllegalArgumentException("error happen when parse taocans info");
			JSONArray tcList = new JSONArray(jsonStr);
			if(null != tcList){
				int length = tcList.length();
				taoCans.clear();
				for(int i = 0; i < length; i ++){
					try{
						JSONObject json = tcList.getJSONObject(i);
						JDTTaoCan taoCan = new JDTTaoCan();
						taoCan.set_id(json.getString(RemoteKey._ID));
						taoCan.setCallTime(json.getInt(RemoteKey.CALL_TIME));
						taoCan.setSurfPackage(json.getInt(RemoteKey.SURF_PACKAGE));
						taoCan.setDomesticColorMessage(json.getInt(RemoteKey.MMS));
						taoCan.setDomesticMessage(json.getInt(RemoteKey.SMS));
						taoCan.setWifiTime(json.getInt(RemoteKey.WIFI_TIME));
						// Joins the extras into numbered lines: ["A","B"] gives
						// \r\n其他服务\r\n1.A\r\n2.B\r\n.
						String attachInfo = "\r\n其他服务\r\n";
						JSONArray array = json.getJSONArray(RemoteKey.ATTACHED_INFO);
						for(int j = 0; j < array.length(); j ++)
							attachInfo += (j + 1) + "."  + array.getString(j) + "\r\n";
						
						taoCan.setAttachedInfo(attachInfo);
						taoCans.add(taoCan);
					}catch(Exception e){
						;
					}
				}
				flag = true;
			}
		} catch (Exception e) {
			Log.e("JDT", "Error while parse taocans info", e);
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Returns a uniform value in 0..max-1; a max of 0 returns 0.
	 */
	private int random(int max){
		/**
		 * @param max 表示取值范围 
		 * @return 随机取到的值
		 */
		return (int)(Math.random()*max);
	}
	
	public String[] getTuijianNum(){
		// 根据用户信息给出推荐的号码
		String rets[] = new String[2];
		// With no numbers, the result holds two nulls.
		if(null == telNums || telNums.isEmpty())
			return rets;
		// total is the last index. With 5 numbers, total is 4, random1 falls in 0..2 and random2
		// in 3..4, so two or more numbers give two different picks.
		int total = telNums.size() - 1;
		int random1 = random(total/2 + 1);
		int random2 = total/2 + 1 + random(total - total/2);
		// The clamps matter for a single number: total is 0, random1 = random(1) = 0 and random2 =
		// 1 + random(0) = 1, which is clamped to 0, so both picks are that one number.
		if(random1 < 0)
			random1 = 0;
		if(random1 >= total)
			random1 = total;
		if(random2 < 0)
			random2 = 0;
		if(random2 >= total)
			random2 = total;
		rets[0] = telNums.get(random1);
		rets[1] = telNums.get(random2);
		// Numbers ending in the last four characters of the birth date or phone number replace the
		// picks in order, up to two. A single match replaces only rets[0]. Values shorter than
		// four characters are compared whole, and an empty value matches none.
		if(null != user){
			String s1 = user.getBirth();
			String s2 = user.getTelNo();
			// If the birth date or the phone number is null, the random picks are returned
			// unchanged.
			if(null == s1 || null == s2)
				return rets;
			if(s1.length() >= 4)
				s1 = s1.substring(s1.length()-4);
			if(s2.length() >= 4)
				s2 = s2.substring(s2.length()-4);
			int i = 0;
			for(String num : telNums){
				if((!s1.isEmpty() && num.endsWith(s1)) || (!s2.isEmpty() && num.endsWith(s2))){
					rets[i] = num;
					i++;
				}
				if(i >= rets.length)
					break;
			}
		}
		return rets;
	}

	public JDTUser getUser() {
		return user;
	}
	public void setUser(JDTUser user) {
		this.user = user;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getSelectNum() {
		return selectNum;
	}
	public void setSelectNum(String selectNum) {
		this.selectNum = selectNum;
	}
	public String getSelectTC() {
		return selectTC;
	}
	public void setSelectTC(String selectTC) {
		this.selectTC = selectTC;
	}
	public String getSelectPhone() {
		return selectPhone;
	}
	public void setSelectPhone(String selectPhone) {
		this.selectPhone = selectPhone;
	}
	
	
}

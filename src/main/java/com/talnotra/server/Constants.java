/*
 * Groups the string constants of the ordering screens with helpers that keep the user's choices on
 * the device. Config reads and writes the user ID, chosen phone, plan and number, plus two finish
 * flags, in one private SharedPreferences file. restoreInfo copies the four stored strings into a
 * DataHelper, so saveInfo must have run earlier for it to restore anything. RemoteKey names the
 * JSON fields that DataHelper parses, and the YW_ strings are server URLs whose %n$s slots are
 * filled with String.format.
 */
package com.talnotra.server;

import android.content.Context;
import android.content.SharedPreferences;

public class Constants {

	public static class Config{
		public static final String FLAG_USER_ID = "FLAG_USER_ID";
		public static final String FLAG_SELECTED_NUM = "FLAG_SELECTED_NUM";
		public static final String FLAG_TC_ID = "FLAG_TC_ID";
		public static final String FLAG_PHONE_ID = "FLAG_PHONE_ID";
		public static final String FLAG_FINISH_GOUJI = "FLAG_FINISH_GOUJI";
		public static final String FLAG_FINISH_XUANHAO = "FLAG_FINISH_XUANHAO";
		
		/**
		 * Every Config getter and setter opens this private preferences file.
		 */
		public static final String FILE_CONFIG = "jdt_yw_config";
		
		/**
		 * A key that was never saved comes back as an empty string, so after a fresh install the
		 * DataHelper receives empty strings, not null.
		 */
		public static void restoreInfo(Context context, DataHelper dh){
			dh.setUserID(getUserId(context));
			dh.setSelectPhone(getPhoneID(context));
			dh.setSelectNum(getSelectedNum(context));
			dh.setSelectTC(getTCID(context));
		}
		/**
		 * The parameter order is user, plan, phone, number. Passing tcId and phoneId the other way
		 * round stores each value under the other's key, and nothing reports it.
		 */
		public static void saveInfo(Context context, String userId, String tcId, String phoneId, String telNum){
			saveUserId(context, userId);
			savePhoneID(context, phoneId);
			saveSelectedNum(context, telNum);
			saveTCID(context, tcId);
		}
		

		public static String getPhoneID(Context context){
			SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
			return sp.getString(FLAG_PHONE_ID, "");
		}
		
		public static void savePhoneID(Context context, String phoneID){
			SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
			SharedPreferences.Editor se = sp.edit();
			se.putString(FLAG_PHONE_ID, phoneID);
			// commit writes to disk before it returns. Each save method opens the file and commits
			// on its own, so saveInfo makes four separate writes.
			se.commit();
		}
		

		public static String getTCID(Context context){
			SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
			return sp.getString(FLAG_TC_ID, "");
		}
		
		public static void saveTCID(Context context, String TCID){
			SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
			SharedPreferences.Editor se = sp.edit();
			se.putString(FLAG_TC_ID, TCID);
			se.commit();
		}
		

		public static String getSelectedNum(Context context){
			SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
			return sp.getString(FLAG_SELECTED_NUM, "");
		}
		
		public static void saveSelectedNum(Context context, String num){
			SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
			SharedPreferences.Editor se = sp.edit();
			se.putString(FLAG_SELECTED_NUM, num);
			se.commit();
		}
		

		public static String getUserId(Context context){
			SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
			return sp.getString(FLAG_USER_ID, "");
		}
		
		public static void saveUserId(Context context, String userId){
			SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
			SharedPreferences.Editor se = sp.edit();
			se.putString(FLAG_USER_ID, userId);
			se.commit();
		}
		
		
		/**
		 * This class only ever sets the finish flags to true; the getters report false until a
		 * flag has been set.
		 */
		public static void setGoujiFlag(Context context){
			SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
			SharedPreferences.Editor se = sp.edit();
			se.putBoolean(FLAG_FINISH_GOUJI, true);
			se.commit();
		}
		public static void setXuanhaoFlag(Context context){
			SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
			SharedPreferences.Editor se = sp.edit();
			se.putBoolean(FLAG_FINISH_XUANHAO, true);
			se.commit();
		}
		public static boolean getGoujiFlag(Context context){
			SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
			return sp.getBoolean(FLAG_FINISH_GOUJI, false);
		}
		public static boolean getXuanhaoFlag(Context context){
			SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
			return sp.getBoolean(FLAG_FINISH_XUANHAO, false);
		}
	}
	
	public static class WEBVIEW_KEY {
		public static final String KEY_URL = "KEY_URL";
		public static final String KEY_TITLE = "KEY_TITLE";
		public static final String KEY_IS_LANDSCAPE = "KEY_IS_LANDSCAPE";

	}

	/**
	 * Field names in the server's JSON objects: parseSuits reads the suit keys and parseTaocan
	 * reads the plan keys. COLOR and ATTACHED_INFO must hold arrays and the price and count fields
	 * must hold integers, or that object is skipped.
	 */
	public static class RemoteKey {
		public static final String _ID = "_id";
		public static final String IMG_URL = "imgUrl";
		public static final String SUIT_NAME = "suitName";
		public static final String SUIT_GSM = "suitGSM";
		public static final String PRICE = "price";
		public static final String OLD_PRICE = "oldprice";
		public static final String BACKUP_INFO = "backupInfo";
		public static final String CALL_TIME = "callTime";
		public static final String SMS = "domesticMessage";
		public static final String MMS = "domesticColorMessage";
		public static final String WIFI_TIME = "wifiTime";
		public static final String SURF_PACKAGE = "surfPackage";
		public static final String ATTACHED_INFO = "attachedInfo";
		public static final String COLOR = "color";
	}

	
	public static final String YW_SERVICE = "http://203.0.113.10";
	public static final String YW_GET_ALL_SUIT = YW_SERVICE + "/edu/telSuit/getList";
	public static final String YW_GET_ALL_PHONE = YW_SERVICE + "/edu/suit/getList";
	public static final String YW_GET_ALL_NUM = YW_SERVICE + "/edu/tel/getNotSoldList";
	/**
	 * Used as a String.format template: String.format(YW_CHECK_NUM_SOLD, number) puts the number
	 * into %1$s exactly as given, with no URL encoding.
	 */
	public static final String YW_CHECK_NUM_SOLD = YW_SERVICE + "/edu/tel/checkSold?telNo=%1$s";
	public static final String YW_GET_ORDER_STATE = YW_SERVICE + "/edu/student/getState?studentId=%1$s";
	
	public static final String YW_COMMIT_USER_INFO  = YW_SERVICE + "/edu/student/add?data=%1$s";
	public static final String YW_COMMIT_NUM  = YW_SERVICE + "/edu/student/selectedNumber?studentId=%1$s&telNo=%2$s";
	/**
	 * Five positional slots, in this order: student ID, suit ID, plan, number and colour.
	 */
	public static final String YW_COMMIT_SUIT  = YW_SERVICE + "/edu/student/selectedPhoneSuit?studentId=%1$s&suitId=%2$s&telSuit=%3$s&telNo=%4$s&color=%5$s";
}

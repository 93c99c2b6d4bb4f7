/*
 * Checks whether a string parses as a JSON array or object with org.json, discarding the parsed
 * result. Both return false for null or unparsable text and never return null; for example "[]" is
 * a valid array and "{}" a valid object.
 */
package com.talnotra.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	/**
	 * 判断一个字符串是否为合法的JSONArray格式。
	 */
	public static Boolean isValidJSONArray(String data) {
		Boolean ret = false;
		
		if (data == null) {
			ret = false;
		} else {
			try {
				new JSONArray(data);
				ret = true;
			} catch (JSONException e) {
				ret = false;
			}
		}
		
		return ret;
	}
	
	/**
	 * 判断一个字符串是否为合法的JSONObject格式。
	 */
	public static Boolean isValidJSONObject(String data) {
		Boolean ret = false;
		
		if (data == null) {
			ret = false;
		} else {
			try {
				new JSONObject(data);
				ret = true;
			} catch (JSONException e) {
				ret = false;
			}
		}
		
		return ret;
	}
	
	
}

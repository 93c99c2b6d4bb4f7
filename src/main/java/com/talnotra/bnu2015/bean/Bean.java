/*
 * Base class for the data beans. Gson maps JSON keys to fields of the same name, and objToHash
 * goes the other way, collecting field values by reflection into a map keyed by field name. The
 * code field is inherited by every bean and filled from the JSON key "code".
 */
package com.talnotra.bnu2015.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有实体的基类：JSON 与实体互转，字段名即 JSON 的键
 */
public class Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled from the JSON key "code" like any other field; if the key is absent, it stays 0.
	 */
	int code;

	public int getCode() {
		return code;
	}

	public static <T> T Json2bean(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}

	public static <T> T Json2bean(JSONObject json, Class<T> clazz) {
		// Goes through the string form, so both overloads parse the same way.
		return Json2bean(json.toString(), clazz);
	}

	public static <T> List<T> Json2ListBean(String json, Class<T> clazz) {
		Gson gson = new Gson();
		List<T> list = new ArrayList<T>();
		// The top-level JSON must be an array; each element becomes one bean, in order.
		for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
			list.add(gson.fromJson(element, clazz));
		}
		return list;
	}

	/** 实体的字段名 -> 字段值，含父类字段，不含静态字段 */
	public static Map<String, Object> objToHash(Object obj)
			throws IllegalArgumentException, IllegalAccessException {
		Map<String, Object> map = new HashMap<String, Object>();
		// Walks up to Object but not including it, so Bean's own fields such as code are included.
		// When a subclass and a superclass declare the same name, the superclass value is put last
		// and wins.
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				// Needed because the bean fields are package-private or private.
				field.setAccessible(true);
				map.put(field.getName(), field.get(obj));
			}
		}
		return map;
	}
}

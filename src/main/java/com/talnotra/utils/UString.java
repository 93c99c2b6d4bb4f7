/*
 * String helpers for blank checks and for stripping HTML tags before truncating.
 */
package com.talnotra.utils;

public class UString {
	/** null、"" 或只有空白时为 true */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 去掉 HTML 标签，最多保留 length 个字符 */
	public static String getNoHTMLString(String content, int length) {
		if (content == null) {
			return "";
		}
		// Removes everything from each < to the next >, then cuts the result to length characters:
		// "<b>Hello</b>" with a length of 3 gives "Hel".
		String text = content.replaceAll("<[^>]*>", "");
		return text.length() > length ? text.substring(0, length) : text;
	}
}

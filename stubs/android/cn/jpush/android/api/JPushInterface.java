/*
 * Stand-in for the JPush push client's JPushInterface, which no package registry serves.
 * It holds the tags the app sets and does no push: only the members that the app calls.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {
	/** A valid tag: letters, digits, '_', '@', '!', '#', '$', '&', '*', '+', '=', '.', '|', CJK, up to 40 chars. */
	private static final Pattern VALID_TAG = Pattern.compile("[\\w@!#$&*+=.|\\u4e00-\\u9fa5]{1,40}");

	private static Set<String> tags = new LinkedHashSet<String>();

	public static void setTags(Context context, Set<String> newTags, Object callback) {
		// Only copies the tags; unlike JPush, nothing is registered and the callback is never
		// called.
		tags = new LinkedHashSet<String>(newTags);
	}

	/** The tags last set, for a caller that checks them. */
	public static Set<String> getTags() {
		return tags;
	}

	public static Set<String> filterValidTags(Set<String> input) {
		Set<String> valid = new LinkedHashSet<String>();
		for (String tag : input) {
			if (tag != null && VALID_TAG.matcher(tag).matches()) {
				valid.add(tag);
			}
		}
		return valid;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

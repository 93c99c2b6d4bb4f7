/*
 * Stand-in for Baidu statistics' StatService, which no package registry serves.
 * It records nothing: only the members that the app calls.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	/**
	 * Does nothing, unlike Baidu's, which counts the page as shown.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

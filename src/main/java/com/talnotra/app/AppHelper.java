/*
 * A navigation helper that lets any activity open the login-type selection screen.
 */
package com.talnotra.app;

import android.app.Activity;
import android.content.Intent;

import com.talnotra.bnu2015.SelectLogin;

public class AppHelper {
	/** 打开登录方式选择界面 */
	public static void showMyInfoLogin(Activity activity) {
		activity.startActivity(new Intent(activity, SelectLogin.class));
	}
}

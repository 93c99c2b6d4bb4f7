/*
 * Shows the logged-in user's name and student number, read from AppContext; when no user is set,
 * the layout's own text stays.
 */
package com.talnotra.bnu2015;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.talnotra.app.AppContext;
import com.talnotra.bnu2015.bean.User;

/**
 * 个人信息：姓名与学号
 */
public class UserInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		User user = ((AppContext) getApplicationContext()).getLoginUser();
		if (user != null) {
			((TextView) findViewById(R.id.user_info_name)).setText(user.getName());
			((TextView) findViewById(R.id.user_info_xh)).setText("学号：" + user.getXh());
		}
	}
}

/*
 * A screen where the user picks a login type. Each button starts Login with an int extra "type", 0
 * or 1. onCreate also stores the activity in the static instance field so that another screen can
 * reach it later.
 */
package com.talnotra.bnu2015;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 登录方式选择：0 为姓名 + 学生学号/家长身份证号，1 为学生学号 + 密码
 */
public class SelectLogin extends Activity {
	/** Login 登录成功后关闭本界面 */
	public static SelectLogin instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_login);
		instance = this;
		findViewById(R.id.select_login_parent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLogin(0);
			}
		});
		findViewById(R.id.select_login_student).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLogin(1);
			}
		});
	}

	/**
	 * The chosen type travels only as the int extra "type"; nothing else goes into the intent.
	 */
	private void startLogin(int type) {
		Intent intent = new Intent(this, Login.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}
}

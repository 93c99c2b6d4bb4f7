/*
 * A lazily created single UpdateManager that checks for a newer version. A background thread reads
 * this app's versionCode, asks API.CheckUpDate, and posts 1 or 0 to a Handler created on the
 * calling thread. That Handler shows a dialog for a new version or, only when asked, a toast
 * saying the app is up to date.
 */
package com.talnotra.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnotra.app.AppContext;
import com.talnotra.bnu2015.api.API;

/**
 * 检查新版本：服务端有更新的版本时弹出提示
 */
public class UpdateManager {
	private static final int TYPE_ANDROID = 1;
	private static final int APK = 1;
	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/** @param showWhenLatest 已是最新版本时也提示 */
	public void checkAppUpdate(final Context context, final boolean showWhenLatest) {
		// The Handler binds to the calling thread's looper, so checkAppUpdate must be called from
		// a thread that has one, normally the main thread, where the dialog and toast can be
		// shown.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					new AlertDialog.Builder(context).setTitle("软件版本更新")
							.setMessage("发现新版本，请前往下载更新").setPositiveButton("确定", null).show();
				} else if (showWhenLatest) {
					Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				// If the package lookup fails, version stays 0 and the server is asked about
				// version 0.
				int version = 0;
				try {
					version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (Exception e) {
					e.printStackTrace();
				}
				boolean hasNew = API.CheckUpDate((AppContext) context.getApplicationContext(),
						version, TYPE_ANDROID, APK);
				// A what of 1 means a newer version exists; 0 means none.
				handler.sendEmptyMessage(hasNew ? 1 : 0);
			}
		}.start();
	}
}

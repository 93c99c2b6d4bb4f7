/*
 * Adds a colored View across the top of the window's decor view, as tall as the system status bar,
 * so that a translucent status bar shows that color. The view starts hidden; callers enable it and
 * set its background.
 */
package com.talnotra.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏：在透明状态栏下放一块着色的 View
 */
public class SystemBarTintManager {
	private final SystemBarConfig config;
	private final View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		config = new SystemBarConfig(activity.getResources());
		// The decor view is a FrameLayout, so FrameLayout params with TOP gravity pin the tint
		// view to the top edge of the window.
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		decorView.addView(statusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarTintView.setBackgroundResource(res);
	}

	public SystemBarConfig getConfig() {
		return config;
	}

	public static class SystemBarConfig {
		private final int statusBarHeight;

		SystemBarConfig(Resources res) {
			// The framework's status_bar_height dimension is looked up by name; an id of 0 means
			// it was not found, and the tint view then has zero height.
			int id = res.getIdentifier("status_bar_height", "dimen", "android");
			statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
		}

		public int getStatusBarHeight() {
			return statusBarHeight;
		}
	}
}

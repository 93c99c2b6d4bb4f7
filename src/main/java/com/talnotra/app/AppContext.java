/*
 * Application-wide state and helpers: the logged-in user and an image fetcher are held in memory,
 * alongside static helpers for private SharedPreferences strings, asset bitmaps, Java-serialized
 * objects in the app's private files, and launching other installed apps. onCreate sets up the
 * shared ImageLoader and the crash handler before any activity runs, so screens can call
 * ImageLoader.getInstance() without initializing it themselves.
 */
package com.talnotra.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talnotra.bnu2015.bean.Urls;
import com.talnotra.bnu2015.bean.User;
import com.talnotra.imagecach.ImageFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 全局应用程序类：保存登录用户、偏好设置与对象缓存
 */
public class AppContext extends Application {
	private User user;
	private ImageFetcher imageFetcher;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		CrashHandler.getInstance().init(this, Urls.CRASH_REPORT);
	}

	/** 读取偏好设置，未保存时为 "" */
	public static String getStringPreferencese(Context context, String file, String key) {
		// Each file name is a separate private preferences file; a missing key gives the empty
		// string.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveStringPreferencese(Context context, String file, String key, String value) {
		// commit() writes synchronously, so the value is stored before this method returns.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 读取 assets 中的图片，失败时为 null */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			// decodeStream returns null for data it cannot decode, so a non-image asset also gives
			// null.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 把对象序列化保存到应用的文件目录 */
	public boolean saveObject(Serializable ser, String file) {
		try {
			// MODE_PRIVATE replaces any earlier content of the file.
			ObjectOutputStream oos = new ObjectOutputStream(openFileOutput(file, MODE_PRIVATE));
			oos.writeObject(ser);
			oos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 读取保存的对象，没有或读取失败时为 null */
	public Serializable readObject(String file) {
		// A missing file gives null without logging; a corrupt or incompatible file is logged and
		// also gives null.
		if (!getFileStreamPath(file).exists()) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(openFileInput(file));
			Serializable ser = (Serializable) ois.readObject();
			ois.close();
			return ser;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getLoginUser() {
		return user;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/** 打开已安装的应用，未安装时为 false */
	public boolean openApp(String packageName) {
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity.
		Intent intent = packageName == null ? null
				: getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		// The Application context is not an activity, so startActivity needs the new-task flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		return true;
	}
}

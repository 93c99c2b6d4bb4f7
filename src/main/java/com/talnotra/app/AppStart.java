/*
 * Shows a splash image, fades it in, and then sends the user to the main screen or the login
 * chooser. onCreate registers a push-message receiver and calls setWelcomeImage. That method picks
 * a cached image from internal storage or the bundled asset, then starts showAnim. When the fade
 * ends, checkLoginState either logs in again with saved credentials on a worker thread or calls
 * redirectTo. A main-thread Handler picks the next activity from the login result. redirectTo also
 * starts getWelcome, which refreshes the cached welcome metadata and downloads a new image through
 * saveImage for setWelcomeImage to use on a later launch.
 */
package com.talnotra.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.talnotra.bnu2015.MainActivity;
import com.talnotra.bnu2015.R;
import com.talnotra.bnu2015.SelectLogin;
import com.talnotra.bnu2015.api.API;
import com.talnotra.bnu2015.bean.User;
import com.talnotra.bnu2015.bean.Welcome;
import com.talnotra.utils.UNet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 开机启动界面
 */
public class AppStart extends Activity {
	/**
	 * 界面imageView
	 */
	private ImageView imageView;

	/**
	 * 全局配置
	 */
	private AppContext appContext;

	final String WELCOME_IMG = "/welcome.png";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before anything else so it is live for the activity's whole life; onDestroy
		// unregisters the same instance.
		registerMessageReceiver();
		View view = View.inflate(this, R.layout.appstart, null);
		setContentView(view);
		appContext = (AppContext) getApplicationContext();

		// 初始化数据
		imageView = (ImageView) view.findViewById(R.id.appstart_welcome);

		// The screen size is only written to the log below and does not affect layout.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		int width = wm.getDefaultDisplay().getWidth();  
		int height = wm.getDefaultDisplay().getHeight(); 

		Log.v("getWidth", "width-->" + width);
		Log.v("getHeight", "height-->" + height);
		// Besides setting the image, this starts the fade whose end triggers navigation.
		setWelcomeImage();

	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents with this action are handled; the message and extras are read from the
			// keys declared below.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
			}
		}
	}

	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	private MessageReceiver mMessageReceiver;

	private static final String TAG = "AppStart";

	/**
	 * The filter uses system-high priority for this one action, and the receiver is kept in a
	 * field so onDestroy can unregister it.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	static final int SUCCESS = 1;

	@SuppressWarnings("deprecation")
	private void checkLoginState() {
		// Boolean.valueOf gives true only for the text "true", ignoring case, so a missing or
		// other stored value counts as still logged in.
		boolean isLogout = Boolean.valueOf(AppContext.getStringPreferencese(appContext,"samonloginstate",
				"islogout"));
		// The saved-credential login runs only when a network is up and the user has not logged
		// out; every other case goes straight to redirectTo.
		if (CheckNetworkState() == true && isLogout == false) {
			// This Handler is built on the UI thread inside the animation callback, so
			// handleMessage can start activities after the worker thread posts to it.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == SUCCESS) {
						Intent intent = new Intent(AppStart.this,
								MainActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(AppStart.this,
								SelectLogin.class);
						startActivity(intent);
					}
					// Finishing the splash means Back from the next screen does not return here.
					finish();
					super.handleMessage(msg);
				}
			};

			new Thread() {
				public void run() {
					// what starts at 0, so missing or malformed saved credentials end up on
					// SelectLogin.
					Message msg = new Message();
					String userLoginInfo = AppContext.getStringPreferencese(getBaseContext(), "samonlog", "user");
					// 保存的登录信息格式：用户名,卡号,密码
					if(userLoginInfo!=null && userLoginInfo.split(",").length>2) {
						String userName = userLoginInfo.split(",")[0];
						String card = userLoginInfo.split(",")[1];
						String pwd = userLoginInfo.split(",")[2];					
						
						// This is a network call, which is why the whole login runs on this worker
						// thread.
						User user = API.Login(appContext, userName, card, pwd);
						if (user != null) {
							Set<String> tags = new HashSet<String>();
							// User type 3 is tagged "yjs" and every other type "bks";
							// filterValidTags drops invalid tags before registering them for push.
							if(user.getUserType()== 3){
								tags.add("yjs");
							}else {
								tags.add("bks");
							}
							JPushInterface.setTags(appContext, JPushInterface.filterValidTags(tags), null);
						}
						if (user == null) {
							msg.what = 0;
						} else {
							// Success needs both a non-null user and an info text exactly equal to
							// this string.
							if (user.getInfo().equals("登录成功")) {
								msg.what = SUCCESS;
							} else {
								msg.what = 0;
							}
						}
					}
					handler.sendMessage(msg);
				};
			}.start();

		}  else {
			redirectTo();
		}
	}

	// 淡入效果
	private void showAnim() {
		// Opacity goes from 0.3 to 1.0 over 2000 ms.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		imageView.startAnimation(aa);
		// onAnimationEnd is the only caller of checkLoginState, so navigation always waits for the
		// fade to finish.
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// 判断是否已登陆

				checkLoginState();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}

	protected void onResume() {
		// Statistics and push lifecycle calls are paired with the ones in onPause.
		StatService.onResume(this);
		JPushInterface.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		StatService.onPause(this);
		JPushInterface.onPause(this);
		super.onPause();
	}

	// 设置欢迎页图片
	@SuppressWarnings("deprecation")
	public void setWelcomeImage() {
		// This path is the same file saveImage writes (getFilesDir() + "/welcome.png"), so a
		// downloaded image appears from the next launch on.
		String imagepath = getImagePath() + "/" + "welcome.png";// 图片地址和名字
		File file = new File(imagepath);
		// 判断本地图片是否存在，存在则使用，不存在则使用内置图片
		if (file.exists()) {// 如果有图片

			// 通过图片路径获取图片
			Bitmap bit = BitmapFactory.decodeFile(imagepath);
			//设置背景
			imageView.setImageBitmap(bit);
		} else if (CheckNetworkState() == false) {

			// Offline with no cached file: the bundled asset is shown and a connection-failure
			// toast appears.
			Bitmap bitmap = AppContext.getImageFromAssetsFile(
					getApplicationContext(), "welcome.png");
			//设置背景
			imageView.setImageBitmap(bitmap);
			
			Toast.makeText(appContext, "网络连接失败，请检查您的网络", Toast.LENGTH_SHORT).show();

		} else {
			// Online with no cached file: the asset is shown, and a download happens only if
			// navigation later goes through redirectTo.
			Bitmap bitmap = AppContext.getImageFromAssetsFile(
					getApplicationContext(), "welcome.png");
			//设置背景
			imageView.setImageBitmap(bitmap);

		}
		// 设置渐变动画
		showAnim();
	}

	public String getImagePath() {
		// Internal app storage, which needs no storage permission.
		File fileName = appContext.getFilesDir();
		Log.d("保存路径", fileName.getPath());
		return fileName.getPath();

	}

	// 保存图片（名字，从url加载图片,图片质量0-100）
	public static void saveImage(final Context context,
			final String fileName, String imageUrl, int quality)
			throws IOException {

		// The Handler binds to the caller's looper; getWelcome calls this from a main-thread
		// handler, so the file write runs there.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				Bitmap bitmap = (Bitmap) msg.obj;
				// If the download failed, obj is null and nothing is written, so any earlier image
				// stays in place.
				if (bitmap != null && fileName != null && context != null) {
					// fileName is appended without a separator, so it must start with "/", as
					// "/welcome.png" does.
					File f = new File(context.getFilesDir() + fileName);
					try {
						f.createNewFile();
						FileOutputStream fOut = new FileOutputStream(f);
						// Always written as PNG at quality 100.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						fOut.flush();
						fOut.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					super.handleMessage(msg);
				}
			};
		};

		// ---开线程下载
		new Thread() {

			public void run() {
				// what is set to 1 only on success, but the handler decides by checking obj for
				// null.
				Message msg = handler.obtainMessage();
				Bitmap bitmap = null;
				try {
					bitmap = UNet.getNetBitmap(imageUrl);
				} catch (AppException e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					msg.obj = bitmap;
					msg.what = 1;
				}
				handler.sendMessage(msg);

			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	// 获取欢迎页
	private void getWelcome() {

		// Called only from redirectTo, so the welcome image is refreshed only on the offline or
		// logged-out path.
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:

					// The same key is used to read and write the cached Welcome object.
					String file = "welcome";
					// 获取欢迎页的对象
					Welcome welcome = (Welcome) msg.obj;
					Serializable obj_welcome = appContext.readObject(file);
					// 本地欢迎页信息建立时间
					if (obj_welcome != null) {
						Welcome savedWelcome = (Welcome) obj_welcome;
						// 判断建立时间是否相同，相同不修改，不相同则修改
						if (!savedWelcome.getVersion_createtime().equals(
								welcome.getVersion_createtime())) {
							try {
								// 保存本地缓存信息
								appContext.saveObject(welcome, file);
								// 保存欢迎页图片
								saveImage(appContext, "/welcome.png",
										welcome.getVersion_jpg(), 100);
								Log.d("welcome_img", welcome.getVersion_jpg());
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					} else {
						// On the first run there is no cached object, so the metadata is saved and
						// the image downloaded unconditionally.
						appContext.saveObject(welcome, file);
						try {
							// 保存欢迎页图片
							saveImage(appContext, "/welcome.png",
									welcome.getVersion_jpg(), 100);

						} catch (IOException e) {
							e.printStackTrace();
						}

					}

					break;

				}

			}
		};
		new Thread() {
			public void run() {
				Welcome welcome = API
						.getWelcomeJpg(appContext);
				Message msg = handler.obtainMessage();
				if (welcome != null) {
					msg.what = 1;
					msg.obj = welcome;

				} else {
					// -1 matches no case, so a failed fetch leaves the cache untouched.
					msg.what = -1;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * 判断当前网络连接是手机或wifi
	 * 
	 * @return true 表示开启
	 */

	public boolean CheckNetworkState() {
		// Stays false if any step throws, so errors count as offline.
		boolean flag = false;

		ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// 3g
			NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// getNetworkInfo can return null on devices without that radio type; a null state
			// counts as not connected.
			NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
			// wifi
			NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
			// CONNECTING already counts as online, not only CONNECTED.
			if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
				flag = true;
			} else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				flag = true;
			}
		} catch (Exception e) {

		}
		return flag;

	}

	// 跳转到登录选择界面
	private void redirectTo() {
		// 获取欢迎页
		getWelcome();

		
		Intent intent = new Intent(this, SelectLogin.class);
		startActivity(intent);
		finish();
	}

}

/*
 * Shows the logged-in user's profile: a header picture loaded through Universal Image Loader, the
 * user's name, and a QR code built from the user's getXh() value with the launcher icon drawn over
 * its centre. onCreateView only inflates the layout. onActivityCreated then looks up the views,
 * fills them from the AppContext login user and attaches the listeners, so the views can be used
 * only after that step. Tapping the name opens UserInfoActivity, and tapping the logout area runs
 * exit(), whose confirm button clears the login state and returns to SelectLogin.
 */
package com.talnotra.bnu2015.frament;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnotra.app.AppContext;
import com.talnotra.bnu2015.R;
import com.talnotra.bnu2015.SelectLogin;
import com.talnotra.bnu2015.UserInfoActivity;
import com.talnotra.bnu2015.bean.User;
import com.talnotra.utils.UNet;

import java.util.Hashtable;

public class UserInfoFrament extends Fragment {
	private LinearLayout userinfo_out;// 注销按钮布局
	private ImageView imageView, usercode;
	private TextView username;
	private User user = null;
	/**
	 * Half the side of the square logo window in bitmap pixels: createCode scales the logo to 2 ×
	 * 70 = 140 pixels square and replaces the code's centre, within this half-width, with logo
	 * pixels.
	 */
	private static final int IMAGE_HALFWIDTH = 70;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frament_userinfo, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows default_img while loading, caches in memory and on disk, follows EXIF orientation
		// and decodes in full 32-bit colour.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		usercode = (ImageView) getView().findViewById(R.id.userinfo_code);
		username = (TextView) getView().findViewById(R.id.userinfo_name);
		imageView = (ImageView) getView().findViewById(R.id.userinfo_img_dr);
		userinfo_out = (LinearLayout) getView().findViewById(R.id.userinfo_out);// 注销按钮
		ImageLoader.getInstance().displayImage(
				"http://campus.example/upload/ggtp/5.jpg", imageView,
				options);
		// When getLoginUser() returns null, the name and QR code keep their layout defaults, but both
		// click listeners are still attached.
		user = getAppContext().getLoginUser();
		if (user != null) {
			username.setText(user.getName());

			// The launcher icon is the logo drawn over the centre of the QR code.
			Bitmap logo = BitmapFactory.decodeResource(super.getResources(),
					R.drawable.ic_launcher);
			Bitmap bt;
			try {
				// Prefixing an empty string turns getXh() into the text to encode, whatever its
				// type. A WriterException only prints its stack trace and leaves the QR view as it
				// was.
				bt = createCode("" + user.getXh(), logo, BarcodeFormat.QR_CODE);
				usercode.setImageBitmap(bt);
			} catch (WriterException e) {
				e.printStackTrace();
			}

		}
		username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(intent);
			}
		});
		userinfo_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}
	/**
	 * The cast throws ClassCastException unless the application object is an AppContext, and
	 * getActivity() is null once the fragment is detached, so call this only while attached.
	 */
	public AppContext getAppContext() {
		return (AppContext) getActivity().getApplicationContext();
	}
	// 弹出
	private void exit() {
		// Asks for confirmation first; the neutral button has no listener, so it only dismisses
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(android.R.drawable.btn_star)
				.setTitle("提示")
				.setMessage("你确定要注销登录么？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								final AppContext appContext = (AppContext) getActivity()
										.getApplicationContext();
								// The Handler is created on the thread running the click callback,
								// which is the UI thread, so handleMessage runs there even though
								// the worker thread below sends the message.
								final Handler handler = new Handler() {

									@Override
									public void handleMessage(Message msg) {
										// Clears the in-memory user, records the logout marker
										// through saveStringPreferencese and drops network
										// cookies. It then opens SelectLogin and finishes the host
										// activity, so Back does not return to this screen.
										appContext.setUser(null);
										AppContext
												.saveStringPreferencese(
														getActivity()
																.getApplicationContext(),
														"samonloginstate",
														"islogout", "true");
										appContext.setUser(null);
										UNet.cleanCookie(appContext);
										Intent intent = new Intent(
												getActivity(),
												SelectLogin.class);
										startActivity(intent);
										getActivity().finish();
									}
								};

								new Thread() {

									public void run() {
										Message msg = handler.obtainMessage();
										handler.sendMessage(msg);
									}
								}.start();
							}
						}).setNeutralButton("取消", null).show();
	}

	/**
	 * 生成二维码
	 * 
	 * @param str
	 *            生成二维码的内容
	 * @param format
	 *            二维码的格式
	 * @param mBitmap
	 *            中间的logo
	 * @return 带logo的二维码图片
	 * @throws WriterException
	 */
	public Bitmap createCode(String str, Bitmap mBitmap, BarcodeFormat format)
			throws WriterException {
		// 获取屏幕的宽度
		WindowManager wm = getActivity().getWindowManager();
		// The QR side is 7/10 of the screen width, computed with integer division: a
		// 1080-pixel-wide screen gives 1080 / 5 = 216, × 7 = 1512, / 2 = 756 pixels.
		int size = wm.getDefaultDisplay().getWidth() / 5 * 7 / 2;

		Matrix m = new Matrix();
		// These factors stretch the logo to exactly 140 × 140 whatever its own size; for example,
		// a 72-pixel icon is scaled by 140 / 72 ≈ 1.94 on each axis.
		float sx = (float) (IMAGE_HALFWIDTH * 2) / mBitmap.getWidth();
		float sy = (float) (IMAGE_HALFWIDTH * 2) / mBitmap.getHeight();
		m.setScale(sx, sy);// 设置缩放信息
		// 将logo图片按martix设置的信息缩放
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				mBitmap.getHeight(), m, false);

		MultiFormatWriter writer = new MultiFormatWriter();
		Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8"); // 设置字符编码
		// A zero margin lets the modules fill the whole requested size, with no quiet-zone border.
		hst.put(EncodeHintType.MARGIN, 0);
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		BitMatrix matrix = writer.encode(str, format, size, size, hst);

		int width = matrix.getWidth();
		int height = matrix.getHeight();

		// 二维矩阵转为一维像素数组
		int halfW = width / 2;
		int halfH = height / 2;
		// A new int array starts at 0, which in ARGB is fully transparent, so only dark modules
		// and logo pixels need to be written.
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {

				// The strict bounds make the window 139 pixels wide. With halfW = 378, x runs from
				// 309 to 447, so the logo column x - 378 + 70 runs from 1 to 139, inside the
				// 140-pixel logo.
				if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
						&& y > halfH - IMAGE_HALFWIDTH
						&& y < halfH + IMAGE_HALFWIDTH) {
					pixels[y * width + x] = mBitmap.getPixel(x - halfW
							+ IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
				} else {
					if (matrix.get(x, y)) {
						// Dark modules become opaque black; light modules stay transparent.
						pixels[y * width + x] = 0xff000000;
					}
				}

			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// 通过像素数组生成bitmap
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}

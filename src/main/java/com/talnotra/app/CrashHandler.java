/*
 * Takes over uncaught exceptions for the process, reports them to a server, and then kills the
 * process. init stores the context and the previous default handler, sets the server address, and
 * installs this object; crashes before init are not seen. On a crash, handleException starts a
 * thread that fills the shared mExInfo JSON with package details, a MAC address and the stack
 * trace, then POSTs it. Meanwhile the crashing thread sleeps three seconds and kills the process,
 * so the report has only that window. postExToServer resets mExInfo to null when it finishes.
 */
package com.talnotra.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 自定义的UncaughtException处理类 当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/** 是否开启日志输出 **/
	public static final boolean DEBUG = true;
	/** 系统默认的UncaughtException处理类 **/
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/** CrashHandler实例 **/
	private static CrashHandler INSTANCE;
	/** 程序的Context对象 **/
	private Context mContext;
	/** 使用Json格式来存储错误信息---方便服务器解析 **/
	private JSONObject mExInfo = null;
	/** 服务器地址 **/
	private String mReportServerAddr = "";

	/** 保证只有一个CrashHandler实例 **/
	CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 **/
	public static CrashHandler getInstance() {
		// Created lazily on the first call.
		if (INSTANCE == null)
			INSTANCE = new CrashHandler();
		return INSTANCE;
	}

	/**
	 * 初始化,注册Context对象, 获取系统默认的UncaughtException处理器, 设置该CrashHandler为程序的默认处理器
	 * 
	 * @param ctx
	 */
	public void init(Context ctx, String serverAddr) {
		mContext = ctx;
		// Saved before replacing it so uncaughtException can fall back to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		mReportServerAddr = serverAddr; // 服务器的地址,然后发送错误报告
		// From here on, an uncaught exception on any thread comes to uncaughtException.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null exception, so the previous handler runs
		// only in that case.
		if (!handleException(ex)) {
			// 如果自定义的没有处理则让系统默认的异常处理器来处理
			if (mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			}
		} else {
			// Sleep来让程序延迟一段时间,方便写入错误信息(写文件或者上传到服务器).
			try {
				// Three seconds is the whole time the background report has; anything not sent by
				// then is lost when the process is killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 退出程序
			android.os.Process.killProcess(android.os.Process.myPid());
			// Exit status 10, reached only if killProcess returns.
			System.exit(10);
		}
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作从这里进行
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		// 子线程方式：发送错误信息
		 new Thread() {
		 @Override
		 public void run() {
			 // 1. 提取错误信息
			 mExInfo = new JSONObject();
			 try {
				 Writer writer = new StringWriter();
				 PrintWriter printWriter = new PrintWriter(writer);
				 getApplicationInfo(); // 获得包信息
				 // 提取错误信息到mExInfo中
				 ex.printStackTrace(printWriter);
				 printWriter.close();
				 String errInfo = writer.toString();
				 mExInfo.put("mErrorMsg", errInfo);
	
				 // 2. 上传服务器
				 postExToServer();
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 }.start();

		// Returns as soon as the thread starts, before any report has been sent.
		return true;
	}

	/**
	 * 获取应用名称,MAC地址,包名和版本信息
	 */
	private void getApplicationInfo() {
		PackageManager pm = mContext.getPackageManager();
		try {
			// 获取包信息
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			String versionName = pi.versionName; // 名称
			int versionCode = pi.versionCode; // 代码
			ApplicationInfo appInfo = pi.applicationInfo; // app相关信息
			String pkgName = pi.packageName; // 包名

			// 获取app名称
			mExInfo.put("ApplicationName", appInfo.loadLabel(pm).toString());
			String mac = getMAC();
			// An empty string is stored when neither interface gives an address.
			mExInfo.put("MAC", (mac != null) ? mac : "");
			mExInfo.put("PackageName", pkgName);
			mExInfo.put("VersionName", versionName);
			mExInfo.put("VersionCode", versionCode);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
	}

	private String getMAC() {
		// 首先,读取eth0的mac
		StringBuilder note = new StringBuilder();
		String mac = null;

		// eth0 is tried before wlan0, and the result carries the interface name, e.g. "eth0|"
		// followed by the address.
		mac = getMacAddress("/sys/class/net/eth0/address");
		if (mac != null) {
			note.append("eth0|").append(mac);
		} else {
			mac = getMacAddress("/sys/class/net/wlan0/address");
			if (mac == null) {
				return null;
			}
			note.append("wlan0|").append(mac);
		}
		return note.toString();
	}

	private String getMacAddress(String filePath) {
		String macSerial = null;
		try {
			String str = loadFileAsString(filePath);
			if (str != null) {
				// 17 characters is the length of six colon-separated hex pairs; a shorter file
				// throws StringIndexOutOfBoundsException, which is caught and gives null.
				macSerial = str.toUpperCase().substring(0, 17);
			}
		} catch (IOException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			macSerial = null;
		}
		return macSerial;
	}

	private String loadFileAsString(String fileName) throws IOException {
		// Reads in 1024-character chunks until read returns -1.
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}

	/** 提交错误信息到服务器 **/
	private void postExToServer() {
		HttpURLConnection conn = null;
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		try {
			// A malformed or empty address throws here; the catch below handles it and nothing is
			// sent.
			URL url = new URL(mReportServerAddr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDefaultUseCaches(false);
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
			// The body is the JSON text, encoded with the platform default charset since none is
			// given.
			osw.write(mExInfo.toString());
			osw.flush();
			osw.close();

			// The response is read only so it can be logged.
			br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			Log.v("postExToServer Result:", "" + sb.toString());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Always cleared, whether or not the POST worked.
			mExInfo = null;
			if (conn != null) {
				conn.disconnect();
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

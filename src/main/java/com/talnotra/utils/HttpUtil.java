/*
 * Static helpers for blocking HTTP calls over HttpURLConnection, run on the caller's thread.
 * buildConnection applies the shared headers and connect timeout. getRequest URL-encodes a
 * parameter map into the query string and hands off to getRequestwithCookie, while postRequest
 * writes the map as a form body. Both read a 200 response into one string, unzipping it when the
 * server reports gzip. getRequestLength only asks for the Content-Length. No state is shared
 * between calls, so they are independent of each other.
 */
package com.talnotra.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpUtil {

	/**
	 * Milliseconds, applied as the connect timeout in buildConnection.
	 */
	public static final int TIMEOUT = 5000;
	public static final int MAX_RETRY_TIME = 3;
	public static final long TIME_WAIT_REQUEST_FAIL = 1000;

	/**
	 * Returned by postRequest only when an exception is thrown; a non-200 reply there still yields
	 * an empty string.
	 */
	public static final String FAIL_HTTP = "FAIL";
	
	/**
	 * Returns null if the URL is malformed or opening fails, because the exception is swallowed;
	 * callers then fail inside their own try blocks and return their error values.
	 */
	public static HttpURLConnection buildConnection(String url){
		HttpURLConnection conn = null;
		try {
			URL realUrl = new URL(url);
			conn = (HttpURLConnection) realUrl.openConnection();
			conn.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.143 Safari/537.36" );
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			// Advertising gzip is why both readers check Content-Encoding and wrap the stream in
			// GZIPInputStream.
			conn.setRequestProperty("Accept-Encoding", "gzip");
	        // Keep-alive is requested only when the API level is above ICE_CREAM_SANDWICH_MR1
	        // (15).
	        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
	        	conn.setRequestProperty("Connection", "keep-alive");
	        }
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			conn.setRequestProperty("Accept", "*/*");
			conn.setConnectTimeout(TIMEOUT);
		} catch (Exception e) {
			// do nothing
		}
		
		return conn;
	}

	/**
	 * 对参数列表进行urlencode操作。
	 */
	private static String encodeUrl(Map<String, String> params) {
		// Each pair is prefixed with '&' and the first '&' is stripped, e.g. {a=1, b=x y} gives
		// "a=1&b=x+y" (URLEncoder turns spaces into '+'); pair order follows the map's iteration
		// order, and a null or empty map gives "".
		String ret = "";
		try {
			if (params != null) {
				for (Map.Entry<String, String> ent : params.entrySet()) {
					ret += "&"
							+ URLEncoder.encode(ent.getKey(), "UTF-8")
							+ "="
							+ URLEncoder.encode(ent.getValue(), "UTF-8")
									;
				}
				if (ret.length() > 1) {
					ret = ret.substring(1);
				}
			}
		} catch (Exception e) {

		}

		return ret;
	}
	
	public static int getRequestLength(String url) {

		HttpURLConnection conn = null;
		// Stays -1 when opening fails, which is also what getContentLength reports when the server
		// sends no length.
		int length = -1;
		try {
			URL realUrl = new URL(url);
			conn = (HttpURLConnection) realUrl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);
			length = conn.getContentLength();
		} catch (Exception e) {
			Log.e("JDT","Error while getting length of file " + url, e);
		} finally {
			try {
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				Log.e("JDT","Error while disconnect HttpURLConnection" + url, e);
			}
		}

		return length;
	}
	
	private static String getRequestwithCookie(String url) {
		String result = "";
		BufferedReader bin = null;
		HttpURLConnection conn = null;
		try { 
			conn = buildConnection(url);
            conn.setRequestMethod("GET");
            conn.connect();  
            
            int status = conn.getResponseCode();
            // A non-200 status returns "" without reading the body, the same value as an exception
            // or an empty 200 body.
            if (HttpURLConnection.HTTP_OK == status) {
				String encodString = conn.getContentEncoding();
				if(encodString != null && encodString.contains("gzip")){
					bin = new BufferedReader(new InputStreamReader(new  GZIPInputStream(conn.getInputStream()),"UTF-8"));
				}else{
					bin = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
				}
				
				String line = null;
				// readLine drops line terminators, so a multi-line body is joined with no
				// separator.
				while ((line = bin.readLine()) != null) {
					result += line;
				}
			}
		} catch (Exception e) {
			Log.e("JDT","Error while get request " + url, e);
			result = "";
		} finally {
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
					Log.e("JDT","Error while closing inputstream", e);
				}
			}

			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					Log.e("JDT","Error while disconnect HttpURLConnection", e);
				}
			}
		}
		
		return result;
	}
	
	public static String getRequest(String url, Map<String, String> params) {
		if (url == null) {
			return "";
		} else {
			if (params == null) {
				params = new HashMap<String, String>();
			}
			String rawParams = encodeUrl(params);
			
			if (!TextUtils.isEmpty(rawParams)) {
				if (url.contains("?")) {
					url += "&" + rawParams;
				} else {
					url += "?" + rawParams;
				}
			}      
			
		    return getRequestwithCookie(url); 
		}
	}
	
	public static String postRequest(String url, Map<String, String> rawParams){

		String result = "";
		BufferedReader bin = null;
		HttpURLConnection conn = null;
		byte[] params = null;
		try {
			// 创建连接
			conn = buildConnection(url);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			
			// 组拼参数列表
			if (rawParams != null && !rawParams.isEmpty() ){
				try {
					StringBuilder buffer = new StringBuilder();
					for (Map.Entry<String, String> entry : rawParams.entrySet()) {
						// Only the value is URL-encoded; the key is appended as given, and the
						// trailing '&' is removed below.
						buffer.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"))
						.append('&');
					}
					if (buffer.length() > 1) {
						buffer.deleteCharAt(buffer.length() - 1);
					}
					// Values are ASCII after URLEncoder, so the default charset used by getBytes
					// matters only for the keys.
					params = buffer.toString().getBytes();
				}catch (Exception e){
					throw e;
				}
				
				// 建立连接
				conn.connect();
				
				// 发送参数
				if (params != null) {
					OutputStream out = null;
					OutputStream os = null;
					try {
						out = conn.getOutputStream();
						os = new DataOutputStream(new BufferedOutputStream(conn
								.getOutputStream()));
						os.write(params);
						os.flush();
					} catch (Exception e) {
						// A failed write is only logged; the code still goes on to read the
						// response status.
						Log.e("JDT","error happen when post data", e);
					} finally {
						if (os != null) {
							os.close();
						}
						if (out != null) {
							out.close();
						}
					}
				}
			} else {
				// With no parameters the POST goes out without any body being written.
				conn.connect();
			}
			
            int status = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == status) {
				String encodString = conn.getContentEncoding();
				if(encodString != null && encodString.contains("gzip")){
					bin = new BufferedReader(new InputStreamReader(new  GZIPInputStream(conn.getInputStream()),"UTF-8"));
				}else{
					bin = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
				}
				
				String line = null;
				while ((line = bin.readLine()) != null) {
					result += line;
				}
			}

		} catch (Exception e) {
			Log.e("JDT","Error while post request " + url, e);
			// Any exception, whether in connecting, writing or reading, gives FAIL_HTTP rather
			// than "".
			result = FAIL_HTTP;
		} finally {
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
					Log.e("JDT","Error while closing inputstream", e);
				}
			}

			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					Log.e("JDT", "Error while disconnect HttpURLConnection", e);
				}
			}
		}
		
		return result;
	}

}

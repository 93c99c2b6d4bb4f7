/*
 * An HTTP client on HttpURLConnection offering GET with query parameters, URL-encoded POST,
 * multipart POST with files, and a bitmap download. The three request methods all go through
 * request, which sends the saved cookie and rejects any status other than 200 with an
 * AppException. On success it merges the Set-Cookie headers into a single string in the "unet"
 * preferences file and reads the body as UTF-8. The stored cookie is the only state shared between
 * calls, and cleanCookie empties it. Every I/O failure is wrapped in AppException.
 */
package com.talnotra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talnotra.app.AppContext;
import com.talnotra.app.AppException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：GET、POST（表单与带文件的 multipart），并保存、发送服务端的会话 cookie
 */
public class UNet {
	private static final String COOKIE_FILE = "unet";
	private static final String COOKIE_KEY = "cookie";
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	public static String httpGet(AppContext appContext, String url, Map<String, Object> params)
			throws AppException {
		String query = encodeParams(params);
		if (query.length() > 0) {
			// Appends to an existing query with "&": "a.php?x=1" plus {y: 2} becomes
			// "a.php?x=1&y=2".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		// A null body makes request send a GET.
		return request(appContext, url, null, null);
	}

	public static String httpPost(AppContext appContext, String url, Map<String, Object> params)
			throws AppException {
		// Even with no params, the body is an empty byte array rather than null, so this call
		// still goes out as a POST.
		return request(appContext, url, encodeParams(params).getBytes(StandardCharsets.UTF_8),
				"application/x-www-form-urlencoded; charset=UTF-8");
	}

	/** multipart/form-data：参数与文件一起提交 */
	public static String httpPost(AppContext appContext, String url, Map<String, Object> params,
			Map<String, File> files) throws AppException {
		// Each part starts with "--" plus the boundary, and the body ends with the boundary
		// followed by "--", as multipart/form-data requires.
		String boundary = "----UNetBoundary" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					// Values are sent as their string form, UTF-8 encoded; a null value is sent as
					// the text null.
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n")
							.getBytes(StandardCharsets.UTF_8));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"; filename=\"" + entry.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes(StandardCharsets.UTF_8));
					// Each file is read whole into memory before the connection is opened.
					body.write(Files.readAllBytes(entry.getValue().toPath()));
					body.write("\r\n".getBytes(StandardCharsets.UTF_8));
				}
			}
			body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// A file that cannot be read fails the call before any network traffic.
			throw new AppException(e);
		}
		return request(appContext, url, body.toByteArray(),
				"multipart/form-data; boundary=" + boundary);
	}

	/** 下载图片，不是图片时为 null */
	public static Bitmap getNetBitmap(String url) throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream is = conn.getInputStream();
			// decodeStream gives null for a body that is not an image, and that null is returned
			// as is.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			throw new AppException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 注销时清除会话 cookie */
	public static void cleanCookie(AppContext appContext) {
		// An empty string makes request skip the Cookie header, because UString.isEmpty is true
		// for it.
		AppContext.saveStringPreferencese(appContext, COOKIE_FILE, COOKIE_KEY, "");
	}

	private static String encodeParams(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are percent-encoded as UTF-8, and a null value becomes "null";
				// the map's iteration order decides the parameter order.
				sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
			}
		}
		return sb.toString();
	}

	private static String request(AppContext appContext, String url, byte[] body,
			String contentType) throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			String cookie = AppContext.getStringPreferencese(appContext, COOKIE_FILE, COOKIE_KEY);
			// A blank or missing saved cookie means no Cookie header is sent.
			if (!UString.isEmpty(cookie)) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// Setting a body switches the method to POST; without one, HttpURLConnection sends a
			// GET.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Only 200 counts as success; any other code, such as 404, throws an AppException
			// whose message holds the status and the URL.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new AppException("HTTP " + status + ": " + url);
			}
			// Cookies are saved only after a 200 response.
			saveCookie(appContext, cookie, conn.getHeaderFields().get("Set-Cookie"));
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4 KB chunks until the end of the stream.
			for (int len; (len = is.read(buffer)) != -1;) {
				result.write(buffer, 0, len);
			}
			is.close();
			return result.toString("UTF-8");
		} catch (IOException e) {
			throw new AppException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 把 Set-Cookie 的 name=value 合并进已保存的 cookie */
	private static void saveCookie(AppContext appContext, String saved, List<String> setCookies) {
		if (setCookies == null) {
			return;
		}
		// The saved string splits back into name=value pairs; an empty saved string gives one
		// empty entry, which has no "=" and is dropped below.
		List<String> headers = new ArrayList<String>(Arrays.asList(saved.split("; ")));
		headers.addAll(setCookies);
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		for (String header : headers) {
			// Attributes after the first ";", such as Path or Expires, are dropped, leaving only
			// name=value.
			String pair = header.split(";")[0].trim();
			if (pair.contains("=")) {
				// Keyed by name in a LinkedHashMap, so a new value for an existing name replaces
				// it in its original position. Example: a saved "a=1; b=2" plus Set-Cookie "a=3;
				// Path=/" is stored as "a=3; b=2".
				cookies.put(pair.substring(0, pair.indexOf('=')), pair);
			}
		}
		AppContext.saveStringPreferencese(appContext, COOKIE_FILE, COOKIE_KEY,
				String.join("; ", cookies.values()));
	}
}

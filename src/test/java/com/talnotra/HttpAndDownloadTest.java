/*
 * Runs HttpUtil and UDownLoad against a JDK HttpServer on a free localhost port, created before
 * each test and stopped after it. Four contexts give the cases: a gzip-encoded echo of the query,
 * an echo of a form body, a fixed file, and a 500 with no body. The download tests run UDownLoad
 * on a built activity and use AppRun.waitFor to pump the main looper until the callbacks or the
 * toast arrive.
 */
package com.talnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.talnotra.utils.HttpUtil;
import com.talnotra.utils.UDownLoad;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** HttpUtil and UDownLoad against a small server of the test's own on localhost. */
@RunWith(RobolectricTestRunner.class)
public class HttpAndDownloadTest {
	/**
	 * Seven characters of three UTF-8 bytes each, repeated 300 times, make 6300 bytes, which are
	 * compared byte for byte after the download.
	 */
	private static final byte[] FILE = "下载的文件内容".repeat(300).getBytes(StandardCharsets.UTF_8);
	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		// Port 0 lets the OS choose a free port; base is then built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/gzip", ex -> {
			// getRawQuery keeps the percent escapes, and URLDecoder turns them and + into text.
			// The echo therefore shows whether HttpUtil added the map's parameters after the
			// existing query with &.
			byte[] echo = URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
			// Length 0 selects chunked transfer, because the compressed size is not known in
			// advance.
			ex.sendResponseHeaders(200, 0);
			GZIPOutputStream out = new GZIPOutputStream(ex.getResponseBody());
			out.write(echo);
			out.close();
		});
		server.createContext("/echo", ex -> {
			// as an ordinary server, reads the parameters of a form body only
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			// A request without the form content type gets an empty body back, so the echo also
			// checks the header that HttpUtil sends.
			byte[] body = type != null && type.startsWith("application/x-www-form-urlencoded") ? ex.getRequestBody().readAllBytes() : new byte[0];
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.createContext("/file", ex -> {
			ex.sendResponseHeaders(200, FILE.length);
			OutputStream out = ex.getResponseBody();
			out.write(FILE);
			out.close();
		});
		server.createContext("/broken", ex -> {
			// A length of -1 means the 500 response has no body.
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void httpUtilGetGzipPostAndFailures() {
		// getRequest must append n=1 to a URL that already has a query and must inflate the gzip
		// response.
		assertEquals("q=中 文&n=1", HttpUtil.getRequest(base + "/gzip?q=" + "%E4%B8%AD+%E6%96%87", Collections.singletonMap("n", "1")));
		// postRequest must send the form content type and percent-encode the value as UTF-8;
		// without the header the echo would be empty.
		assertEquals("a=%E4%B8%80", HttpUtil.postRequest(base + "/echo", Collections.singletonMap("a", "一")));
		// A 500 status and a null URL both give the empty string rather than an exception.
		assertEquals("", HttpUtil.getRequest(base + "/broken", null));
		assertEquals("", HttpUtil.getRequest(null, null));
		// With the server stopped, the connection fails and postRequest returns HttpUtil.FAIL_HTTP
		// rather than the empty string.
		server.stop(0);
		assertEquals(HttpUtil.FAIL_HTTP, HttpUtil.postRequest(base + "/echo", null));
	}

	@Test
	public void downloadReportsProgressShowsDialogAndOpensFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> progress = new ArrayList<Integer>();
		// A one-element array lets the anonymous listener write the path out through an
		// effectively final local.
		String[] done = new String[1];
		new UDownLoad().downloadFile(activity, base + "/file", "Down", "plan.txt", true, true,
				new UDownLoad.OnDownClickListener() {
					public void ondownLoadProgress(int p) {
						progress.add(p);
					}

					public void onDownComplete(String path) {
						done[0] = path;
					}
				});
		// waitFor pumps the main looper between checks, so the callback completes even when it is
		// posted there.
		AppRun.waitFor(() -> done[0] != null);
		File saved = new File(Environment.getExternalStorageDirectory(), "Down/plan.txt");
		assertEquals(saved.getPath(), done[0]);
		assertTrue(java.util.Arrays.equals(FILE, Files.readAllBytes(saved.toPath())));
		// Only the last progress value is checked, and it must be 100.
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// With both flags true the test expects a ProgressDialog, and when the download ends a
		// VIEW intent whose type comes from the .txt name.
		Intent open = AppRun.peekStarted();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/plain", open.getType());
	}

	@Test
	public void downloadErrorShowsToast() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The flags are false and there is no listener, yet the 500 response must still produce
		// the error toast.
		new UDownLoad().downloadFile(activity, base + "/broken", "Down", "x.bin", false, false, null);
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("下载出错", ShadowToast.getTextOfLatestToast());
	}
}

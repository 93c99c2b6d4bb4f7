/*
 * Robolectric tests that call API and UNet the way the screens do, with AppRun starting and
 * stopping the server they talk to. They cover the mailbox round trip, subscription lists and
 * their offline caches, the image URL builders, update and app-info lookups, the crash report
 * upload, and UNet's error and cookie handling. Tests that stop the server restart it in a finally
 * block, so later tests find it running.
 */
package com.talnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talnotra.app.AppContext;
import com.talnotra.app.AppException;
import com.talnotra.app.CrashHandler;
import com.talnotra.bnu2015.api.API;
import com.talnotra.bnu2015.bean.Email;
import com.talnotra.bnu2015.bean.Message;
import com.talnotra.bnu2015.bean.Subscribe;
import com.talnotra.utils.UNet;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The API calls as a caller makes them, against the school server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest extends ServerTest {
	@Test
	public void mailListsContentsDeleteAndSend() throws Exception {
		assertEquals(2, API.getInBoxEmails(app(), 1, 10).size());
		Email mail = API.getInBoxContent(app(), 1);
		assertEquals("欢迎入学", mail.getTitle());
		assertEquals("入学须知.pdf", mail.getFiles().get(0).getName());
		assertTrue(mail.getFiles().get(0).getUrl().endsWith("act=downloadfile&fileid=501"));
		assertEquals("张三", mail.getUsers().get(0).getName());

		// A second delete of the same mail reports false, and the inbox then shrinks from 2 mails
		// to 1.
		assertTrue(API.deleteInBoxEmail(app(), 1));
		assertFalse(API.deleteInBoxEmail(app(), 1));
		assertEquals(1, API.getInBoxEmails(app(), 1, 10).size());

		File file = File.createTempFile("plan", ".txt");
		Files.write(file.toPath(), "日程".getBytes("UTF-8"));
		// Sends to recipient id 2 with one attachment; get(0) expects the mail just sent at the
		// head of the outbox, and its content shows the recipient's name and the file name.
		assertTrue(API.createNewEmail(app(), "新邮件", "正文", Arrays.asList(2), Arrays.asList(file)));
		Email sent = API.getOutBoxEmails(app(), 1, 10).get(0);
		assertEquals("新邮件", sent.getTitle());
		Email content = API.getOutBoxContent(app(), sent.getId());
		assertEquals("正文", content.getText());
		assertEquals("李四", content.getUsers().get(0).getName());
		assertEquals(file.getName(), content.getFiles().get(0).getName());
	}

	@Test
	public void subscriptionsAndMessagesWithOfflineCaches() throws Exception {
		assertEquals(4, API.getSubscribesList(app(), 1, 1, 10).size());
		List<Subscribe> pub = API.getPublicSubscribesList(app());
		assertEquals(2, pub.size());
		assertEquals("通知公告 第12条", pub.get(0).getLastmesg().getSubscribe_info_title());
		List<Message> page2 = API.getAllSubscribeMessage(app(), 2, 10);
		assertEquals(1011, page2.get(0).getSubscribe_info_id());
		assertEquals(2, API.getTodatMessage(app(), "2026-09-01").size());
		assertEquals(3, API.getSubscribeMessageInType(app(), 1, 10, 2).size());
		assertEquals(1013, API.getSubscribeMessage(app(), 135, 1, 10).get(0).getSubscribe_info_id());

		// With the server down, pages fetched earlier come back from the offline cache, while a
		// page never fetched comes back as an empty list rather than throwing.
		AppRun.stopServer();
		try {
			assertEquals(2, API.getPublicSubscribesList(app()).size());
			assertEquals(1011, API.getAllSubscribeMessage(app(), 2, 10).get(0).getSubscribe_info_id());
			assertEquals(0, API.getAllSubscribeMessage(app(), 3, 10).size());
		} finally {
			AppRun.startServer();
		}
	}

	@Test
	public void imageUrlBuilders() {
		// getInterceptionImage returns the source unchanged here, while getIGreyImage builds a
		// timthumb URL from the size, quality and flag arguments; an empty source gives an empty
		// string.
		assertEquals("a.jpg", API.getInterceptionImage("a.jpg", 10, 20, 80, 1, 1, 1));
		assertEquals("http://app.school.example//timthumb.php?src=a.jpg&h=20&w=10&q=80&f=1&zc=1&s=1&cc=fff",
				API.getIGreyImage("a.jpg", 10, 20, 80, 1, 1, 1));
		assertEquals("", API.getIGreyImage("", 10, 20, 80, 1, 1, 1));
	}

	@Test
	public void updateCheckAndAppInfo() {
		// CheckUpDate is true for client version 1 and false for version 2, and getAppInfo returns
		// null for an unknown id.
		assertTrue(API.CheckUpDate(app(), 1, 1, 1));
		assertFalse(API.CheckUpDate(app(), 2, 1, 1));
		assertEquals("com.school.card", API.getAppInfo(app(), 1003).getApp_and_path());
		assertNull(API.getAppInfo(app(), 9999));
	}

	@Test
	public void crashReportReachesServer() throws Exception {
		// The application's onCreate must already have made CrashHandler the default handler.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashHandler);
		// uncaughtException ends the process once the handler has taken the crash; the test asks the handler alone
		assertTrue(ReflectionHelpers.<Boolean>callInstanceMethod(handler, "handleException",
				ReflectionHelpers.ClassParameter.from(Throwable.class, new IllegalStateException("boom"))));
		// The report reaches the server after handleException returns, so the test polls until one
		// has arrived.
		AppRun.waitFor(() -> !AppRun.server.crashReports.isEmpty());
		String report = AppRun.server.crashReports.get(0);
		assertTrue(report.contains("IllegalStateException: boom"));
		// The report carries the exception text and the package name as a JSON field.
		assertTrue(report.contains("\"PackageName\":\"com.talnotra.bnu2015\""));
	}

	@Test
	public void unetFailuresRaiseAppException() {
		try {
			// An unknown act makes the server answer 404, which request turns into an AppException
			// with the status in its message.
			UNet.httpPost(app(), "http://app.school.example//index_api.php?act=nosuchact", Collections.emptyMap());
			throw new AssertionError("no exception");
		} catch (AppException expected) {
			assertTrue(expected.getMessage().contains("404"));
		}
		AppRun.stopServer();
		try {
			// With the server stopped, the connection fails and the AppException wraps the
			// IOException as its cause.
			UNet.httpGet(app(), "http://app.school.example//index_api.php", null);
			throw new AssertionError("no exception");
		} catch (AppException expected) {
			assertTrue(expected.getMessage(), expected.getCause() instanceof java.io.IOException);
		} finally {
			try {
				AppRun.startServer();
			} catch (Exception e) {
				// A restart failure is rethrown unchecked because this test method declares no
				// checked exceptions.
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void unetKeepsSessionCookie() throws Exception {
		// Null params still send a POST with an empty form body.
		UNet.httpPost(app(), "http://app.school.example//index_api.php?act=welcome", null);
		String cookie = AppContext.getStringPreferencese(app(), "unet", "cookie");
		assertTrue(cookie.startsWith("PHPSESSID="));
		UNet.httpPost(app(), "http://app.school.example//index_api.php?act=welcome", null);
		// The stored cookie is unchanged after a second request, because the saved cookie is sent
		// back and a repeated PHPSESSID replaces itself instead of being appended.
		assertEquals(cookie, AppContext.getStringPreferencese(app(), "unet", "cookie"));
	}
}

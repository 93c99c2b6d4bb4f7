/*
 * Unit checks, run under Robolectric, on the parsing helpers and small rules. They cover
 * Login.isEmpty, Message's HTML stripping and image prefixing, Power's tree parse and its lookups,
 * and the JSON parsing of Channel and Email. They also cover the URL rules of the Welcome,
 * MessageFile, Comment and AppInfo beans. Each test builds its input inline and asserts the
 * result, including what bad JSON gives.
 */
package com.talnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talnotra.bnu2015.Login;
import com.talnotra.bnu2015.bean.AppInfo;
import com.talnotra.bnu2015.bean.Bean;
import com.talnotra.bnu2015.bean.Channel;
import com.talnotra.bnu2015.bean.Comment;
import com.talnotra.bnu2015.bean.Email;
import com.talnotra.bnu2015.bean.Message;
import com.talnotra.bnu2015.bean.MessageFile;
import com.talnotra.bnu2015.bean.Power;
import com.talnotra.bnu2015.bean.Welcome;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parsing and the small rules the screens and calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void loginIsEmptyCountsOnlySpaceTabCrLf() {
		// Null and strings made only of space, tab, CR and LF count as empty. The ideographic
		// space U+3000 does not, and neither does text with spaces around it.
		assertTrue(Login.isEmpty(null));
		assertTrue(Login.isEmpty(" \t\r\n"));
		assertFalse(Login.isEmpty("\u3000"));
		assertFalse(Login.isEmpty(" a "));
	}

	@Test
	public void messageContentAndImage() {
		// Tags, spaces, the newline and the entities nbsp, mdash and ldquo are all dropped,
		// leaving only ABCD.
		Message m = Bean.Json2bean("{\"msg_content\":\"<p>A B&nbsp;C</p>\\n<b>&mdash;&ldquo;D</b>\"}", Message.class);
		assertEquals("ABCD", m.getSubscribe_info_content());
		// No image gives the empty string, and a relative path gets the portal host in front.
		assertEquals("", m.getSubscribe_info_image());
		m.setSubscribe_info_image("upload/x.jpg");
		assertEquals("http://portal.example/upload/x.jpg", m.getSubscribe_info_image());
	}

	@Test
	public void powerParseAndChecks() {
		// Only news has an _id, and it is the only entry kept. Its _mobile child list becomes an
		// app entry whose act joins the parent and child keys with a slash, giving news/list with
		// id 11.
		ArrayList<Power> powers = Power.parse("{\"news\":{\"_name\":\"新闻\",\"_id\":1,\"_mobile\":{\"list\":{\"_name\":\"列表\",\"_id\":11}}},"
				+ "\"bad\":{\"_name\":\"坏\"}}");
		assertEquals(1, powers.size());
		assertEquals("news/list", powers.get(0).getApp().get(0).getAct());
		assertTrue(Power.CheckPowers(powers, 11));
		assertFalse(Power.CheckPowers(powers, 12));
		assertTrue(Power.CheckPowers(powers, "news/list"));
		// The path lookup is case-sensitive: News/list does not match.
		assertFalse(Power.CheckPowers(powers, "News/list"));
		Power wanted = powers.get(0).getApp().get(0);
		// Looking up by a child Power returns the very parent entry that holds it.
		assertSame(powers.get(0), Power.CheckPowers(powers, wanted));
		// Input that is not JSON gives an empty list rather than an exception.
		assertEquals(0, Power.parse("not json").size());
	}

	@Test
	public void channelParseStopsAtBadElement() {
		// The second element has a non-numeric channel_id. Parsing stops there, so the valid third
		// element is lost too, and an unclosed brace gives an empty list.
		ArrayList<Channel> channels = Channel.parse("[{\"channel_id\":1,\"channel_name\":\"a\"},{\"channel_id\":\"x\"},{\"channel_id\":3}]");
		assertEquals(1, channels.size());
		assertEquals("a", channels.get(0).getChannel_name());
		assertEquals(0, Channel.parse("{").size());
	}

	@Test
	public void emailParseWithAndWithoutFiles() {
		Email with = Email.parse("{\"mail_id\":5,\"mail_title\":\"t\",\"file\":[{\"file_name\":\"a.doc\",\"file_id\":7}],"
				+ "\"form\":[{\"id\":2,\"name\":\"李四\"}]}");
		assertEquals(5, with.getId());
		assertEquals("a.doc", with.getFiles().get(0).getName());
		assertEquals("李四", with.getUsers().get(0).getName());
		// Without a file array the form users are not read either, so both lists come back empty.
		Email without = Email.parse("{\"mail_id\":6,\"form\":[{\"id\":2}]}");
		assertEquals(6, without.getId());
		assertEquals(0, without.getFiles().size());
		assertEquals(0, without.getUsers().size());
	}

	@Test
	public void urlRulesOfWelcomeFileAndComment() {
		Welcome welcome = Bean.Json2bean("{\"cartoon_id\":20261}", Welcome.class);
		// With no URL set, the welcome URL is built from cartoon_id; once a URL is set, it is
		// returned as it is.
		assertEquals("http://app.school.example/upload/kjdh/2/20261.jpg", welcome.getVersion_jpg());
		welcome.setVersion_jpg("http://images.example/w.png");
		assertEquals("http://images.example/w.png", welcome.getVersion_jpg());

		MessageFile file = Bean.Json2bean("{\"file_id\":42}", MessageFile.class);
		// The getter ignores the set value and builds the URL from file_id 42.
		file.setUrl("ignored");
		assertEquals("http://app.school.example//index_api.php?act=downloadfile&fileid=42", file.getUrl());

		Comment comment = Bean.Json2bean("{\"comment_user\":123456,\"comment_userimg\":\"u.jpg\"}", Comment.class);
		// Index 0 gives the empty string, and index 1 builds the avatar path from comment_user.
		assertEquals("", comment.getImage(0));
		assertEquals("http://portal.example/upload/3q/12/123456.jpg", comment.getImage(1));
		assertEquals("http://portal.example/u.jpg", comment.getComment_userimg());

		AppInfo app = AppInfo.Json2bean("{\"app_title\":\"卡\",\"app_and_path\":\"com.school.card\",\"code\":1}", AppInfo.class);
		assertEquals("com.school.card", app.getApp_and_path());
		assertEquals(1, app.getCode());
		// The JSON literal null parses to a null object.
		assertNull(AppInfo.Json2bean("null", AppInfo.class));
	}
}

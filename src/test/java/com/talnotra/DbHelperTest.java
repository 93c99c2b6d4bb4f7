/*
 * Checks DbHelper's message tables on the Robolectric application context. save2Db is treated as
 * an upsert keyed by message id that keeps local collect and praise state. The tests also cover
 * channel queries in newest-first order, delete, and Insert into the cache table with
 * Cursor2Message reading rows back. Messages are built from JSON through Bean.Json2bean, the same
 * parsing the feeds use, and each test opens its own DbHelper.
 */
package com.talnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.talnotra.DB.DBInfo;
import com.talnotra.DB.DbHelper;
import com.talnotra.bnu2015.bean.Bean;
import com.talnotra.bnu2015.bean.Message;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local message store. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
	/**
	 * Builds the JSON by concatenation, so title and time must not contain quotes; id, channel and
	 * praise go in as bare numbers.
	 */
	private static Message message(int id, int channel, String title, String time, int praise) {
		return Bean.Json2bean("{\"msg_id\":" + id + ",\"channel_id\":" + channel + ",\"msg_title\":\"" + title
				+ "\",\"msg_createtime\":\"" + time + "\",\"msg_praise\":" + praise + "}", Message.class);
	}

	private static String column(Cursor c, String name) {
		return c.getString(c.getColumnIndex(name));
	}

	@Test
	public void save2DbKeepsPraiseAndCollectState() {
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		// A first save of a new message is expected to leave it not collected (collect 0) and
		// marked read (subscribe_msg_read 1).
		DbHelper.save2Db(message(7, 134, "旧标题", "2026-08-01", 3), RuntimeEnvironment.getApplication());
		Cursor c = db.select("7");
		assertTrue(c.moveToFirst());
		assertEquals("0", column(c, DbHelper.FIELD_COLLECT_TYPE));
		assertEquals("1", column(c, "subscribe_msg_read"));
		c.close();

		ContentValues state = new ContentValues();
		state.put(DbHelper.FIELD_COLLECT_TYPE, 1);
		state.put(DbHelper.FIELD_PRAISE_TYPE, 1);
		state.put(DbHelper.FIELD_PRAISE_NUM, 9);
		// Local state set after the first save is collected, praised and a praise count of 9. The
		// second save then brings praise 4 and a new title.
		db.update(7, state);
		DbHelper.save2Db(message(7, 134, "新标题", "2026-08-02", 4), RuntimeEnvironment.getApplication());
		c = db.select("7");
		assertTrue(c.moveToFirst());
		// The resave must replace the title but keep the three local fields, so praise stays 9
		// rather than the incoming 4.
		assertEquals("1", column(c, DbHelper.FIELD_COLLECT_TYPE));
		assertEquals("1", column(c, DbHelper.FIELD_PRAISE_TYPE));
		assertEquals("9", column(c, DbHelper.FIELD_PRAISE_NUM));
		assertEquals("新标题", column(c, DbHelper.FIELD_MESSAGE_NAME));
		c.close();
	}

	@Test
	public void selectByChannelNewestFirstAndDelete() {
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		DbHelper.save2Db(message(1, 135, "a", "2026-08-01", 0), RuntimeEnvironment.getApplication());
		DbHelper.save2Db(message(2, 135, "b", "2026-08-03", 0), RuntimeEnvironment.getApplication());
		DbHelper.save2Db(message(3, 136, "c", "2026-08-02", 0), RuntimeEnvironment.getApplication());
		// Messages 1 and 2 are in channel 135 and message 3 is in 136. Two rows come back, and b,
		// which has the later create time, comes first, so the order is by create time descending.
		Cursor c = db.selectByChannelId("135");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("b", column(c, DbHelper.FIELD_MESSAGE_NAME));
		c.close();
		db.delete(2);
		// After delete(2) the id lookup gives an empty cursor, so moveToFirst is false.
		assertFalse(db.select("2").moveToFirst());
	}

	/** A row of the cache table, its fields named as the columns. */
	public static class CachedMessage {
		int user_id = 1;
		int msg_id;
		String channel_name = "通知公告";
		int channel_id = 134;
		String msg_title;
		/**
		 * A relative image path, which Cursor2Message is expected to return with the portal host
		 * in front.
		 */
		String msg_image = "upload/a.jpg";
		String msg_url = "http://app.school.example/msg/1";
		int msg_like = 5;
		int msg_view = 12;

		CachedMessage(int msgId, String title) {
			msg_id = msgId;
			msg_title = title;
		}
	}

	@Test
	public void insertIntoCacheAndReadBack() {
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		// Insert is expected to return the new row id, 1 and then 2, and -1 for the row whose
		// title is null.
		assertEquals(1, db.Insert(DBInfo.CACH_MESSAGETABLE, new CachedMessage(1001, "第一条")));
		assertEquals(2, db.Insert(DBInfo.CACH_MESSAGETABLE, new CachedMessage(1002, "第二条")));
		assertEquals(-1, db.Insert(DBInfo.CACH_MESSAGETABLE, new CachedMessage(1003, null)));
		// selectFromCach looks up by message id. Cursor2Message maps the cache columns onto
		// Message, so msg_id 1002 becomes the info id and msg_view 12 becomes the view count.
		List<Message> cached = db.Cursor2Message(db.selectFromCach("1002"));
		assertEquals(1, cached.size());
		Message m = cached.get(0);
		assertEquals(1002, m.getSubscribe_info_id());
		assertEquals("第二条", m.getSubscribe_info_title());
		assertEquals("http://portal.example/upload/a.jpg", m.getSubscribe_info_image());
		assertEquals(12, m.getSubscribe_info_view());
	}
}

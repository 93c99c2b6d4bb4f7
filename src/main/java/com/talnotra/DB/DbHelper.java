/*
 * Keeps a local SQLite store of subscription messages in two tables. One is sais_subscribe_msg,
 * keyed by message id and holding praise, collect and time state; the other is a cache table whose
 * columns come from DBInfo. save2Db merges an incoming Message with the stored row so that locally
 * kept praise and collect state survives a refresh, then updates or inserts. Cached rows are read
 * with selectFromCach and turned into Message objects by Cursor2Message. Insert writes any bean
 * through a reflection map and reports its row id via getInsertId.
 */
package com.talnotra.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talnotra.bnu2015.bean.Bean;
import com.talnotra.bnu2015.bean.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Opens talnotra.db. onCreate creates sais_subscribe_msg and the cache table that the cache-table
 * reads name through DBInfo.
 */
public class DbHelper extends SQLiteOpenHelper {

	//common fields ============================
	private static final String DATABASE_NAME = "talnotra.db";// 数据名
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
	 */
	private static final int DATABASE_VERSION = 1; // 版本
	/**
	 * Null until getDatabase is first called, then returned by every later getDatabase call.
	 */
	private SQLiteDatabase database; // 一个mDb 对象

	//messages表============================================
	//message_id表名
	private static final String TABLE_NAME = "sais_subscribe_msg";

	/**
	 * save2Db stores the server message id in this column, so the autoincrement key holds the
	 * message id rather than a local counter.
	 */
	public static final String FIELD_ID = "subscribe_msg_id";// 每条消息对应的消息ID字段名(subscribe_msg主键)

	public static final String FIELD_PRAISE_NUM = "subscribe_msg_praise_num"; // 顶的数量

	public static final String FIELD_COLLECT_NUM = "subscribe_msg_collect_num"; // 收藏的数量

	public static final String FIELD_PRAISE_TYPE = "subscribe_msg_praise_type"; // 顶的类型

	public static final String FIELD_COLLECT_TYPE = "subscribe_msg_collect_type"; // 收藏的类型
	public static final String FIELD_CHANNEL_ID = "channel_id"; // 订阅栏目ID
	public static final String FIELD_MESSAGE_NAME = "message_name"; // 消息标题

	public static final String FIELD_MESSAGE_TIME = "subscribe_msg_time"; // 消息时间


	//=============================================

	//构造方法
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Praise and collect values are declared text, so save2Db reads them back as strings and
		// parses them. subscribe_msg_read defaults to false, but insert always sets it to 1.
		String createsql = "CREATE TABLE IF NOT EXISTS  " +  TABLE_NAME + "(" +
				FIELD_ID + " integer primary key autoincrement," +
				FIELD_PRAISE_NUM + " text ," +
				FIELD_PRAISE_TYPE + " text ," +
				FIELD_MESSAGE_TIME + " timestamp ," +
				FIELD_CHANNEL_ID + " text ," +
				FIELD_MESSAGE_NAME + " text ," +
				FIELD_COLLECT_TYPE + " text," +
				"subscribe_msg_read" + "  "  + "BLOB DEFAULT false);";


		//创建消息表

		db.execSQL(createsql);

		//创建缓存表
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DBInfo.CACH_MESSAGETABLE + "("
				+ DBInfo.CACH_MEMESSAGETABLE_ID + " integer primary key autoincrement,"
				+ DBInfo.CACH_MEFIELD_USER_ID + " integer," + DBInfo.CACH_MEFIELD_MSG_ID + " integer,"
				+ DBInfo.CACH_MEFIELD_CHANNEL_NAME + " text," + DBInfo.CACH_MEFIELD_CHANNEL_ID + " integer,"
				+ DBInfo.CACH_MEFIELD_MSG_TITLE + " text," + DBInfo.CACH_MEFIELD_DEPART_NAME + " text,"
				+ DBInfo.CACH_MEFIELD_MSG_CREATETIME + " text," + DBInfo.CACH_MEFIELD_MSG_CONTENT + " text,"
				+ DBInfo.CACH_MEFIELD_MSG_IMAGE + " text," + DBInfo.CACH_MEFIELD_MSG_URL + " text,"
				+ DBInfo.CACH_MEFIELD_MSG_LIKE_TYPE + " integer," + DBInfo.CACH_MEFIELD_MSG_LIKE_NUM + " integer,"
				+ DBInfo.CACH_MEFIELD_MSG_PRAISE_TYPE + " integer," + DBInfo.CACH_MEFIELD_MSG_PRAISE_NUM + " integer,"
				+ DBInfo.CACH_MEFIELD_MSG_COMMENT_NUM + " integer," + DBInfo.CACH_MEFIELD_MSG_VIEW + " integer);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the message table is dropped; because the cache table is created with IF NOT
		// EXISTS, its rows survive the upgrade.
		String sql = " DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	//从缓存表拿出消息
	public Cursor selectFromCach(String subscribe_msg_id) {
		SQLiteDatabase db = getReadableDatabase();
		// Returns an open cursor that the caller must close, for example by passing it to
		// Cursor2Message.
		Cursor cursor = db.rawQuery("select * from " + DBInfo.CACH_MESSAGETABLE
				+ " where " + DBInfo.CACH_MEFIELD_MSG_ID + "=?",
				new String[] { subscribe_msg_id.toString() });
		return cursor;
	}


	public static void save2Db(Message subscribemessage,Context context ){
		DbHelper msgDb = new DbHelper(context);
		int collect_type, praise_type;
		String msg_title = subscribemessage.getSubscribe_info_title();
		String message_time = subscribemessage.getSubscribe_info_time();

		int msg_id = subscribemessage.getSubscribe_info_id();
		int msg_channelId = subscribemessage.getSubscribe_id();
		int msg_praise = subscribemessage.getMsg_praise();

		// The stored row wins for the local state. For message 42 with a stored praise count of
		// "7" and an incoming count of 5, the saved count stays 7. With no stored row, both types
		// start at 0 and the incoming count is kept.
		Cursor cursor = msgDb.select(msg_id + "");
		if (cursor.moveToFirst()) {
			// Stored collect and praise types must be numeric strings, since Integer.parseInt
			// throws NumberFormatException on anything else, including null.
			collect_type = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex(FIELD_COLLECT_TYPE)));
			praise_type = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex(FIELD_PRAISE_TYPE)));
			if (cursor.getString(cursor.getColumnIndex(FIELD_PRAISE_NUM)) != null) {
				msg_praise = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(FIELD_PRAISE_NUM)));
			}
		} else {
			collect_type = 0;
			praise_type = 0;
		}

		ContentValues cv = new ContentValues();
		cv.put(DbHelper.FIELD_ID, msg_id);
		cv.put(DbHelper.FIELD_COLLECT_TYPE, collect_type);
		cv.put(DbHelper.FIELD_PRAISE_NUM, msg_praise);

		//新消息的msg_praise_type为0
		cv.put(DbHelper.FIELD_PRAISE_TYPE, praise_type);
		cv.put(DbHelper.FIELD_MESSAGE_TIME, message_time);
		cv.put(DbHelper.FIELD_CHANNEL_ID, msg_channelId);
		cv.put(DbHelper.FIELD_MESSAGE_NAME, msg_title);

		// The same cursor is rewound to choose between update and insert, so it is closed only
		// after this decision.
		if (cursor.moveToFirst()) {//查询到数据库内有该条消息，更新。
			msgDb.update(msg_id, cv);
		} else {
			msgDb.insert(cv);
		}
		cursor.close();
		// Each save2Db call opens and closes its own helper and connection.
		msgDb.close();
	}


	//把数据库内的数据存入逻辑类中
	public List<Message>  Cursor2Message(Cursor cursor) {

		// Only the cache columns read below are copied; others, such as depart name or like
		// counts, stay unset on the Message. The cursor is closed before returning, so the caller
		// must not reuse it.
		List<Message> datas_today = new ArrayList<Message>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Message itemmessage = new Message();
			itemmessage.setSubscribe_info_id(cursor.getInt(cursor.getColumnIndex(DBInfo.CACH_MEFIELD_MSG_ID)));
			itemmessage.setSubscribe_name(cursor.getString(cursor.getColumnIndex(DBInfo.CACH_MEFIELD_CHANNEL_NAME)));
			itemmessage.setSubscribe_info_image(cursor.getString(cursor.getColumnIndex(DBInfo.CACH_MEFIELD_MSG_IMAGE)));
			itemmessage.setSubscribe_info_title(cursor.getString(cursor.getColumnIndex(DBInfo.CACH_MEFIELD_MSG_TITLE)));
			itemmessage.setSubscribe_info_view(cursor.getInt(cursor.getColumnIndex(DBInfo.CACH_MEFIELD_MSG_VIEW)));
			itemmessage.setMsg_Url(cursor.getString(cursor.getColumnIndex(DBInfo.CACH_MEFIELD_MSG_URL)));
			datas_today.add(itemmessage);
		}
		cursor.close();
		return datas_today;
	}

	/** 插入一条记录 */
	public int Insert(String table , Object data) {

		Map<String, Object> datamap = null;

		try {
			// If conversion fails, the exception is only printed and datamap stays null, so the
			// loop below throws and the method returns -1.
			datamap = Bean.objToHash(data);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		try {

			ContentValues cv = new ContentValues();
			for (Map.Entry<String, Object> entry : datamap.entrySet()) {
				String key = entry.getKey().toString();

				// Skips any field named id, so it is never written to the row.
				if(key.equals("id")) continue;
				// Every value is stored as its toString text; a null field value throws here and
				// makes the whole insert return -1.
				String value = entry.getValue().toString();
				cv.put(key, value);
			}
			Log.i("execSQL", cv.toString());
			if (getDatabase().insert(table, null, cv) == -1) {
				return -1;
			}
		} catch (Exception e) {
			Log.e("Insert data",e.toString());
			return -1;
		}

		// last_insert_rowid is per connection, so it must be read through the same cached database
		// that did the insert.
		return (getInsertId());
	}


	/** 获取最后插入数据的ID */
	public int getInsertId() {
		String sql = "SELECT last_insert_rowid() as last_id";
		// last_insert_rowid is 0 if this connection has not inserted a row yet.
		Cursor cursor = getDatabase().rawQuery(sql, null);
		cursor.moveToFirst();
		int id = cursor.getInt(0);
		cursor.close();
		return id;
	}

	/**
	 * 获取可写数据库,首次调用时创建并缓存
	 */
	public SQLiteDatabase getDatabase() {
		if (database == null) {
			database = this.getWritableDatabase();
		}
		return database;
	}



	/**
	 * 根据subscribe_msg_id查询数据
	 */
	public Cursor select(String subscribe_msg_id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where subscribe_msg_id=?",
				new String[] { subscribe_msg_id.toString() });
		return cursor;
	}

	/**
	 * 通过channelID，查询本地数据库信息
	 */
	public Cursor selectByChannelId(String channelid) {
		SQLiteDatabase db = getReadableDatabase();
		// Rows come back newest first by subscribe_msg_time; the cursor is left open for the
		// caller.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where channel_id= ? order by subscribe_msg_time desc",
				new String[] { channelid.toString() });
		return cursor;
	}

	/**
	 * 让subscribe_msg 添加新的数据
	 */
	public long insert(ContentValues contentValues) {
		SQLiteDatabase db = getWritableDatabase();
		// Marks every row inserted this way as read, overriding whatever the caller put in that
		// key.
		contentValues.put("subscribe_msg_read",1);
		// SQLiteDatabase.insert returns -1 on failure, so callers can check the returned row id.
		long row = db.insert(TABLE_NAME, null, contentValues);

		return row;
	}

	/**
	 * 根据指定的id删除数据
	 */
	public void delete(int id) {
		SQLiteDatabase db = getWritableDatabase();
		String where = "subscribe_msg_id=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
	}


	/**
	 * 根据指定的id更新数据
	 */
	public void update(int subscribe_msg_id, ContentValues cv) {
		SQLiteDatabase db = getWritableDatabase();
		String where = "subscribe_msg_id=?";
		String[] whereValue = { Integer.toString(subscribe_msg_id) };
		// Matches rows by message id; if no row has that id, nothing is written and no error is
		// raised.
		db.update(TABLE_NAME, cv, where, whereValue);
	}

}

/*
 * Holds the SQLite table and column names as public static strings. DbHelper builds the cache
 * table from the CACH_ME constants and reads cached rows back through them, so changing a value
 * here changes both the schema and the cursor lookups. The second group repeats the column strings
 * of the first, so both groups name the same columns.
 */
package com.talnotra.DB;

/**
 * 
 *数据库表名与字段名
 */
public class DBInfo {

    //db
    public static String MESSAGETABLE = "message_table";
    /**
     * DbHelper.onCreate creates this table and selectFromCach queries it. SQLiteOpenHelper runs
     * onCreate only for a new database file, so renaming it only affects databases created
     * afterwards.
     */
    public static String CACH_MESSAGETABLE = "cachmessage_table";
    
    public static String MESSAGETABLE_ID = "_id";
    public static String FIELD_USER_ID = "user_id";

    public static String FIELD_MSG_ID = "msg_id";

    public static String FIELD_CHANNEL_NAME = "channel_name" ;
    public static String FIELD_CHANNEL_ID = "channel_id" ;

	public static String FIELD_MSG_TITLE = "msg_title" ;

    public static String FIELD_DEPART_NAME = "depart_name" ;

  	public static String FIELD_MSG_CREATETIME = "msg_createtime" ;
    public static String FIELD_MSG_CONTENT = "subscribe_info_content" ;

    public static String FIELD_MSG_IMAGE = "msg_image" ;
    public static String FIELD_MSG_URL = "msg_url" ;
    public static String FIELD_MSG_LIKE_TYPE = "msg_like_type" ;//点赞
    public static String FIELD_MSG_LIKE_NUM = "msg_like" ;
    public static String FIELD_MSG_PRAISE_TYPE = "msg_praise_type" ;//顶
    public static String FIELD_MSG_PRAISE_NUM = "msg_praise" ;
    public static String FIELD_MSG_COMMENT_NUM = "msg_comment" ;
    public static String FIELD_MSG_VIEW = "msg_view" ;
    

    //缓存表

    
    public static String CACH_MEMESSAGETABLE_ID = "_id";
    public static String CACH_MEFIELD_USER_ID = "user_id";

    /**
     * Cache rows are looked up by this column rather than by the _id primary key, and the table
     * puts no unique constraint on it, so several rows may share one msg_id.
     */
    public static String CACH_MEFIELD_MSG_ID = "msg_id";

    public static String CACH_MEFIELD_CHANNEL_NAME = "channel_name" ;
    public static String CACH_MEFIELD_CHANNEL_ID = "channel_id" ;

	public static String CACH_MEFIELD_MSG_TITLE = "msg_title" ;

    public static String CACH_MEFIELD_DEPART_NAME = "depart_name" ;

  	public static String CACH_MEFIELD_MSG_CREATETIME = "msg_createtime" ;
    public static String CACH_MEFIELD_MSG_CONTENT = "subscribe_info_content" ;

    public static String CACH_MEFIELD_MSG_IMAGE = "msg_image" ;
    public static String CACH_MEFIELD_MSG_URL = "msg_url" ;
    public static String CACH_MEFIELD_MSG_LIKE_TYPE = "msg_like_type" ;//点赞
    public static String CACH_MEFIELD_MSG_LIKE_NUM = "msg_like" ;
    public static String CACH_MEFIELD_MSG_PRAISE_TYPE = "msg_praise_type" ;//顶
    public static String CACH_MEFIELD_MSG_PRAISE_NUM = "msg_praise" ;
    public static String CACH_MEFIELD_MSG_COMMENT_NUM = "msg_comment" ;
    public static String CACH_MEFIELD_MSG_VIEW = "msg_view" ;
}

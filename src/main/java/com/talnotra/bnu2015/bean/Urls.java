package com.talnotra.bnu2015.bean;

/**
 * 接口请求地址
 * 
 */
public class Urls extends Bean {
	public final static String HOST = "app.school.example";

	private final static String HTTPS = "https://";
	private final static String HTTP = "http://";
	private final static String URL_SPLITTER = "/";
	private final static String URL_UNDERLINE = "_";

	/**
	 * The root for relative resource paths; Subscribe.getImage and Welcome.getVersion_jpg append
	 * paths to it directly, which works because it ends in a slash.
	 */
	public final static String BASE_USRL=HTTP+HOST+URL_SPLITTER;
	public static final String URL_API_HOST =HTTP+HOST+URL_SPLITTER+URL_SPLITTER+"index_api.php";

	/**
	 * Only literal text; nothing in this class concatenates it into a URL.
	 */
	public final static String HTTPGET="$_GET['fileid']";

	public final static String UPDATE_URL = URL_API_HOST+"?act=CheckUpDate";
	
	/**
	 * Not final, and set to URL_API_HOST's value when the class loads; reassigning it later
	 * changes none of the endpoints below.
	 */
	public static String APPURL = URL_API_HOST;

	public static String LOGIN = HTTP+"login.school.example/api.php";

	public static String ANNOUNCEMENT_LIST = URL_API_HOST+"?act=noticelist";

	public static String ANNOUNCEMENT_CONTENT = URL_API_HOST+"?act=noticeinfo";

	/**
	 * Prefix for a thumbnail endpoint; the source image URL is appended directly after src=.
	 */
	public static String INTERCEPTIONIMAGEHOST=HTTP+HOST+URL_SPLITTER+URL_SPLITTER+"timthumb.php?src=";

	/**
	 * The enrollment endpoints share one HTTPS script path and differ only in their act value.
	 */
	public static String GETGRXX =HTTPS+"enroll.example/2014/api.php?act=grxx";

	public static String GETXSXX =HTTPS+"enroll.example/2014/api.php?act=xsxx";

	public static String UPDATEREPORT =HTTPS+"enroll.example/2014/api.php?act=update";

	public static String REPORTNUM =HTTPS+"enroll.example/2014/api.php?act=bdtj";

	public static String NEWSTUDENTSEARCH =HTTPS+"enroll.example/2014/api.php?act=cxxx";

	public static String YBD =HTTPS+"enroll.example/2014/api.php?act=ybd";

	// 已发送邮件列表
	public static String OUTBOX_LIST = URL_API_HOST+"?act=mailoutboxlist";

	// 已发送邮件内容
	public static String OUTBOX_CONTENT = URL_API_HOST+"?act=mailoutboxinfo";

	// 收件箱邮件列表
	public static String INBOX_LIST = URL_API_HOST+"?act=mailinboxlist";

	// 收件箱邮件内容
	public static String INBOX_CONTENT = URL_API_HOST+"?act=mailinboxinfo";

	public static String CORRESPONDINGLIST = URL_API_HOST+"?act=phonebook";

	public static String CREATE_EMAIL = URL_API_HOST+"?act=createnewmail";

	// 删除收件箱邮件
	public static String DELETE_INBOXMAIL = URL_API_HOST+"?act=delinmail";

	// 删除已发送邮件
	public static String DELETE_OUTBOXMAIL = URL_API_HOST+"?act=deloutmail";

	public static String MESSAGEFILE = URL_API_HOST+"?act=getfile";

	public static String WELCOMEINFO = URL_API_HOST+"?act=welcome";

	public static String QUERY_STUDENTINFO = URL_API_HOST+"?act=studentbasicinfo";

	/**
	 * Ends with fileid=, so callers append the file id directly to this string.
	 */
	public static String DOWNLOAD = URL_API_HOST+"?act=downloadfile&fileid=";

	// 学校公告列表请求
	public static String SCHOOL_NOTICES_LIST = URL_API_HOST+"?act=schoolnoticelist";

	// 学校公告信息请求
	public static String SCHOOL_NOTICES_CONTENT = URL_API_HOST+"?act=schoolnoticeinfo";
	//订阅新闻信息
	public static String SUBSCRIBEMESSAGE=URL_API_HOST+"?act=subscribeinfotwo";
	// 订阅信息列表
	public static String SUBSCRIBE_LIST = URL_API_HOST+"?act=subscribelist";
	// 获取订阅分类
	public static String SUBSCRIBE_GRIDE = URL_API_HOST+"?act=subscribetype";
	// 获取公益信息列表
	public static String PUBLIC_SUBSCRIBE_LIST = URL_API_HOST+"?act=unchangesubscribelist";
	// 新版获取订阅
	public static String SUBSCRIBE_INFO = URL_API_HOST+"?act=subscribeinfoone";
	// 获取是否订阅（更改订阅）
	public static String SUBSCRIPTION = URL_API_HOST+"?act=subscription";

	public static String SUBSCRIBEGROUP = URL_API_HOST+"?act=subscribegroup";

	// 上传头像URL
	public static String UPLOAD_HEAD_IMG = URL_API_HOST+"?act=saveimg";

	// 获取头像URL
	public static String SHOW_HEAD_IMG = URL_API_HOST+"?act=showimg";

	public static String ALLSUBSCRIBE = URL_API_HOST+"?act=allsubscribe";
	public static String GETTODATMSG=URL_API_HOST+"?act=getActivity";
	public static String GETTODATAD=URL_API_HOST+"?act=getAD";
	/**
	 * The bare enrollment script with no act value, for callers that build their own query string.
	 */
	public static String NEWSTUDENTREPORT = HTTPS+"enroll.example/2014/api.php";
	// 订阅搜索
	public static String SUBSCRIBESEARCH=URL_API_HOST+"?act=subscribesearch";
	// 获取评论URL
	public static String COMMENT=URL_API_HOST+"?act=getComment";
	// 添加评论URL
	public static String ADD_COMMENT=URL_API_HOST+"?act=comment";
	// 添加回复URL
	public static String ADD_REPLY=URL_API_HOST+"?act=reply";
	// 点赞URL
	public static String LIKEMESSAGE=URL_API_HOST+"?act=likeMessage";
	// 获取点赞列表URL
	public static String LIKEMESSAGE_LIST=URL_API_HOST+"?act=getLikeMessage";
	public static String PRAISE=URL_API_HOST+"?act=Praise";
	// 发送消息URL
	public static String SENDMESSAGE=URL_API_HOST+"?act=sendMessage";
	//根据APPID获取APP下载信息
	public static  String GET_APPINFO=URL_API_HOST+"?act=getAppInfo";
	// 错误报告URL
	public static String CRASH_REPORT=URL_API_HOST+"?act=crashreport";
}

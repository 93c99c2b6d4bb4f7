/*
 * Holds one message record with ids, text fields, counters, activity details and attached files.
 * Many accessors use Subscribe-style names that read and write differently named fields, so a
 * getter's name does not show which field it touches. Two getters rewrite values on read: the
 * image getter adds the portal prefix and the content getter strips markup.
 */
package com.talnotra.bnu2015.bean;

import android.os.Handler;

import com.talnotra.app.AppContext;
import com.talnotra.utils.UString;

import java.util.ArrayList;

public class Message extends Bean {
	static final int OVER = 20;
	int msg_id;					//通知、信息的id
	int channel_id;
	String channel_name;
	String msg_title;
	String msg_content;
	String depart_name;
	String msg_image;
	String msg_createtime;
	int msg_view;
	String msg_url;
    /**
     * Starts at 0 and has a getter but no setter in this class.
     */
    int msg_type=0;
	int msg_tjpd=0;//是否是推荐
	public int getMsg_tjpd() {
		return msg_tjpd;
	}

	public void setMsg_tjpd(int msg_tjpd) {
		this.msg_tjpd = msg_tjpd;
	}
	String msg_fxurl;//分享的连接
	public String getMsg_fxurl() {
		return msg_fxurl;
	}

	public void setMsg_fxurl(String msg_fxurl) {
		this.msg_fxurl = msg_fxurl;
	}
	int msg_like_type;
	int msg_praise_type=0;
	String subscribe_info_uid;
	int activity_id;
	int activity_messageid;
	String activity_data;
	String activity_time;
	String activity_add;
	String activity_desc;
	String activityImage;
	int msg_comment;
	int msg_like =0;
	int msg_praise=0;
	int msg_isRead = 0;

    public int getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}

	public int getActivity_messageid() {
		return activity_messageid;
	}

	public void setActivity_messageid(int activity_messageid) {
		this.activity_messageid = activity_messageid;
	}

	public String getActivity_data() {
		return activity_data;
	}

	public void setActivity_data(String activity_data) {
		this.activity_data = activity_data;
	}

	public String getActivity_time() {
		return activity_time;
	}

	public void setActivity_time(String activity_time) {
		this.activity_time = activity_time;
	}

	public String getActivity_add() {
		return activity_add;
	}

	public void setActivity_add(String activity_add) {
		this.activity_add = activity_add;
	}

	public String getActivity_desc() {
		return activity_desc;
	}

	public void setActivity_desc(String activity_desc) {
		this.activity_desc = activity_desc;
	}

	public String getActivityImage() {
		return activityImage;
	}

	public void setActivityImage(String activityImage) {
		this.activityImage = activityImage;
	}

	public int getMsg_type() {
		return msg_type;
	}

    public int getMsg_isRead() {
        return msg_isRead;
    }

    public void setMsg_isRead(int msg_isRead) {
        this.msg_isRead = msg_isRead;
    }

	public void setMsg_Url(String msg_url) {
		this.msg_url = msg_url;
	}


	/**
	 * Both arguments are ignored; the stored msg_like_type is returned as is.
	 */
	public int getMsg_like_type(int subscribe_id, AppContext appContext) {
		return msg_like_type;
	}

	public void setMsg_like_type(int msg_like_type) {
		this.msg_like_type = msg_like_type;
	}


	public int getMsg_praise_type() {
		return msg_praise_type;
	}

	public void setMsg_praise_type(int msg_praise_type) {
		this.msg_praise_type = msg_praise_type;
	}

	public void setMsg_like(int msg_like) {
		this.msg_like = msg_like;
	}

	public void setMsg_praise(int msg_praise) {
		this.msg_praise = msg_praise;
	}

	public int getMsg_comment() {
		return msg_comment;
	}

	public int getMsg_like() {
		return msg_like;
	}

	public int getMsg_praise() {
		return msg_praise;
	}

	/**
	 * The Subscribe_name pair reads and writes channel_name, and the Subscribe_id pair below works
	 * on channel_id.
	 */
	public String getSubscribe_name() {
		return channel_name;
	}
	public String getMsg_url() {
		return msg_url;
	}
	public void setSubscribe_name(String subscribe_name) {
		this.channel_name = subscribe_name;
	}

	/**
	 * Returns an empty string when UString.isEmpty reports msg_image empty, and otherwise the
	 * portal prefix plus the stored path. The setter stores the raw path, so writing this result
	 * back would add the prefix to the stored value.
	 */
	public String getSubscribe_info_image() {
		return !UString.isEmpty(msg_image)?"http://portal.example/"+msg_image:"";
	}

	public void setSubscribe_info_image(String subscribe_info_image) {
		this.msg_image = subscribe_info_image;
	}

	public int getSubscribe_id() {
		return channel_id;
	}

	public void setSubscribe_id(int subscribe_id) {
		this.channel_id = subscribe_id;
	}

	/**
	 * Subscribe_info_id maps to msg_id, Subscribe_info_view to msg_view, Subscribe_info_title to
	 * msg_title, Subscribe_info_from to depart_name and Subscribe_info_time to msg_createtime.
	 */
	public int getSubscribe_info_id() {
		return msg_id;
	}

	public void setSubscribe_info_id(int subscribe_info_id) {
		this.msg_id = subscribe_info_id;
	}

	public int getSubscribe_info_view() {
		return msg_view;
	}

	public void setSubscribe_info_view(int subscribe_info_view) {
		this.msg_view = subscribe_info_view;
	}

	public String getSubscribe_info_title() {
		return msg_title;
	}

	public void setSubscribe_info_title(String title) {
		this.msg_title = title;
	}

	public String getSubscribe_info_from() {
		return depart_name;
	}

	public String getSubscribe_info_time() {
		return msg_createtime;
	}

	public void setSubscribe_info_time(String createtime) {
		this.msg_createtime = createtime;
	}

	/**
	 * Strips tags first, then the two entities, then all whitespace including spaces between
	 * words, then &nbsp;. The tag pattern is non-greedy and spans newlines. Example: "<p>A
	 * B&nbsp;C</p>" becomes "ABC". A null msg_content throws NullPointerException.
	 */
	public String getSubscribe_info_content() {
		return msg_content .replaceAll("<(.|\n)*?>", "")
						   .replaceAll("&mdash;","")
						   .replaceAll("&ldquo;","")
						   .replaceAll("\\s","")
						   .replaceAll("&nbsp;","");
	}

	/**
	 * Starts empty and has no setter in this class; the getter returns the live list, so callers
	 * fill it in place.
	 */
	ArrayList<MessageFile> messageFile =new ArrayList<MessageFile>();
	public ArrayList<MessageFile> getMessageFile() {
		return messageFile;
	}

	/**
	 * Returns msg_content as it stands at call time. The stripped text built from the argument
	 * only replaces msg_content later, when the handler runs on the calling thread, so the return
	 * value never includes that result.
	 */
	private String initData(final String msg_contents) {
		// The no-argument Handler binds to the calling thread's Looper, so this method must run on
		// a thread that has one, and handleMessage runs back on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Only what equal to 1, the code set by the worker below, updates msg_content;
				// that field write happens on the handler's thread, not on the worker.
				if (msg.what == 1) {
					msg_content = (String) msg.obj;
				}
				super.handleMessage(msg);
			}
		};
		new Thread() {
			@Override
			public void run() {
				android.os.Message msg = handler.obtainMessage();
				// Runs off the calling thread. After UString's stripping, it decodes &lt;, &gt;
				// and &quot; and removes CR and LF, so the decoded angle brackets stay in the
				// result.
				String msgContents = UString.getNoHTMLString(msg_contents, 100).replace("&nbsp;", "")
						.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("\r", "")
						.replace("\n", "");
				// obtainMessage above takes a pooled Message; what and obj are both set before
				// sendMessage, so the handler sees both.
				msg.what = 1;
				msg.obj = msgContents;
				handler.sendMessage(msg);
			}
		}.start();
		return msg_content;
	}

}

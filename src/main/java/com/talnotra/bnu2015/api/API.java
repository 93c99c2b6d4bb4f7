/*
 * Wraps the app's server endpoints as static calls. Most methods build a parameter map, post it
 * through UNet.httpPost with the AppContext, and turn the JSON reply into beans through Bean or
 * Gson; Login drives HttpClient directly. Failures are caught and printed, and the method then
 * returns null, false, an empty or partly filled list, or a copy cached through
 * AppContext.saveObject/readObject under a string key. Methods that take a plain Context cast it
 * to AppContext, so the Context passed in must be one.
 */
package com.talnotra.bnu2015.api;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.talnotra.DB.DbHelper;
import com.talnotra.app.AppContext;
import com.talnotra.app.AppException;
import com.talnotra.bnu2015.bean.AppInfo;
import com.talnotra.bnu2015.bean.Bean;
import com.talnotra.bnu2015.bean.Email;
import com.talnotra.bnu2015.bean.Message;
import com.talnotra.bnu2015.bean.StartInfo;
import com.talnotra.bnu2015.bean.Subscribe;
import com.talnotra.bnu2015.bean.Urls;
import com.talnotra.bnu2015.bean.User;
import com.talnotra.bnu2015.bean.Welcome;
import com.talnotra.utils.UNet;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App 接口请求方法的基本封装
 *
 */
public class API {
    public static final int FILE_TYPE_EMAIL = 3;
    public static final int FILE_TYPE_NOTICE = 1;
    public static  final int PAGESIZE = 10;

	public static StartInfo getStartInfo() {
		return null;
	}

	/**
	 * 拼接截图地址，当前仍返回原图片地址
	 */

	public static String getInterceptionImage(String url, int width, int height,
			int qulity, int imgtype, int zoomcut, int sharp) {
		String inceptionUrl = "";
		if (url != null && !url.isEmpty()) {
			inceptionUrl = Urls.INTERCEPTIONIMAGEHOST + url + "&h=" + height
					+ "&w=" + width + "&q=" + qulity + "&f=" + imgtype + "&zc="
					+ zoomcut + "&s=" + sharp+ "&cc=fff";
		}
		return url;
	}


	/**
	 * Appends height, width, quality, format, zoom-crop and sharpen as query parameters, plus a
	 * fixed cc=fff, to the image host. For example, imgUrl "a.jpg" at width 100 and height 80
	 * gives host + "a.jpg&h=80&w=100&q=…". A null or empty imgUrl yields "".
	 */
	public static String getIGreyImage(String imgUrl, int width, int height,
			int qulity, int imgtype, int zoomcut, int sharp) {
		String IGreyUrl = "";
		if (imgUrl != null && !imgUrl.isEmpty()) {
			IGreyUrl = Urls.INTERCEPTIONIMAGEHOST + imgUrl+ "&h=" + height
					+ "&w=" + width + "&q=" + qulity + "&f=" + imgtype + "&zc="
					+ zoomcut + "&s=" + sharp + "&cc=fff";
		}
		return IGreyUrl;
	}

	public static User Login(AppContext appContext, String userName, String card,
			String pwd) {

		HttpPost httpRequest = new HttpPost(Urls.LOGIN);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("姓名>xm>1>text", userName));
		params.add(new BasicNameValuePair("学号>xh>1>text", card));
		params.add(new BasicNameValuePair("密码>mm>1>pwd", pwd));

		User user = null;
		try {
			// The three form fields are sent UTF-8 encoded. A non-200 status, or a reply that
			// fails to parse as JSON, leaves user null.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils
						.toString(httpResponse.getEntity());
				JSONObject jsonObj = new JSONObject(strResult);
				user = new User();
				// Success is recognized only by info matching the fixed success text. On success
				// every field is read, the user is set on appContext, the credentials are stored
				// comma-joined under preferences "samonlog"/"user", and "islogout" is set to
				// "false". Otherwise only msg and info are filled, so callers can show the
				// server's reason.
				if (jsonObj.getString("info").equals("登录成功")) {
					user.setId(jsonObj.getInt("id"));
					user.setMsg(jsonObj.getInt("msg"));
					user.setUserType(jsonObj.getInt("userType"));
					user.setInfo(jsonObj.getString("info"));
					user.setXh(jsonObj.getInt("xh"));
					user.setName(jsonObj.getString("name"));
					user.setFileds(jsonObj.getString("fileds"));
					appContext.setUser(user);
					AppContext.saveStringPreferencese(appContext.getBaseContext(),
							"samonlog", "user", userName + "," + card + "," + pwd);
					AppContext.saveStringPreferencese(appContext.getBaseContext(),
							"samonloginstate", "islogout", "false");
				} else {
					user.setMsg(jsonObj.getInt("msg"));
					user.setInfo(jsonObj.getString("info"));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

    /**
     * Gson maps the reply onto Welcome. A reply without version_jpg, or any failure, gives null,
     * so callers treat null as no welcome image.
     */
    public static Welcome getWelcomeJpg(AppContext appContext) {
        Welcome welcomeInfo = null;
        try {
            String jsonStr = UNet.httpPost(appContext, Urls.WELCOMEINFO, null);
            Gson gson = new Gson();
            welcomeInfo = gson.fromJson(jsonStr, Welcome.class);
            if (welcomeInfo.getVersion_jpg() == null) {
                welcomeInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            welcomeInfo = null;
        }
        return welcomeInfo;
    }

    /**
     * Page and pagesize go to the server unchanged. If the request fails, the empty list created
     * first is returned.
     */
    public static ArrayList<Subscribe> getSubscribesList(AppContext appContext,
                                                         int subscribe_group_id, int page, int pageSize) {
        List<Subscribe> sub = new ArrayList<Subscribe>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupid", subscribe_group_id);
        params.put("page", page);
        params.put("pagesize", pageSize);
        try {
            String jsonStr = UNet.httpPost(appContext, Urls.SUBSCRIBE_LIST,
                    params);
            sub = Bean.Json2ListBean(jsonStr, Subscribe.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (ArrayList<Subscribe>) sub;
    }

    /**
     * Each element's lastmesg is read as a string from a second raw JSONArray parse of the same
     * reply. It is turned into a Message and set on the Subscribe at the same index, so both
     * parses must list elements in the same order. The finished list is cached under
     * "public_subscribe". On any failure that cached copy is returned instead, or an empty list if
     * nothing was cached.
     */
    public static ArrayList<Subscribe> getPublicSubscribesList(
            AppContext appContext) {
        final String key = "public_subscribe";
        List<Subscribe> sub = null;
        try {
            String jsonStr = UNet.httpPost(appContext,
                    Urls.PUBLIC_SUBSCRIBE_LIST, null);
            sub = Bean.Json2ListBean(jsonStr, Subscribe.class);
            JSONArray ja = new JSONArray(jsonStr);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonobject = ja.getJSONObject(i);
                String latmsg = jsonobject.getString("lastmesg");
                Message msg = Bean.Json2bean(latmsg, Message.class);
                sub.get(i).setLastmesg(msg);
            }
            appContext.saveObject((ArrayList<Subscribe>) sub, key);

        } catch (Exception e) {
            e.printStackTrace();
            sub = (ArrayList<Subscribe>) appContext.readObject(key);
            if (sub == null) {
                sub = new ArrayList<Subscribe>();
            }
        }

        return (ArrayList<Subscribe>) sub;

    }

    /**
     * The server replies "1" for a successful delete; any other reply or an AppException gives
     * false.
     */
    public static boolean deleteInBoxEmail(AppContext appContext, int mailid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mailid", mailid);
        try {
            String jsonStr = UNet.httpPost(appContext, Urls.DELETE_INBOXMAIL,
                    params);
            if ("1".equals(jsonStr)) {
                return true;
            }

        } catch (AppException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null parse result is replaced by an empty list, so callers never receive null.
     */
    public static List<Message> getTodatMessage(Context context, String date) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("date", date);
        List<Message> messages = new ArrayList<Message>();
        try {
            String jsonStr = UNet.httpPost((AppContext) context,
                    Urls.GETTODATMSG, params);

            messages = Bean.Json2ListBean(jsonStr, Message.class);

        } catch (Exception e) {
            e.printStackTrace();

        }

        if (messages == null) {
            messages = new ArrayList<Message>();
        }
        return messages;

    }

    /**
     * Each page is cached under "allmessage=" + page; for example, page 2 is stored as
     * "allmessage=2". When the request or the parse fails, that page's last cached copy is
     * returned, or an empty list if there is none.
     */
    public static List<Message> getAllSubscribeMessage(Context context,
                                                       int page, int pageSize) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pagesize", pageSize);

        List<Message> messages = new ArrayList<Message>();
        try {
            String jsonStr = UNet.httpPost((AppContext) context,
                    Urls.ALLSUBSCRIBE, params);

            messages = Bean.Json2ListBean(jsonStr, Message.class);

            ((AppContext) context).saveObject((Serializable) messages,
                    "allmessage=" + page);

        } catch (Exception e) {
            e.printStackTrace();

            messages = (List<Message>) ((AppContext) context)
                    .readObject("allmessage=" + page);

        }

        if (messages == null) {
            messages = new ArrayList<Message>();
        }
        return messages;
    }

    /**
     * Only AppException is caught, and in that case the empty list created first is returned.
     */
    public static ArrayList<Subscribe> getSubscribeMessageInType(
            Context context, int page, int pageSize, int type) {
        List<Subscribe> subs = new ArrayList<Subscribe>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("type", type);
        try {
            String jsonStr = UNet.httpPost((AppContext) context,
                    Urls.SUBSCRIBE_INFO, params);
            subs = Bean.Json2ListBean(jsonStr, Subscribe.class);
        } catch (AppException e) {
            e.printStackTrace();
        }
        return (ArrayList<Subscribe>) subs;
    }

    /**
     * Each loaded message whose subscribe_info_id has a row in the local DbHelper table is marked
     * read (msg_isRead = 1). The list is then cached under subscribeinfoid as a string, for
     * example "15". On failure, the list held so far is returned and the cache is not read.
     */
    public static List<Message> getSubscribeMessage(Context context,
                                                    int subscribeinfoid, int page, int pageSize) {
        DbHelper db = new DbHelper(context);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("subscribeinfoid", subscribeinfoid);
        List<Message> messages = new ArrayList<Message>();
        try {
            String jsonStr = UNet.httpPost((AppContext) context,
                    Urls.SUBSCRIBE_INFO, params);
            messages = Bean.Json2ListBean(jsonStr, Message.class);
            for (int i = 0; i < messages.size(); i++) {
                Cursor c = db.select(messages.get(i).getSubscribe_info_id()
                        + "");

                if (c.moveToFirst()) {
                    messages.get(i).setMsg_isRead(1);
                }
                c.close();
            }

            ((AppContext) context.getApplicationContext()).saveObject(
                    (Serializable) messages, subscribeinfoid + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;
    }

    /**
     * The reply is a JSON array, and each element overwrites message, so the last element wins. An
     * empty array returns a blank Message, and any exception returns null.
     */
    public static Message getSubscribeMessageContent(Context context,
                                                     int subscribeinfoid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subscribeinfoid", subscribeinfoid);
        Message message = new Message();
        try {
            String jsonstr = UNet.httpPost((AppContext) context,
                    Urls.SUBSCRIBEMESSAGE, params);
            JSONArray msgJson = new JSONArray(jsonstr);
            for (int i = 0; i < msgJson.length(); i++) {

                message = Bean.Json2bean(msgJson.getJSONObject(i),
                        Message.class);

            }
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
        return message;

    }

    /**
     * 收件箱列表，按页获取
     */

    public static ArrayList<Email> getInBoxEmails(AppContext appContext,
                                                  int page, int pageSize) {
        // Emails are added one at a time, so a parse error partway through returns those read
        // before it. A failed request returns an empty list.
        ArrayList<Email> emails = new ArrayList<Email>();
        Email email = new Email();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pagesize", pageSize);
        try {
            String info = UNet
                    .httpPost(appContext, Urls.INBOX_LIST, params);
            JSONArray array = new JSONArray(info);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                email = Bean.Json2bean(jsonObject, Email.class);
                emails.add(email);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return emails;
    }

    /**
     * 获取收件箱邮件详情
     *
     * @param id 邮件id
     * @return Email，失败时为 null
     */
    public static Email getInBoxContent(AppContext appContext, int id) {

        Map<String, Object> params = new HashMap<String, Object>();
        Email email = null;
        params.put("mailid", id);
        try {
            String info = UNet.httpPost(appContext, Urls.INBOX_CONTENT,
                    params);
            email = Email.parse(info);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return email;
    }

    public static ArrayList<Email> getOutBoxEmails(AppContext appContext,
                                                   int page, int pageSize) {
        // Same per-element parsing and failure behavior as getInBoxEmails, but against the outbox
        // list endpoint.
        ArrayList<Email> emails = new ArrayList<Email>();
        Email email = new Email();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pagesize", pageSize);

        try {
            String info = UNet
                    .httpPost(appContext, Urls.OUTBOX_LIST, params);
            JSONArray array = new JSONArray(info);

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                email = Bean.Json2bean(jsonObject, Email.class);
                emails.add(email);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return emails;
    }

    /**
     * 获取发件箱邮件详情
     *
     * @param id 邮件id
     * @return Email，失败时为 null
     */
    public static Email getOutBoxContent(AppContext appContext, int id) {

        Email email = null;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mailid", id);
        try {
            String info = UNet.httpPost(appContext, Urls.OUTBOX_CONTENT,
                    params);
            email = Email.parse(info);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return email;
    }

    /**
     * 发送新邮件，收件人按 addresseeid[i]、附件按 file[i] 提交
     *
     * @return 服务端返回 "1" 时为 true
     */

    public static boolean createNewEmail(AppContext appContext,
                                         String mailtitle, String mailcontent, List<Integer> sendUid,
                                         List<File> fileList) {

        // Recipients and attachments become indexed keys. For example, recipients 7 and 9 give
        // addresseeid[0]=7 and addresseeid[1]=9, and files go to a separate map as file[0],
        // file[1]. Both lists must be non-null because their size() is read; empty lists send no
        // such keys.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mailtitle", mailtitle);
        params.put("mailcontent", mailcontent);
        int i = 0;
        for (i = 0; i < sendUid.size(); i++) {
            params.put("addresseeid[" + i + "]", sendUid.get(i));
        }

        Map<String, File> files = new HashMap<String, File>();
        for (i = 0; i < fileList.size(); i++) {
            files.put("file[" + i + "]", fileList.get(i));
        }

        try {
            String info = UNet.httpPost(appContext, Urls.CREATE_EMAIL,
                    params, files);
            if ("1".equals(info)) {
                return true;
            }
        } catch (AppException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查更新
     *
     * @return 服务端返回 "true" 或 code 为 1 时为 true，其余情况为 false
     */
    public static boolean CheckUpDate(AppContext appContext, int version,
                                      int type, int apk) {
        // isNew starts true, so a plain "true" reply returns true before any parsing. Otherwise
        // the reply is read as a Bean, and any exception, including an unparseable reply, returns
        // false.
        boolean isNew = true;

        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("version", version);
            params.put("type", type);
            params.put("apk", apk);
            String info = UNet
                    .httpPost(appContext, Urls.UPDATE_URL, params);
            if (info != null && info.equals("true"))
                return isNew;

            Bean bean = Bean.Json2bean(info, Bean.class);
            if (bean.getCode() == 1) {
                isNew = true;
            } else {
                isNew = false;
            }

        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return isNew;
    }

    /**
     * 获取应用程序详情信息，优先读取缓存
     *
     * @param msgid
     * @return AppInfo
     */
    public static AppInfo getAppInfo(AppContext appContext, int msgid) {
        // A cached object under "appinfo_" + msgid is returned without any request, so once stored
        // it is never refetched here. Unlike the other calls, this one uses httpGet. Only a
        // non-null result is cached, so a failed fetch is retried on the next call.
        AppInfo appInfo = null;
        final String key = "appinfo_" + msgid;
        Object cached = appContext.readObject(key);
        if (cached != null) {

            appInfo = (AppInfo) cached;
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("msgid", msgid);
            try {
                String info = UNet.httpGet(appContext, Urls.GET_APPINFO,
                        params);
                appInfo = AppInfo.Json2bean(info, AppInfo.class);

            } catch (AppException e) {
                e.printStackTrace();
            }
            if (appInfo != null) {
                appContext.saveObject(appInfo, key);
            }
        }
        return appInfo;
    }

}

/*
 * Stand-in for the school's servers, which can't be had here: the API host (index_api.php?act=...),
 * the login server (api.php) and the image hosts. One small HTTP server answers them all by path and act,
 * working on the data in school-data.json beside it; images are plain solid PNGs drawn per path.
 * Host names reach it through stubs/hosts (-Djdk.net.hosts.file), on 127.0.0.1 port 80.
 */
package com.talnotra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class SchoolServer {
	public static final int PORT = 80;
	private final ServerSocket server;
	private Thread acceptThread;
	private final JsonObject data;
	/** Crash reports posted to the crash report act, newest last. */
	public final List<String> crashReports = new ArrayList<String>();
	private int nextMailId = 100;

	public SchoolServer() throws IOException {
		InputStream in = SchoolServer.class.getResourceAsStream("/school-data.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		in.close();
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", PORT));
	}

	public SchoolServer start() {
		acceptThread = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					if (server.isClosed()) {
						// accepted while stop() was closing the socket: this server is gone
						socket.close();
						break;
					}
					new Thread(() -> serve(socket)).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "school-server");
		acceptThread.setDaemon(true);
		acceptThread.start();
		return this;
	}

	/** Closes the socket and waits until no connection can reach this server any more. */
	public void stop() {
		try {
			server.close();
			acceptThread.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws IOException {
		new SchoolServer().start();
		System.out.println("school server stand-in on 127.0.0.1:" + PORT);
	}

	/** One HTTP/1.1 request a connection; the request target is taken as a plain path ("//index_api.php" too). */
	private void serve(Socket socket) {
		try (Socket s = socket) {
			BufferedInputStream in = new BufferedInputStream(s.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			Map<String, String> headers = new LinkedHashMap<String, String>();
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				headers.put(line.substring(0, line.indexOf(':')).trim().toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
			}
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			String target = requestLine[1];
			int mark = target.indexOf('?');
			String path = mark < 0 ? target : target.substring(0, mark);
			String query = mark < 0 ? "" : target.substring(mark + 1);
			handle(s.getOutputStream(), path, parseForm(query), headers, body);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private void handle(OutputStream out, String path, Map<String, String> q, Map<String, String> headers, byte[] body)
			throws IOException {
		String type = headers.get("content-type");
		String extra = "";
		if (path.endsWith("index_api.php")) {
			if (!headers.containsKey("cookie")) {
				extra = "Set-Cookie: PHPSESSID=" + UUID.randomUUID() + "; Path=/\r\n";
			}
			Map<String, String> p = new LinkedHashMap<String, String>(q);
			if (type != null && type.startsWith("multipart/form-data")) {
				p.putAll(parseMultipart(body, type.substring(type.indexOf("boundary=") + 9)));
			} else if (!"crashreport".equals(q.get("act"))) {
				p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
			}
			String answer = api(q.get("act"), p, new String(body, StandardCharsets.UTF_8));
			send(out, answer == null ? 404 : 200, "text/html; charset=utf-8", extra,
					(answer == null ? "no such act" : answer).getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("api.php")) {
			send(out, 200, "text/html; charset=utf-8", extra,
					login(parseForm(new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/upload/") || path.endsWith("timthumb.php")) {
			send(out, 200, "image/png", extra, png(path + q.get("src")));
		} else {
			send(out, 404, "text/plain", extra, "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized String api(String act, Map<String, String> p, String rawBody) {
		if (act == null) {
			return null;
		}
		switch (act) {
		case "welcome":
			return data.get("welcome").toString();
		case "subscribelist":
			return page(filter(array("subscriptions"), "channel_group_id", p.get("groupid")), p).toString();
		case "unchangesubscribelist": {
			JsonArray result = new JsonArray();
			for (JsonElement id : array("public")) {
				JsonObject sub = find(array("subscriptions"), "channel_id", id.getAsString()).deepCopy();
				JsonArray msgs = filter(array("messages"), "channel_id", id.getAsString());
				if (msgs.size() > 0) {
					sub.add("lastmesg", msgs.get(0));
				}
				result.add(sub);
			}
			return result.toString();
		}
		case "getActivity":
			return filter(array("activities"), "activity_data", p.get("date")).toString();
		case "allsubscribe":
			return page(array("messages"), p).toString();
		case "subscribeinfoone":
			if (p.containsKey("type")) {
				return page(filter(array("subscriptions"), "type", p.get("type")), p).toString();
			}
			return page(filter(array("messages"), "channel_id", p.get("subscribeinfoid")), p).toString();
		case "subscribeinfotwo": {
			JsonObject msg = find(array("messages"), "msg_id", p.get("subscribeinfoid"));
			JsonArray result = new JsonArray();
			if (msg != null) {
				msg.addProperty("msg_view", msg.get("msg_view").getAsInt() + 1);
				result.add(msg);
			}
			return result.toString();
		}
		case "getAppInfo": {
			JsonObject app = find(array("apps"), "msgid", p.get("msgid"));
			return app == null ? "null" : app.toString();
		}
		case "mailinboxlist":
			return page(array("inbox"), p).toString();
		case "mailoutboxlist":
			return page(array("outbox"), p).toString();
		case "mailinboxinfo":
			return String.valueOf(find(array("inbox"), "mail_id", p.get("mailid")));
		case "mailoutboxinfo":
			return String.valueOf(find(array("outbox"), "mail_id", p.get("mailid")));
		case "delinmail": {
			JsonObject mail = find(array("inbox"), "mail_id", p.get("mailid"));
			return mail != null && array("inbox").remove(mail) ? "1" : "0";
		}
		case "createnewmail": {
			JsonObject mail = new JsonObject();
			mail.addProperty("mail_id", nextMailId++);
			mail.addProperty("mail_title", p.get("mailtitle"));
			mail.addProperty("mail_content", p.get("mailcontent"));
			JsonArray form = new JsonArray();
			JsonArray files = new JsonArray();
			for (int i = 0; p.containsKey("addresseeid[" + i + "]"); i++) {
				JsonObject user = find(array("users"), "id", p.get("addresseeid[" + i + "]"));
				JsonObject to = new JsonObject();
				to.addProperty("id", Integer.parseInt(p.get("addresseeid[" + i + "]")));
				to.addProperty("name", user == null ? "" : user.get("name").getAsString());
				form.add(to);
			}
			for (int i = 0; p.containsKey("file[" + i + "]"); i++) {
				JsonObject file = new JsonObject();
				file.addProperty("file_name", p.get("file[" + i + "]"));
				file.addProperty("file_id", nextMailId * 10 + i);
				file.addProperty("size", Integer.parseInt(p.get("file[" + i + "].size")));
				files.add(file);
			}
			mail.add("form", form);
			mail.add("file", files);
			array("outbox").asList().add(0, mail);
			return "1";
		}
		case "CheckUpDate": {
			int version = Integer.parseInt(p.get("version"));
			return "{\"code\":" + (data.get("newestVersion").getAsInt() > version ? 1 : 0) + "}";
		}
		case "crashreport":
			crashReports.add(rawBody);
			return "1";
		default:
			return null;
		}
	}

	private synchronized String login(Map<String, String> form) {
		String name = form.getOrDefault("姓名>xm>1>text", "");
		String card = form.getOrDefault("学号>xh>1>text", "");
		String pwd = form.getOrDefault("密码>mm>1>pwd", "");
		for (JsonElement e : array("users")) {
			JsonObject u = e.getAsJsonObject();
			boolean cardOk = card.equals(u.get("xh").getAsString()) || card.equals(u.get("idcard").getAsString());
			boolean nameOk = name.isEmpty() || name.equals(u.get("name").getAsString());
			if (cardOk && nameOk && pwd.equals(u.get("password").getAsString())) {
				JsonObject ok = new JsonObject();
				ok.addProperty("info", "登录成功");
				ok.addProperty("msg", 1);
				for (String key : new String[] { "id", "userType", "xh", "name", "fileds" }) {
					ok.add(key, u.get(key));
				}
				return ok.toString();
			}
		}
		return "{\"info\":\"用户名或密码错误\",\"msg\":0}";
	}

	private JsonArray array(String key) {
		return data.getAsJsonArray(key);
	}

	private static JsonArray filter(JsonArray items, String key, String value) {
		JsonArray result = new JsonArray();
		for (JsonElement e : items) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && v.getAsString().equals(value)) {
				result.add(e);
			}
		}
		return result;
	}

	private static JsonObject find(JsonArray items, String key, String value) {
		JsonArray found = filter(items, key, value);
		return found.size() == 0 ? null : found.get(0).getAsJsonObject();
	}

	/** Slice by page (from 1) and pagesize. */
	private static JsonArray page(JsonArray items, Map<String, String> p) {
		int size = Integer.parseInt(p.getOrDefault("pagesize", "10"));
		int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size;
		JsonArray result = new JsonArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, items.size()); i++) {
			result.add(items.get(i));
		}
		return result;
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** Fields of a multipart body; a file field gives its file name, and NAME.size its byte count. */
	private static Map<String, String> parseMultipart(byte[] body, String boundary) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = new String(part.substring(0, headerEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			String content = part.substring(headerEnd + 4, part.length() - 2);
			String name = headers.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\"")) {
				map.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
				map.put(name + ".size", String.valueOf(content.length()));
			} else {
				map.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** A plain solid PNG whose colour follows the path. */
	private static byte[] png(String key) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(OutputStream out, int status, String type, String extraHeaders, byte[] bytes)
			throws IOException {
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + bytes.length + "\r\n" + extraHeaders + "Connection: close\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		out.write(bytes);
		out.flush();
	}
}

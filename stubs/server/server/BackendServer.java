// Replacement backend: a stand-in for the app's own server (login centre, platform, messages, images, pages, uploads).
package server;

/*
 * 替身后台：应用自己的服务端（登录中心、平台、消息、图片、增值服务、商城、七牛上传）合在一个本机 HTTP 服务里，数据在内存。
 * 路径：{url}clu/...（登录中心与账号），serverurl = {url}platform，msgsurl = {url}msgs，imgsurl = {url}imgs，
 * vasurl = {url}vas，shopurl = {url}shop；接口按最后一段名字分派。七牛式上传另开端口：POST qiniuUrl()，
 * 上传的文件在 {url}qiniu/.../<key>。
 *
 * 种子数据（密码都是 123456）：
 *   13800000001  家长 (privilege 3) 王芳，孩子 王乐乐（大一班 3001，门禁卡 E0001，GPS 卡 G0001）、王欣欣（无班级、无卡）
 *   13800000002  教师 (2) 李静，带 大一班 3001、中二班 3002
 *   13800000003  园长 (1) 张敏
 *   13800000004  教委 (4) 赵强，officialid 9001
 *   13800000005  家长 (3) 陈刚，孩子 陈晨（大一班，卡 E0003，今天已入园）、陈阳（大一班，无卡）
 *   以上 userid 依次为 10001…10005，rcid 为 "rc"+userid；学童 id 4001…4004
 *   学校 阳光幼儿园 2001（地区 110105，教委 9001）；班级邀请码 800101 / 800102
 *   消息 XXTZ、BBDT、GC 各 12 条（每页 10 条），王乐乐近 12 天门禁记录 24 条（每页 10 条），
 *   视频 12 部，睡前故事 12 个（WAV），摄像头 D01/D02/D03，弹幕通知，标签，GPS 位置（G0001）。
 */

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer implements HttpHandler {

	/** 一个请求：查询串、表单、multipart 文字字段都在 p 里，文件在 files 里（按字段顺序） */
	static class Req {
		String path, name;
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, Part> files = new LinkedHashMap<String, Part>();

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}
	}

	static class Part {
		String filename;
		byte[] data;
	}

	/** 非 JSON 的回复：文件、网页、出错状态 */
	static class Out {
		int status;
		String type;
		byte[] body;

		Out(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Store store = new Store();
	private final String base;
	private final Accounts accounts;
	private final Messages messages;
	private final Media media;
	private final ServerSocket qiniu;

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		store.seed();
		accounts = new Accounts(store, base);
		messages = new Messages(store, base);
		media = new Media(store, base);
		http.createContext("/", this);
		http.setExecutor(pool);
		http.start();
		ServerSocket q;
		try {
			q = new ServerSocket(9999, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			q = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		}
		qiniu = q;
		pool.execute(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket c = qiniu.accept();
						pool.execute(new Runnable() {
							public void run() {
								qiniu(c);
							}
						});
					}
				} catch (IOException e) {
					// 已关闭
				}
			}
		});
	}

	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public String url() {
		return base;
	}

	/** 七牛式上传地址（端口 9999 空闲时用 9999，即应用的 upPort，否则任一空闲端口），如 "http://127.0.0.1:9999/" */
	public String qiniuUrl() {
		return "http://127.0.0.1:" + qiniu.getLocalPort() + "/";
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
		try {
			qiniu.close();
		} catch (IOException e) {
		}
		pool.shutdownNow();
	}

	static JSONObject json(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject ok(Object... kv) {
		JSONObject o = json("code", "200");
		o.putAll(json(kv));
		return o;
	}

	static JSONObject code(String code) {
		return json("code", code);
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 第 page 页（从 0 起），每页 size 条 */
	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, Math.min(all.size(), page * size));
		return all.subList(from, Math.min(all.size(), from + size));
	}

	static int pages(int count, int size) {
		return (count + size - 1) / size;
	}

	public void handle(HttpExchange ex) throws IOException {
		Out out;
		try {
			Req r = parse(ex);
			Object res;
			synchronized (store) {
				res = accounts.handle(r);
				if (res == null) {
					res = messages.handle(r);
				}
				if (res == null) {
					res = media.handle(r);
				}
			}
			if (res == null && r.name.endsWith(".do")) {
				// 不认识的用户（或接口）
				res = code("401");
			}
			if (res instanceof JSONObject) {
				out = out((JSONObject) res);
			} else if (res instanceof String) {
				out = new Out(200, "text/html;charset=UTF-8", ((String) res).getBytes("UTF-8"));
			} else if (res instanceof Out) {
				out = (Out) res;
			} else {
				out = new Out(404, "text/plain", "not found".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = out(code("500"));
		}
		ex.getResponseHeaders().set("Content-Type", out.type);
		ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(out.body);
		os.close();
	}

	private static Out out(JSONObject res) {
		return new Out(200, "application/json;charset=UTF-8", res.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.path = ex.getRequestURI().getPath();
		r.name = r.path.substring(r.path.lastIndexOf('/') + 1);
		form(r.p, ex.getRequestURI().getRawQuery());
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		body(r, buf.toByteArray(), ex.getRequestHeaders().getFirst("Content-Type"));
		return r;
	}

	private static void body(Req r, byte[] body, String type) throws IOException {
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0]);
		} else if (body.length > 0) {
			form(r.p, new String(body, "UTF-8"));
		}
	}

	/**
	 * 七牛式上传（POST /，multipart：token、key、file）。单独用套接字应答：七牛 SDK 只认大小写完全一致的 "X-Reqid"
	 * 回复头，而 HttpServer 会把头名改成 "X-reqid"。
	 */
	private void qiniu(Socket sock) {
		try {
			InputStream in = new BufferedInputStream(sock.getInputStream());
			OutputStream os = sock.getOutputStream();
			Req r = new Req();
			// The request line is read and thrown away, so any method or path is handled as an
			// upload here, whereas Qiniu's upload host accepts a form upload only as a POST to /.
			line(in); // 请求行
			Map<String, String> h = new HashMap<String, String>();
			for (String l; !(l = line(in)).isEmpty();) {
				h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
				os.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes());
				os.flush();
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataInputStream din = new DataInputStream(in);
			if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
				for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
					byte[] b = new byte[n];
					din.readFully(b);
					body.write(b);
				}
				while (!line(in).isEmpty()) {
				}
			} else {
				byte[] b = new byte[num(h.containsKey("content-length") ? h.get("content-length") : "0", 0)];
				din.readFully(b);
				body.write(b);
			}
			body(r, body.toByteArray(), h.get("content-type"));
			Out out;
			synchronized (store) {
				out = media.qiniu(r);
			}
			os.write(("HTTP/1.1 " + out.status + (out.status == 200 ? " OK" : " Unauthorized") + "\r\nContent-Type: " + out.type
					+ "\r\nContent-Length: " + out.body.length + "\r\nX-Reqid: " + UUID.randomUUID() + "\r\nConnection: close\r\n\r\n")
					.getBytes("UTF-8"));
			os.write(out.body);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				sock.close();
			} catch (IOException e) {
			}
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) {
				throw new IOException("eof");
			}
			b.write(c);
		}
		return b.toString("UTF-8").replace("\r", "");
	}

	private static void form(Map<String, String> p, String s) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			p.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static void multipart(Req r, byte[] body, String boundary) throws IOException {
		byte[] delim = ("\r\n--" + boundary).getBytes("UTF-8");
		byte[] crlf2 = "\r\n\r\n".getBytes("UTF-8");
		// 第一个分隔符前没有 \r\n
		int pos = find(body, ("--" + boundary).getBytes("UTF-8"), 0);
		if (pos < 0) {
			return;
		}
		pos += delim.length - 2;
		while (pos + 2 <= body.length && body[pos] == '\r' && body[pos + 1] == '\n') {
			int head = find(body, crlf2, pos + 2);
			int end = find(body, delim, head + 4);
			if (head < 0 || end < 0) {
				return;
			}
			String headers = new String(body, pos + 2, head - pos - 2, "UTF-8");
			byte[] data = new byte[end - head - 4];
			System.arraycopy(body, head + 4, data, 0, data.length);
			String name = attr(headers, "name");
			String filename = attr(headers, "filename");
			if (filename != null) {
				Part part = new Part();
				part.filename = filename;
				part.data = data;
				r.files.put(name, part);
			} else if (name != null) {
				r.p.put(name, new String(data, "UTF-8"));
			}
			pos = end + delim.length;
		}
	}

	private static String attr(String headers, String key) {
		int i = headers.indexOf("; " + key + "=\"");
		if (i < 0) {
			return null;
		}
		i += key.length() + 4;
		return headers.substring(i, headers.indexOf('"', i));
	}

	private static int find(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int k = 0; k < needle.length; k++) {
				if (hay[i + k] != needle[k]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}

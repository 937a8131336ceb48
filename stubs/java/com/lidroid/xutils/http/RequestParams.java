// Stand-in for xUtils 2 (com.lidroid.xutils): query string and body parameters of an HttpUtils request.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private List<String[]> query = new ArrayList<String[]>();
	// {name, String 或 File}
	private List<Object[]> body = new ArrayList<Object[]>();

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		body.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		body.add(new Object[] { name, file });
	}

	/** url 加上查询参数（UTF-8 编码）；GET 时文字 body 参数也放进查询串 */
	public String buildUrl(String url, boolean get) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : query) {
			append(sb, p[0], p[1]);
		}
		if (get) {
			for (Object[] p : body) {
				if (!(p[1] instanceof File)) {
					append(sb, (String) p[0], (String) p[1]);
				}
			}
		}
		if (sb.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + sb;
	}

	private static void append(StringBuilder sb, String name, String value) throws IOException {
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(URLEncoder.encode(name, "UTF-8")).append('=').append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
	}

	/** POST 的请求体：只有文字参数时为表单，有文件时为 multipart/form-data */
	public void writeBody(HttpURLConnection conn) throws IOException {
		if (body.isEmpty()) {
			return;
		}
		conn.setDoOutput(true);
		boolean multipart = false;
		for (Object[] p : body) {
			multipart |= p[1] instanceof File;
		}
		if (!multipart) {
			StringBuilder sb = new StringBuilder();
			for (Object[] p : body) {
				append(sb, (String) p[0], (String) p[1]);
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			return;
		}
		String boundary = "----xutils" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		byte[] buf = new byte[8192];
		for (Object[] p : body) {
			StringBuilder head = new StringBuilder("--").append(boundary)
					.append("\r\nContent-Disposition: form-data; name=\"").append(p[0]).append('"');
			if (p[1] instanceof File) {
				File file = (File) p[1];
				head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(p[1] == null ? "" : p[1]);
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}

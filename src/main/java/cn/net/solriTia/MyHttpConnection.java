/*
 * Sends a Request and returns the reply body as text. httpSend encodes the parameters and either
 * writes them as a form body for "post" or appends them as a query string for any other method.
 * Every connection is built by open, which applies the server override and the timeouts.
 */
package cn.net.solriTia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.content.Context;

/**
 * 发送http请求。系统属性alrevo.server设置时，所有请求都发往它(只换scheme://host[:port]，保留路径和参数)。
 */
public class MyHttpConnection {

	/**
	 * In milliseconds; used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 发送请求，返回响应内容(UTF-8)。连接失败或状态不是200都抛出异常
	 */
	public static String httpSend(Request request, Context context) throws Exception {
		String query = encode(request.params);
		HttpURLConnection conn;
		if (request.method.equals("post")) {
			conn = open(request.url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		} else {
			// With no parameters the bare URL is used, so no trailing "?" is sent.
			conn = open(query.length() > 0 ? request.url + "?" + query : request.url);
		}
		try {
			int code = conn.getResponseCode();
			if (code != 200) {
				throw new IOException("HTTP " + code + ": " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			// Runs on every exit from the try, including the non-200 exception, so the connection
			// is always released.
			conn.disconnect();
		}
	}

	/**
	 * 打开连接(按设置改写地址)，广告图片也用它
	 */
	public static HttpURLConnection open(String url) throws IOException {
		String server = System.getProperty("alrevo.server");
		if (server != null && server.length() > 0) {
			// 去掉scheme://host[:port]，保留路径和参数
			int start = url.indexOf("://") + 3;
			int slash = url.indexOf('/', start);
			url = server + (slash == -1 ? "" : url.substring(slash));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuffer buffer = new StringBuffer();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (buffer.length() > 0) {
				buffer.append("&");
			}
			// Keys and values are form-encoded as UTF-8, so a space becomes "+". Entries keep the
			// map's order.
			buffer.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return buffer.toString();
	}
}

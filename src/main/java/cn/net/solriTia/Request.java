/*
 * Holds one request's URL, method and ordered parameters, which MyHttpConnection reads directly
 * from the same package.
 */
package cn.net.solriTia;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次http请求：地址、方法("get"或"post")和按加入顺序排列的参数
 */
public class Request {

	String url;
	String method;
	Map<String, String> params = new LinkedHashMap<String, String>();

	public Request(String url, String method) {
		this.url = url;
		this.method = method;
	}

	/**
	 * 添加一个参数
	 */
	public void setKeyValue(String key, String value) {
		// Putting a key that already exists replaces its value but keeps its first position.
		params.put(key, value);
	}
}

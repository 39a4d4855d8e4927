/*
 * Thin wrappers that turn JSON text into an org.json object or array; malformed input, or text of
 * the other kind, throws JSONException.
 */
package cn.net.solriTia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类
 */
public class JSonParser {
	/**
	 * 解析json运行结果
	 */
	public static JSONObject parseJson(String strResult) throws JSONException{
		return new JSONObject(strResult);
	}
	
	/**
	 * 解析JsonArray运行结果
	 */
	public static JSONArray parseJson2(String strResult) throws JSONException{
		return new JSONArray(strResult);
	}
}

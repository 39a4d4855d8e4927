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
		// Throws JSONException when the text is not a JSON object, for example a JSON array. Use
		// parseJson2 for arrays.
		JSONObject jsonObj=new JSONObject(strResult);
		return jsonObj;
	}
	
	/**
	 * 解析JsonArray运行结果
	 */
	public static JSONArray parseJson2(String strResult) throws JSONException{
		JSONArray jsonObj=new JSONArray(strResult);
		return jsonObj;
	}
}

/*
 * Static helpers shared by the screens: toasts, MD5 and request signatures, time values for
 * requests, the saved session, domain-name format checks, a banned-word check and loading an
 * advertising image into a flipper. The suffix-aware domain checks all go through checkDomain,
 * using one of the two name patterns and a suffix list from SearchDomain. The only mutable state
 * is lastTimeKey, which is guarded by getTimeKey's synchronization.
 */
package cn.net.Calnovan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.net.Alrevo.SearchDomain;
import cn.net.solriTia.MyHttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class Utils {

	/** 英文域名主体: 字母、数字、连字符 */
	private static final String ENGLISH_NAME = "[A-Za-z0-9-]+";
	/** 中文域名主体: 至少一个汉字，可夹字母、数字、连字符 */
	private static final String CHINA_NAME = "[A-Za-z0-9-]*[\u4E00-\u9FA5][\u4E00-\u9FA5A-Za-z0-9-]*";

	/**
	 * The last trid handed out, shared by all callers in the process.
	 */
	private static long lastTimeKey;

	/**
	 * 提示信息(Toast, LENGTH_LONG)
	 */
	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 32位小写MD5, 文本按UTF-8
	 */
	public static String MD5(String s) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(
					s.getBytes("UTF-8"));
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// OR-ing in 0x100 forces three hex digits, so substring(1) keeps a leading zero.
				// Byte 0x0a gives "10a" and then "0a", so the result is always 32 characters.
				buffer.append(Integer.toHexString((bytes[i] & 0xff) | 0x100)
						.substring(1));
			}
			return buffer.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 时间戳: 自1970年起的秒数
	 */
	public static String getTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * 当前时间, 如 "2012_06_11 15:36:14" (历史记录按它倒序)
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date());
	}

	/**
	 * 请求的trid: 毫秒数, 每次调用都比上一次大
	 */
	public static synchronized String getTimeKey(Context context) {
		long key = System.currentTimeMillis();
		// Two calls in the same millisecond, say at 1000, return "1000" and then "1001". A clock
		// that moves back still yields a larger key.
		if (key <= lastTimeKey) {
			key = lastTimeKey + 1;
		}
		lastTimeKey = key;
		return String.valueOf(key);
	}

	/**
	 * 登录时保存的session, 没有时为""
	 */
	public static String getSession(Context context) {
		return context.getSharedPreferences("mysession", Context.MODE_PRIVATE)
				.getString("session", "");
	}

	/**
	 * 参数名排序, 如 "ver,client,module" 得 "client,module,ver"
	 */
	public static String sortList(String s) {
		String[] names = s.split(",");
		// Sorting is by char code, so uppercase sorts before lowercase: "pagesize,pageIndex" gives
		// "pageIndex,pagesize".
		Arrays.sort(names);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				buffer.append(",");
			}
			buffer.append(names[i]);
		}
		return buffer.toString();
	}

	/**
	 * 签名: 按参数名的顺序拼接各自的值, 再取MD5
	 */
	public static String getSortString(String s, String type) {
		StringBuffer buffer = new StringBuffer();
		String[] string = s.split(",");
		// Names not listed below add nothing. timestamp is read when this runs, so it matches a
		// separately sent timestamp only if both are taken in the same second.
		for (int i = 0; i < string.length; i++) {
			if (string[i].equals("ver")) {
				buffer.append("1.0");
			} else if (string[i].equals("client")) {
				buffer.append("android");
			} else if (string[i].equals("module")) {
				buffer.append("ad");
			} else if (string[i].equals("method")) {
				buffer.append("list");
			} else if (string[i].equals("type")) {
				buffer.append(type);
			} else if (string[i].equals("pageIndex")) {
				buffer.append("1");
			} else if (string[i].equals("pagesize")) {
				buffer.append("10");
			} else if (string[i].equals("timestamp")) {
				buffer.append(getTime());
			} else if (string[i].equals("appkey")) {
				buffer.append("YOUR_APP_KEY");
			} else if (string[i].equals("appid")) {
				buffer.append("YOUR_APP_ID");
			}
		}
		return MD5(buffer.toString());
	}

	/**
	 * 是否包含非法词汇 (preferences里保存的每个值是一个词)
	 */
	public static boolean checkNoContent(SharedPreferences preferences,
			String s) {
		// With an empty preference file no word can match, so the result is false.
		for (Object word : preferences.getAll().values()) {
			if (s.contains(String.valueOf(word))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 单个查询, 英文域名, 后缀可有可无: taobao, taobao.com
	 */
	public static boolean checkEnglishDomain(String s) {
		return checkDomain(s, ENGLISH_NAME, SearchDomain.engFollows, false);
	}

	/**
	 * 单个查询, 中文域名, 后缀可有可无: 中国, 中国.com
	 */
	public static boolean checkChinaDomain(String s) {
		return checkDomain(s, CHINA_NAME, SearchDomain.chinaFollows, false);
	}

	/**
	 * 批量查询, 英文, 一行不带后缀: taobao
	 */
	public static boolean check(String s) {
		return s.matches(ENGLISH_NAME);
	}

	/**
	 * 批量查询, 中文, 一行不带后缀: 万网
	 */
	public static boolean check2(String s) {
		return s.matches(CHINA_NAME);
	}

	/**
	 * 批量查询, 中文, 整段文字(没有换行时), 规则同check2
	 */
	public static boolean check3(String s) {
		return check2(s);
	}

	/**
	 * 域名体检, 英文, 必须带后缀: taobao.com
	 */
	public static boolean checkEnglishDomain2(String s) {
		return checkDomain(s, ENGLISH_NAME, SearchDomain.engFollows, true);
	}

	/**
	 * 域名体检, 中文, 必须带后缀: 中国.com
	 */
	public static boolean checkChinaDomain2(String s) {
		return checkDomain(s, CHINA_NAME, SearchDomain.chinaFollows, true);
	}

	/**
	 * 域名主体符合name, 后面接follows中的一个后缀(needFollow为false时也可不接)
	 */
	private static boolean checkDomain(String s, String name, String[] follows,
			boolean needFollow) {
		// Without needFollow, a bare name such as "taobao" passes at once; with needFollow, the
		// suffix loop must find a match.
		if (!needFollow && s.matches(name)) {
			return true;
		}
		for (int i = 0; i < follows.length; i++) {
			if (s.endsWith(follows[i])
					&& s.substring(0, s.length() - follows[i].length())
							.matches(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 取广告图片, 作为新的ImageView加入flipper, tag为链接的Uri(点击时打开).
	 * imageView 参数不用: 每张图要有自己的ImageView.
	 */
	public static void creatImageView(Context context, String pic, String link,
			ViewFlipper flipper, ImageView imageView) {
		try {
			InputStream is = MyHttpConnection.open(pic).getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// decodeStream returns null for data it cannot decode, and the flipper is then left
			// unchanged.
			if (bitmap == null) {
				Log.w("LM", "广告图片无法解码: " + pic);
				return;
			}
			ImageView view = new ImageView(context);
			view.setImageBitmap(bitmap);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(Uri.parse(link));
			flipper.addView(view);
		} catch (IOException e) {
			// Download failures are only logged, so a lost image just leaves one page fewer in the
			// flipper.
			Log.w("LM", "广告图片下载失败: " + pic, e);
		}
	}

}

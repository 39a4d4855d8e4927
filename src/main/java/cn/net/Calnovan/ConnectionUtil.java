/*
 * Two static helpers: one reports whether Android has an active network, and the other turns a
 * count of seconds into a coarse Chinese duration label.
 */
package cn.net.Calnovan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtil {

	
	/**
	 * Returns true whenever ConnectivityManager reports an active network, without checking
	 * whether that network is connected yet.
	 */
	public static boolean isNetworkAvailable(Context context) {  
	    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    if (manager == null) {  
	        return false;  
	    }  
	    NetworkInfo networkinfo = manager.getActiveNetworkInfo();  
	    if (networkinfo == null) {  
	        return false;  
	    }  
	    return true;  
	} 
	
	/**
	 * Parses times as an int and truncates by the largest unit that fits. For example, 7200 gives
	 * 7200/3600 = 2, so "2小时", and 90 gives "1分钟". Any value below 60, negatives included, yields
	 * "60秒", and non-numeric input throws NumberFormatException.
	 */
	public static String changeSecond(String times) {
		String time = "";
		if (Integer.parseInt(times) < 60) {
			time = "60秒";
		} else if (60 <= Integer.parseInt(times)
				&& Integer.parseInt(times) < 3600) {
			time = Integer.parseInt(times) / 60 + "分钟";
		} else if (3600 <= Integer.parseInt(times)
				&& Integer.parseInt(times) < 86400) {
			time = Integer.parseInt(times) / 3600 + "小时";
		} else if (86400 <= Integer.parseInt(times)
				&& Integer.parseInt(times) < 604800) {
			time = Integer.parseInt(times) / 86400 + "天";
		} else if (604800 <= Integer.parseInt(times)) {
			time = Integer.parseInt(times) / 604800 + "周";
		}
		return time;
	}
	
}

/*
 * Static helpers over an app context: a connectivity check, string reads and writes in one private
 * preferences file, and a converter that replaces backslash-u escapes with the characters they
 * encode.
 */
package com.garvifen.parttime51.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具：网络状态、偏好设置读写、Unicode 转义还原
 */
public class Util {
	/** HomeFragment 直接读取同一个偏好文件 */
	private static final String SHARE_NAME = "onlineeducation";
	private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	// 是否有已连接的网络
	public static boolean getNetStatement(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, info is null, which counts as disconnected.
		return info != null && info.isConnected();
	}

	// 读取偏好，没有时为 ""
	public static String getShare(Context context, String key) {
		return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static void writeShare(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				SHARE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously before it returns, so a getShare call right after sees the
		// new value.
		editor.commit();
	}

	// 把 \\uXXXX 转义还原为字符，其余文字不变
	public static String UnicodeToString(String str) {
		Matcher matcher = UNICODE.matcher(str);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			char ch = (char) Integer.parseInt(matcher.group(1), 16);
			// quoteReplacement keeps a decoded $ or backslash literal; otherwise appendReplacement
			// would read it as a group reference or an escape. For example, the text A followed by
			// backslash-u0042 becomes AB.
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(String.valueOf(ch)));
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}
}

/*
 * Passes debug messages straight to Android's Log.d with the caller's tag.
 */
package com.valbevan.vssmobile.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}

/*
 * Reports the device's total RAM in bytes. It asks the activity system service to fill a
 * MemoryInfo, then reads its totalMem field.
 */
package com.valbevan.vssmobile.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存大小
 */
public class FileSizeUtil {

	/**
	 * 手机总内存（字节）
	 */
	public static long getTotalMemorySize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.totalMem;
	}
}

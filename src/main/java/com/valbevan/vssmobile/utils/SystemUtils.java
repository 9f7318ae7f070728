/*
 * Helpers around the system media store. One reads a content Uri's file path from its DATA column.
 * The other asks the media scanner to index a file path, skipping a null path.
 */
package com.valbevan.vssmobile.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 系统媒体库相关
 */
public class SystemUtils {

	/**
	 * 通过ContentResolver取得Uri对应的文件路径
	 */
	public static String getFilePathByContentResolver(Context context, Uri uri) {
		String filePath = null;
		// The result stays null when the query returns no cursor or no rows. Only the first row's
		// first column is read.
		Cursor c = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				filePath = c.getString(0);
			}
			c.close();
		}
		return filePath;
	}

	/**
	 * 扫描文件至系统媒体库
	 */
	public static void scanFile(String path, Context context) {
		if (path != null) {
			MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
		}
	}
}

/*
 * Reads one string meta-data entry from the application's manifest. It returns null for a null
 * context or key, a package without meta-data, or a missing key.
 */
package com.valbevan.vssmobile.bdpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

	/**
	 * 读取AndroidManifest.xml中的meta-data（如api_key）
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		// If the package cannot be found, the trace is printed and null is returned instead of
		// throwing.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiKey;
	}
}

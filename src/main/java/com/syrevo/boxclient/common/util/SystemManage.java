package com.syrevo.boxclient.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's meta-data and the packages installed on the box.
 */
public class SystemManage {

	/**
	 * The meta-data value as a String (a number's too), or null when it is absent.
	 */
	public static String getApplicationMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all.
			Object value = info.metaData == null ? null : info.metaData.get(key);
			// String.valueOf turns a number such as an integer 2 into "2".
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown own package answers like a missing key.
			return null;
		}
	}

	/**
	 * 是否安装了该应用
	 */
	public static boolean haveInstallApp(Context context, String packageName) {
		try {
			// Flags 0: only whether the package exists matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}

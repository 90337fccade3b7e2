/*
 * Reads the app's own identity from its package: the APP_ID and CHANNEL_ID meta-data through
 * getMetaData, and versionName and versionCode from the package info. Failures are logged and
 * turned into null, an empty string or 0 instead of being thrown.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息：游戏id、渠道id（AndroidManifest 中的 meta-data APP_ID、CHANNEL_ID）和版本
 */
public class Utils {

	public static String getAppId(Context context) {
		return getMetaData(context, "APP_ID");
	}

	public static String getChannelId(Context context) {
		return getMetaData(context, "CHANNEL_ID");
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.printStackTrace(e);
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.printStackTrace(e);
			return 0;
		}
	}

	/**
	 * @return meta-data的值，没有时为null
	 */
	private static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Meta-data written as a number comes back as a number, so String.valueOf turns it
			// into text. A missing Bundle or key falls through to return null.
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}
}

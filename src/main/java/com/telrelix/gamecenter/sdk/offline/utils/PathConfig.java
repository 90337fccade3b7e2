/*
 * Chooses the SDK's storage root, which is external storage when mounted and the app's data
 * directory otherwise, then creates the SDK's avatar, image cache and error log folders under it.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.os.Environment;

import com.telrelix.gamecenter.sdk.offline.config.Constants;

import java.io.File;

/**
 * SDK的本地目录
 */
public class PathConfig {

	/**
	 * @return 有SD卡时为SD卡根目录，否则为应用的数据目录，以"/"结尾
	 */
	public static String getRootPath(Context context) {
		if (Tools.hasSdCard(context)) {
			return Environment.getExternalStorageDirectory().getPath() + "/";
		}
		return "/data/data/" + context.getPackageName() + "/";
	}

	/**
	 * 创建SDK使用的目录
	 */
	public static void init(Context context) {
		String root = getRootPath(context);
		for (String dir : new String[] { Constants.PATH_SYS_AVATAR, Constants.PATH_CUSTOMER_AVATAR,
				Constants.PATH_IMAGE_CACHE, Constants.PATH_ERROR_LOG }) {
			// mkdirs also creates missing parents and does not throw when the folder already
			// exists, so init can be called again on a later start.
			new File(root + dir).mkdirs();
		}
	}
}

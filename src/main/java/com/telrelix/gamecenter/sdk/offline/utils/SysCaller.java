/*
 * Reports whether a package is installed by asking the package manager for its info; any
 * exception, including the one for an unknown name, is treated as not installed.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;

public class SysCaller {

	/**
	 * @return 手机上是否安装了该包名的应用
	 */
	public static boolean isInstall(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}
}

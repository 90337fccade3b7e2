/*
 * Saves and reads the last login time as a long in the private player_config preferences file.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;

/**
 * 玩家相关的本地设置
 */
public class PlayerConfig {
	private static final String PREF_NAME = "player_config";
	private static final String KEY_LAST_LOGIN_TIME = "last_login_time";

	public static void saveLastLoginTime(Context context, long time) {
		// commit writes synchronously, so a getLastLoginTime call made right after returns the new
		// value.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_LAST_LOGIN_TIME, time).commit();
	}

	public static long getLastLoginTime(Context context) {
		// Returns 0 until a time has been saved.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_LAST_LOGIN_TIME, 0);
	}
}

/*
 * Keeps string records in private SharedPreferences files. Each call opens the file named by
 * prefName, so the caller picks the file on every call, and writes commit synchronously.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称保存在 SharedPreferences 中的记录
 */
public class RecordUtil {

	private static SharedPreferences prefs(Context context, String prefName) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	/**
	 * @return 记录的值，没有时为null
	 */
	public static String readRecord(Context context, String prefName, String key) {
		return prefs(context, prefName).getString(key, null);
	}

	public static void writeRecord(Context context, String prefName, String key, String value) {
		// commit blocks until the value is written, so a readRecord that follows returns it.
		prefs(context, prefName).edit().putString(key, value).commit();
	}

	public static void removeRecord(Context context, String prefName, String key) {
		prefs(context, prefName).edit().remove(key).commit();
	}

	/**
	 * Copies every entry of the file into a new map, turning non-string values into text with
	 * String.valueOf. An empty file gives an empty map, not null.
	 */
	public static HashMap<String, String> readAllRecord(Context context, String prefName) {
		HashMap<String, String> records = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : prefs(context, prefName).getAll().entrySet()) {
			records.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return records;
	}
}

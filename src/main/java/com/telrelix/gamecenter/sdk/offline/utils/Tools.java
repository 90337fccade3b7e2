/*
 * Two helpers: the MD5 digest of a string's UTF-8 bytes as lowercase hex, and a check that
 * external storage is mounted.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.os.Environment;

import java.security.MessageDigest;

public class Tools {

	/**
	 * @return 字符串的MD5值（小写十六进制）
	 */
	public static String MD5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// Masking with 0xff turns a signed byte into 0–255, so -1 prints as ff. %02x pads
				// 10 to 0a, which keeps every byte at two characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
			return "";
		}
	}

	/**
	 * @return 是否有可写的SD卡
	 */
	public static boolean hasSdCard(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

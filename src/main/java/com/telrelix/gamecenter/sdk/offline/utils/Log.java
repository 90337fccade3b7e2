/*
 * Thin wrappers over android.util.Log that pass each message through String.valueOf, so a null
 * message is logged as the text "null".
 */
package com.telrelix.gamecenter.sdk.offline.utils;

/**
 * SDK日志，写入 android.util.Log
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	/**
	 * Logs the throwable and its stack trace at error level under the fixed tag SDK.
	 */
	public static void printStackTrace(Throwable e) {
		android.util.Log.e("SDK", "exception", e);
	}
}

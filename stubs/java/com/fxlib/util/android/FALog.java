// Stand-in for the outside utility library com.fxlib.util (its Android logger): writes to android.util.Log.
package com.fxlib.util.android;

import android.util.Log;

public class FALog {
	public static String TAG = "FALog";
	/** i and D write only while DEBUG is on; I always writes. */
	public static boolean DEBUG = false;

	public static void i(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void I(String msg) {
		Log.i(TAG, msg);
	}

	public static void D(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
}

// Stand-in for an outside billing-log SDK (com.use.bwc): keeps the last log it is given.
package com.use.bwc;

import android.content.Context;

import java.util.HashMap;

public class LogFace {
	public static HashMap<String, String> lastLog;

	public static void logE(Context context, HashMap<String, String> log) {
		lastLog = log;
	}
}

/*
 * Each getInstance call rereads the global ADB setting and writes 1 or 0 into BaseNet.usbStatus as
 * a side effect; the instance itself holds no state.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.provider.Settings;

import com.telrelix.gamecenter.sdk.offline.net.BaseNet;

/**
 * 检测USB调试是否打开，结果写入 BaseNet.usbStatus（1打开，0关闭）
 */
public class USBUtil {
	private static USBUtil instance = null;

	private USBUtil(Context context) {
	}

	public static USBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new USBUtil(context);
		}
		// A missing setting reads as 0, and any value other than 1 is stored as 0.
		BaseNet.usbStatus = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1 ? 1 : 0;
		return instance;
	}
}

package com.telrelix.PaymentSdkV2.Logic;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentConfig {

	/** Today as "yyyy-MM-dd", the format of PaymentJoy.regtime. */
	public static String getpaydate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The app's versionCode. */
	public static int getVersion(Context context) {
		return Utils.getVersionCode(context);
	}
}

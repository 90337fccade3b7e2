package com.telrelix.PaymentSdkV2.model;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class GetNice {
	/** The SIM's own number, digits only and without the country prefix 86; "" when unknown. */
	public static String get1(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String number = tm.getLine1Number();
		if (number == null) {
			return "";
		}
		number = number.replaceAll("\\D", "");
		return number.startsWith("86") && number.length() > 11 ? number.substring(2) : number;
	}
}

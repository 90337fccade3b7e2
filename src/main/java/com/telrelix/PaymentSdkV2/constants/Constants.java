package com.telrelix.PaymentSdkV2.constants;

import com.telrelix.PaymentSdkV2.Logic.PaymentConfig;

public class Constants {
	/** The day the SDK was loaded, "yyyy-MM-dd". */
	public static final String DATATIME = PaymentConfig.getpaydate();
}

package com.telrelix.PaymentSdkV2.Logic;

/**
 * Result of a platform call: 100 success, 102 cancelled, 103 asks to confirm the exit.
 */
public abstract class PaymentCallback {
	public abstract void onCallback(int code, String msg, String data);
}

/*
 * A one-method callback for a yes-or-no result, as Network1Dialog's buttons report.
 */
package com.telrelix.PaymentSdkV2.listener;

public interface CheckCodeListener {
	void onResult(boolean result);
}

/*
 * Builds a non-cancellable AlertDialog with the given title and a fixed message, already in the
 * constructor, so show() can come later. The positive button calls back with code 100 and the
 * negative one with 102, both with null data, matching PaymentCallback's meaning of those codes.
 */
package com.telrelix.PaymentSdkV2.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks whether to pay again when China Mobile's billing did not finish: confirming calls back 100,
 * cancelling 102.
 */
public class CmDialog {
	/**
	 * Same parameters as PaymentCallback.onCallback, so an adapter can hand the codes straight on.
	 */
	public interface Callback {
		void onCallback(int resultCode, String resultMessage, String resultData);
	}

	private final AlertDialog dialog;

	public CmDialog(Activity activity, String title, final Callback callback) {
		dialog = new AlertDialog.Builder(activity).setCancelable(false).setTitle(title).setMessage("支付未完成，是否重新支付？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						callback.onCallback(100, "重新支付", null);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						callback.onCallback(102, "取消支付", null);
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}
}

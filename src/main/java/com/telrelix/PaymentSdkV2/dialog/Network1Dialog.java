/*
 * Builds a non-cancellable AlertDialog that shows the given text with two buttons. The positive
 * one reports true to the listener, and the negative one reports false. Because back cannot cancel
 * it, the listener is reached only through these buttons. It is created in the constructor, so
 * show() can come later.
 */
package com.telrelix.PaymentSdkV2.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;

/**
 * The no-network dialog (type 1: the offline reward): shows text; claiming reports true, closing
 * reports false.
 */
public class Network1Dialog {
	private final AlertDialog dialog;

	public Network1Dialog(Activity activity, int type, String text, final CheckCodeListener listener) {
		dialog = new AlertDialog.Builder(activity).setCancelable(false).setTitle("网络未连接").setMessage(text)
				.setPositiveButton("领取", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onResult(true);
					}
				})
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onResult(false);
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}
}

/*
 * An Android Handler that turns four status codes into long toasts on a stored activity, and
 * declares JNI methods that carry pay results and strings to native code. Each handled code
 * expects msg.obj to be a String and shows it through initShow, which adds a prefix. Any other
 * what value is ignored.
 */
package com.elnono.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class IAPResultHandler extends Handler {
	public final static int INIT_FINISH   = 10000;
	public final static int BILL_FINISH   = 10001;
	public final static int QUERY_FINISH  = 10002;
	public final static int UNSUB_FINISH  = 10003;
	//支付结果传给native层
	public native void sendPayResult(boolean result);
	/**
	 * Native methods throw UnsatisfiedLinkError if no native implementation is registered when
	 * they are called.
	 */
	public native void sendStrToJni(final String str);

	
	public Activity m_Activity;
	public IAPResultHandler(Activity activity) {
		m_Activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case INIT_FINISH:
			initShow((String) msg.obj);
			break;
		case BILL_FINISH:
			initShow((String) msg.obj);
			break;
		case QUERY_FINISH:
			initShow((String) msg.obj);
			break;
		case UNSUB_FINISH:
			initShow((String) msg.obj);
			break;
		default:
			break;
		}
	}

	public void initShow(String toastString) {
		Toast.makeText(m_Activity, "初始化:" + toastString,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the text unchanged, unlike initShow, which adds a prefix.
	 */
	public void payResultMsg(String toastString) {

		Toast.makeText(m_Activity, toastString,
				Toast.LENGTH_LONG).show();
	}


}

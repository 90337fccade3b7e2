/*
 * Implements IAPInterface for one billing channel, binding an Activity to an IAPResultHandler that
 * the constructor creates. Most menu queries return false or an empty string, and pay and
 * sendStrToJni do nothing. moreGame and exitGame each post their work to the UI thread.
 * sendPayResult forwards a boolean outcome to native code through the handler.
 */
package com.elnono.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public class IAPListener_UUCun implements IAPInterface{
	private Activity m_activity;
	private IAPResultHandler m_iapHandler;
	
	private String DEBUGTAG = "IAPListener_UUCun";
	private String appSecret = "";
	public IAPListener_UUCun(Activity activity) {
		m_activity = activity;

		m_iapHandler = new IAPResultHandler(m_activity);

	}
	
	@Override
	public IAPInterface init() {
		
		return this;
	}

	@Override
	public boolean isPlaySound() {

		return false;
	}

	@Override
	public boolean isShowMoreGameButton() {

		return false;
	}

	@Override
	public void moreGame() {
		// Posting to the UI thread lets callers on any thread ask for the browser view.
		m_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Uri uri = Uri.parse("http://www.baidu.com/");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				m_activity.startActivity(it);  
			}
		});

	}

	@Override
	public boolean isShowAboutGame() {

		return false;
	}

	@Override
	public String aboutGame() {

		return "";
	}

	@Override
	public boolean isShowHelpGame() {

		return false;
	}

	@Override
	public String helpGame() {

		return "";
	}

	@Override
	public boolean isShowExitGame() {

		return false;
	}

	@Override
	public void exitGame() {

		m_activity.runOnUiThread(new Runnable() {

			public void run() {
				// Confirmation dialog: the positive button finishes the activity and then ends the
				// whole process with System.exit(0), while the negative button only dismisses the
				// dialog.
				new AlertDialog.Builder(m_activity).setMessage("是否退出游戏?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										m_activity.finish();
										System.exit(0);
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).create().show();
			}
		});
	}

	@Override
	public void sendStrToJni(final String str) {

		
	}

	@Override
	public void pay(Map<String, String> payMap) {

	}

	public void sendPayResult(boolean result)
	{

		// Reaches native code through the handler's JNI method.
		m_iapHandler.sendPayResult(result);
	}
	

	
	@Override
	public void setAppInfo(String secret, String adid) {
		// Only the secret is kept; adid is discarded.
		appSecret = secret;

	}

}

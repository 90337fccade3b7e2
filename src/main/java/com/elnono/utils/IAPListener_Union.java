/*
 * Implements IAPInterface with every callback empty or returning false, an empty string or itself.
 * The only working path is sendPayResult, which passes the outcome to native code through the
 * IAPResultHandler built in the constructor. The payId, payNum and payPrice fields start as empty
 * strings.
 */
package com.elnono.utils;

import android.app.Activity;

import java.util.Map;

public class IAPListener_Union implements IAPInterface{
	private Activity m_activity;
	private IAPResultHandler m_iapHandler;

	String payId = "";
	String payNum = "";
	String payPrice = "";
	public IAPListener_Union(Activity activity)
	{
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


	}

	@Override
	public void sendStrToJni(String str) {

	}


	@Override
	public void pay(Map<String, String> payMap) {


		
	}
	/**
	 * Same forwarding as the other listeners: the boolean goes straight to the handler's native
	 * method.
	 */
	public void sendPayResult(boolean result)
	{
		m_iapHandler.sendPayResult(result);
	}
	
	@Override
	public void setAppInfo(String secret, String adid) {


	}
}

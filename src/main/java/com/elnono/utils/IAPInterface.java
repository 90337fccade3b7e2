/*
 * Declares what a game asks of its purchase listener: sound and menu switches with their actions,
 * exit, a purchase by payMap, sendStrToJni and setAppInfo's secret and adid.
 */
package com.elnono.utils;

import java.util.Map;

/**
 * What the game asks of a purchase listener.
 */
public interface IAPInterface {
	IAPInterface init();

	boolean isPlaySound();

	boolean isShowMoreGameButton();

	void moreGame();

	boolean isShowAboutGame();

	String aboutGame();

	boolean isShowHelpGame();

	String helpGame();

	boolean isShowExitGame();

	void exitGame();

	void sendStrToJni(String str);

	void pay(Map<String, String> payMap);

	void setAppInfo(String secret, String adid);
}

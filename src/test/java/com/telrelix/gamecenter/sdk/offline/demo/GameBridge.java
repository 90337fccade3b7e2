package com.telrelix.gamecenter.sdk.offline.demo;

import java.util.ArrayList;
import java.util.List;

/** Test stand-in for the game's Android class that class_method.properties names: records each call. */
public class GameBridge {
	public static final List<String> calls = new ArrayList<String>();

	public void addUserItem(String data) {
		calls.add("addUserItem " + data);
	}

	public void gameFight(String data) {
		calls.add("gameFight " + data);
	}

	public void getNeverReadMailNum() {
		calls.add("getNeverReadMailNum");
	}

	public void jumpIntoGameType(String type) {
		calls.add("jumpIntoGameType " + type);
	}

	public void discount(String data) {
		calls.add("discount " + data);
	}

	public void discountForTree(String data) {
		calls.add("discountForTree " + data);
	}
}

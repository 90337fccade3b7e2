// Stand-in for the game's own Android class, which class_method.properties names and JavaInterface calls: keeps the calls it gets.
package com.telrelix.gamecenter.sdk.offline.demo;

import java.util.ArrayList;
import java.util.List;

public class GameBridge {
	/** Each call as "method argument", in the order made. */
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

// Stand-in for the Unity engine's player (com.unity3d.player): keeps the messages sent to the game's objects.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	/** Each message as "object.method: message", in the order sent. */
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String object, String method, String message) {
		messages.add(object + "." + method + ": " + message);
	}
}

/*
 * Forwards a method name and a string message to the Unity object named UNITY_OBJECT.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import com.unity3d.player.UnityPlayer;

/**
 * 与unity游戏通信
 */
public class SingleAPI {
	/**
	 * 接收SDK消息的unity对象名
	 */
	public static final String UNITY_OBJECT = "GameCenterSDK";

	public static void sendMessageToUnity(String method, String message) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, message);
	}
}

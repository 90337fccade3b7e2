package com.telrelix.gamecenter.sdk.offline.models;

/**
 * 活动数据
 */
public class ActivityData {
	/**
	 * 服务器返回的活动数据（JSON）
	 */
	public String data = "";
}

/*
 * Asks GameUpdateNet for version information and returns data.download only when status is 1. Any
 * other status, a missing field or an exception returns "".
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.net.GameUpdateNet;

import org.json.JSONObject;

public class GameUpdateBiz {

	private static GameUpdateBiz instance = null;
	private Context context = null;

	public GameUpdateBiz(Context context) {
		this.context = context;
	}

	/**
	 * Not synchronized; only the context passed on the first call is kept.
	 */
	public static GameUpdateBiz getInstance(Context context) {
		if (instance == null) {
			instance = new GameUpdateBiz(context);
		}
		return instance;
	}

	public String checkVersion() {
		try {
			GameUpdateNet updateNet = new GameUpdateNet(this.context);
			JSONObject object = updateNet.checkVersion();
			if (object != null && object.has("status")) {
				int code = object.getInt("status");
				if (code == 1) {
					if (object.has("data")) {
						JSONObject data = object.getJSONObject("data");
						if (data != null && data.has("download")) {
							return data.getString("download");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}

/*
 * Keeps a message's JSON and copies id and isRead out of it. toJson rebuilds a JSON array in which
 * each entry's isRead is the current field, so marking a message read locally is kept.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户消息；isRead为0表示未读
 */
public class UserMsg {
	public int id;
	public int isRead;
	private JSONObject json = new JSONObject();

	public UserMsg() {
	}

	public UserMsg(JSONObject json) {
		this.json = json;
		id = json.optInt("id");
		isRead = json.optInt("isRead");
	}

	public String toJson(ArrayList<UserMsg> list) {
		JSONArray array = new JSONArray();
		try {
			for (UserMsg msg : list) {
				// Copies the JSON through its text, so the put leaves the stored object unchanged.
				array.put(new JSONObject(msg.json.toString()).put("isRead", msg.isRead));
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return array.toString();
	}
}

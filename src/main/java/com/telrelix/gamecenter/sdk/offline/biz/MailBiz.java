/*
 * Lazily created singleton holding the latest mail list. Each fetch posts the token, and the list
 * is replaced only when the reply has a "data" array. Non-object items are skipped, and each
 * object becomes a UserMsg.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.UserMsg;
import com.telrelix.gamecenter.sdk.offline.net.CenterNet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailBiz {

	private static MailBiz instance = null;
	/**
	 * 最近一次取到的邮件
	 */
	public final ArrayList<UserMsg> mails = new ArrayList<UserMsg>();

	public static MailBiz getInstance() {
		if (instance == null) {
			instance = new MailBiz();
		}
		return instance;
	}

	/**
	 * 取用户的邮件列表（应答的data数组）
	 */
	public void getMailList(String token) {
		JSONObject json = new CenterNet(Global.gameContext).post(
				URLConfig.URL_GET_MAIL_LIST, "token", token);
		JSONArray array = json == null ? null : json.optJSONArray("data");
		if (array != null) {
			// Cleared only once a valid array has arrived, so a failed request keeps the earlier
			// mails.
			mails.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					mails.add(new UserMsg(item));
				}
			}
		}
	}
}

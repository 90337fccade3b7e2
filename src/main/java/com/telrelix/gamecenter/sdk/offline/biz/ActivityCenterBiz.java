/*
 * Lazily created singleton that posts a uid to the activity-center endpoint. It stores the reply's
 * "data" string in Global.activityList only when status is positive, leaving the old list on
 * failure.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.net.CenterNet;

import org.json.JSONObject;

public class ActivityCenterBiz {

	private static ActivityCenterBiz instance = null;
	private Context mContext = null;

	private ActivityCenterBiz(Context context) {
		this.mContext = context;
	}

	public static ActivityCenterBiz getInstance(Context context) {
		// The first caller's context is kept for every later request.
		if (instance == null) {
			instance = new ActivityCenterBiz(context);
		}
		return instance;
	}

	/**
	 * 取活动中心的活动列表，保存到Global.activityList
	 */
	public void getActData(String uid) {
		JSONObject json = new CenterNet(mContext).post(
				URLConfig.URL_GET_ACT_DATA, "uid", uid);
		if (json != null && json.optInt("status") > 0) {
			Global.activityList = json.optString("data");
		}
	}
}

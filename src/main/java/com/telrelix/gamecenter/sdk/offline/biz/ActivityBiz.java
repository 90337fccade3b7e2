/*
 * Lazily created singleton that posts the token to the activity-data endpoint. It copies the
 * reply's "data" string into Global.activityData only when status is positive, so a failed call
 * keeps the previous value.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.net.CenterNet;

import org.json.JSONObject;

public class ActivityBiz {

	private static ActivityBiz instance = null;
	private Context mContext = null;

	private ActivityBiz(Context context) {
		this.mContext = context;
	}

	public static ActivityBiz getInstance(Context context) {
		// The first caller's context is kept, and contexts passed later are ignored.
		if (instance == null) {
			instance = new ActivityBiz(context);
		}
		return instance;
	}

	/**
	 * 取用户的活动数据，保存到Global.activityData
	 */
	public void getActivityData(String token) {
		JSONObject json = new CenterNet(mContext).post(
				URLConfig.URL_GET_ACTIVITY_DATA, "token", token);
		if (json != null && json.optInt("status") > 0) {
			Global.activityData.data = json.optString("data");
		}
	}
}

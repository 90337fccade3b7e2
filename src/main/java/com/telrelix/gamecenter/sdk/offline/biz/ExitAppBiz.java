/*
 * Lazily created singleton that fetches the server's app list and rebuilds Global.apps from the
 * "data" array, keyed by app id. A reply without that array leaves the existing map untouched.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.App;
import com.telrelix.gamecenter.sdk.offline.net.CenterNet;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitAppBiz {

	private static ExitAppBiz instance = null;
	private Context mContext = null;

	private ExitAppBiz(Context context) {
		this.mContext = context;
	}

	public static ExitAppBiz getInstance(Context context) {
		if (instance == null) {
			instance = new ExitAppBiz(context);
		}
		return instance;
	}

	/**
	 * 取服务器的应用列表（应答的data数组），按id放入Global.apps
	 */
	public void getAppList() {
		JSONObject json = new CenterNet(mContext).post(URLConfig.URL_GET_APP_LIST);
		JSONArray array = json == null ? null : json.optJSONArray("data");
		if (array != null) {
			// Clearing and refilling under the map's lock means code that also locks Global.apps
			// never sees a half-built map.
			synchronized (Global.apps) {
				Global.apps.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						App app = new App();
						// A missing id becomes 0, and entries with equal ids overwrite each other,
						// so the last one in the array wins.
						app.id = item.optInt("id");
						app.name = item.optString("name");
						app.packageName = item.optString("package_name");
						app.iconUrl = item.optString("icon");
						app.downloadUrl = item.optString("url");
						Global.apps.put(app.id, app);
					}
				}
			}
		}
	}
}

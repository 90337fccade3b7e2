/*
 * Asks the server for version information by posting the standard parameters plus type 1 to the
 * version-check URL.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GameUpdateNet extends BaseNet {

	public GameUpdateNet(Context context) {
		super(context);
	}

	/**
	 * Returns the raw JSON reply, or null if building or posting the request throws.
	 */
	public JSONObject checkVersion() {
		JSONObject json = null;
		try {
			List<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("type", "1"));
			json = HttpClientUtil.postJSON(URLConfig.URL_CHECK_VERSION, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
}

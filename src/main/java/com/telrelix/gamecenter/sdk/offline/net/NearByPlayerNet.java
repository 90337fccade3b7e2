/*
 * Lazily created single instance that fetches users sharing the caller's IP, posting the standard
 * parameters with a token and paging values.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NearByPlayerNet extends BaseNet {

	private static NearByPlayerNet instance = null;
	private NearByPlayerNet(Context context) {
		super(context);
	}
	/**
	 * The first caller's context is kept for the life of the instance; later calls ignore their
	 * context argument.
	 */
	public static NearByPlayerNet getInstance(Context context) {
		if(instance == null) {
			instance = new NearByPlayerNet(context);
		}
		return instance;
	}
	/**
	 * 获取相同IP用户
	 */
	public JSONObject getIPUser(String token, String offset, String limit) {
		// offset and limit are passed through as strings unchanged; the result is the raw JSON
		// reply, or null on any exception.
		JSONObject json = null;
		try {
			ArrayList<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("offset", offset));
			params.add(new BasicNameValuePair("limit", limit));
			json = HttpClientUtil.postJSON(
					URLConfig.URL_GET_IP_USER, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
}

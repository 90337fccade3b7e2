/*
 * Game center requests built on FriendNet. getParams joins the url-specific basic parameters with
 * name/value pairs, and the post methods send them through HttpClientUtil, or through the
 * inherited postAccount for accounts.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 游戏中心服务器的其他接口：基本参数加上按"参数名, 参数值"成对给出的参数
 */
public class CenterNet extends FriendNet {

	public CenterNet(Context context) {
		super(context);
	}

	private ArrayList<BasicNameValuePair> getParams(String url, String... pairs) {
		// pairs must have an even count. The cast to Object[] passes the strings as the varargs
		// array itself, not as a single element.
		return HttpClientUtil.addParams(getBasicParams(url), (Object[]) pairs);
	}

	/**
	 * @return 服务器的应答，失败时为null
	 */
	public JSONObject post(String url, String... pairs) {
		return HttpClientUtil.postJSON(url, getParams(url, pairs));
	}

	/**
	 * 上传文件，fileKey为文件的参数名；失败时为null
	 */
	public JSONObject postFile(String url, String fileKey, File file, String... pairs) {
		return HttpClientUtil.postFile(url, getParams(url, pairs), fileKey, file);
	}

	/**
	 * @return 应答中的帐号在body中（status大于0时）
	 */
	public Protocol<Account> postAccount(String url, String... pairs) {
		return postAccount(url, getParams(url, pairs), null);
	}

	@Override
	public ProtocolHead parseProtocolHead(JSONObject from) {
		return super.parseProtocolHead(from);
	}
}

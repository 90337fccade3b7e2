/*
 * Score and coin requests. Each public method passes its URL, a token and name/value pairs to
 * post. post builds the basic parameters, then the token value, then the pairs, sends them, and
 * turns the JSON answer into a ProtocolHead through the inherited parseProtocolHead.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 金币与分数接口，返回服务器应答的ProtocolHead，失败时为null
 */
public class ScoreNet extends BaseNet {

	public ScoreNet(Context context) {
		super(context);
	}

	/**
	 * 消费金币
	 */
	public ProtocolHead consumeCoin(Token token, String data) {
		return post(URLConfig.URL_SCORE_CONSUME_COIN, token, "data", data);
	}

	/**
	 * 获取段位数据
	 */
	public ProtocolHead getRankData(Token token, int score, int type, int flag) {
		return post(URLConfig.URL_SCORE_GET_RANK_DATA, token, "score", score, "type", type, "flag", flag);
	}

	/**
	 * 上传分数及金币
	 */
	public ProtocolHead uploadScore(Token token, String data, int score, String coin, int times, int scoreType,
			int coinType) {
		return post(URLConfig.URL_SCORE_UPLOAD_SCORE, token, "data", data, "score", score, "coin", coin, "times", times,
				"scoreType", scoreType, "coinType", coinType);
	}

	private ProtocolHead post(String url, Token token, Object... namesAndValues) {
		try {
			// A null token throws a NullPointerException here; the catch below handles it, so the
			// call returns null.
			ArrayList<BasicNameValuePair> params = HttpClientUtil.addParams(getBasicParams(), "token", token.value);
			// postJSON returns null on failure, and that null is handed to parseProtocolHead as it
			// is.
			return parseProtocolHead(HttpClientUtil.postJSON(url, HttpClientUtil.addParams(params, namesAndValues)));
		} catch (Exception e) {
			Log.printStackTrace(e);
			return null;
		}
	}
}

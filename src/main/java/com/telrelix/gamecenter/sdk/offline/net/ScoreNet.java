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
		try {
			ArrayList<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("token", token.value));
			params.add(new BasicNameValuePair("data", data));
			return parseProtocolHead(HttpClientUtil.postJSON(URLConfig.URL_SCORE_CONSUME_COIN, params));
		} catch (Exception e) {
			Log.printStackTrace(e);
			return null;
		}
	}

	/**
	 * 获取段位数据
	 */
	public ProtocolHead getRankData(Token token, int score, int type, int flag) {
		try {
			ArrayList<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("token", token.value));
			params.add(new BasicNameValuePair("score", String.valueOf(score)));
			params.add(new BasicNameValuePair("type", String.valueOf(type)));
			params.add(new BasicNameValuePair("flag", String.valueOf(flag)));
			return parseProtocolHead(HttpClientUtil.postJSON(URLConfig.URL_SCORE_GET_RANK_DATA, params));
		} catch (Exception e) {
			Log.printStackTrace(e);
			return null;
		}
	}

	/**
	 * 上传分数及金币
	 */
	public ProtocolHead uploadScore(Token token, String data, int score, String coin, int times, int scoreType,
			int coinType) {
		try {
			ArrayList<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("token", token.value));
			params.add(new BasicNameValuePair("data", data));
			params.add(new BasicNameValuePair("score", String.valueOf(score)));
			params.add(new BasicNameValuePair("coin", coin));
			params.add(new BasicNameValuePair("times", String.valueOf(times)));
			params.add(new BasicNameValuePair("scoreType", String.valueOf(scoreType)));
			params.add(new BasicNameValuePair("coinType", String.valueOf(coinType)));
			return parseProtocolHead(HttpClientUtil.postJSON(URLConfig.URL_SCORE_UPLOAD_SCORE, params));
		} catch (Exception e) {
			Log.printStackTrace(e);
			return null;
		}
	}
}

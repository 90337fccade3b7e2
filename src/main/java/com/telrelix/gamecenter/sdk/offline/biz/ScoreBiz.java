/*
 * Thin wrapper that builds one ScoreNet from the given Context and forwards coin, rank-data and
 * score-upload calls to it, returning its ProtocolHead unchanged.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.net.ScoreNet;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

public class ScoreBiz {
	public static final int RANKDATA_RESULT_NO_NET = 2;
	public static final int RANKDATA_RESULT_SUCCESS = 1;
	public static final int RANKDATA_RESULT_FAILED = 3;

	private Context mContext = null;
	private ScoreNet scoreNet = null;

	public ScoreBiz(Context context) {
		mContext = context;
		scoreNet = new ScoreNet(mContext);
	}

	/**
	 * 消费金币
	 */
	public ProtocolHead consumeCoin(Token token, String data) {
		return scoreNet.consumeCoin(token, data);
	}

	/**
	 * 获取段位数据
	 */
	public ProtocolHead getRankData(Token token, int score, int type, int flag) {
		Log.i("Unity", "enter getRankData");
		return scoreNet.getRankData(token, score, type, flag);
	}

	/**
	 * All seven arguments are forwarded as given; no validation or conversion happens here, so
	 * ScoreNet sees exactly what the caller passed.
	 */
	public ProtocolHead uploadScore(Token token, String data, int score, String coin, int times, int scoreType, int coinType) {
		return scoreNet.uploadScore(token, data, score, coin, times, scoreType, coinType);
	}
}

/*
 * One leaderboard row built from a JSON object; the opt getters give 0 or "" when a key is
 * missing.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import org.json.JSONObject;

/**
 * 排行榜的一行：名次、昵称、分数
 */
public class Rank {
	public int rankNum;
	public String nickname;
	public long score;

	public Rank(JSONObject json) {
		rankNum = json.optInt("rank");
		nickname = json.optString("nickname");
		score = json.optLong("score");
	}

	public int getRankNum() {
		return rankNum;
	}
}

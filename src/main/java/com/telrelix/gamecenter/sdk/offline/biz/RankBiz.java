/*
 * Lazily created singleton that fetches a rank page through SdkAPI.getAddRank and converts the
 * JSON reply into a list of Rank objects.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.models.Rank;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankBiz {
	private static RankBiz instance;

	private RankBiz() {
	}

	public static RankBiz getInstance() {
		if (instance == null) {
			instance = new RankBiz();
		}
		return instance;
	}

	/**
	 * The caller's own entry ("myrank") comes first when present, followed by each "rank" entry in
	 * order. An empty reply, a status other than 1 or a parse error gives an empty or partly
	 * filled list, never null.
	 */
	public ArrayList<Rank> getRankList(int id) {
		ArrayList<Rank> rankList = new ArrayList<Rank>();
		JSONObject data = null;
		try {
			String result = SdkAPI.getAddRank(String.valueOf(id));
			if (!"".equals(result)) {
				JSONObject jso = new JSONObject(result);
				if (jso.has("status") && jso.getInt("status") == 1) {
					if (jso.has("data")) {
						data = jso.getJSONObject("data");
						JSONObject myrank=null;
						if(data.has("myrank")){
							myrank = data.getJSONObject("myrank");
							rankList.add(new Rank(myrank));
						}
							
						if (data.has("rank")) {
							JSONArray rank = data.getJSONArray("rank");
							if (rank != null && rank.length() > 0) {
								for (int i = 0; i < rank.length(); i++) {
									JSONObject rank_data = rank.getJSONObject(i);
									rankList.add(new Rank(rank_data));
								}
							}
						}
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankList;
	}

}

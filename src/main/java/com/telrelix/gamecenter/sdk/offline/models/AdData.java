/*
 * Wraps one ad's server JSON object and reads its fields on demand with opt getters, so a missing
 * key yields 0 or "". adToJson turns a list of ads back into a JSON array of the same objects.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告数据，由服务器的广告JSON得到；adToJson写回同样的JSON
 */
public class AdData {
	private JSONObject json = new JSONObject();
	private int index;

	public AdData() {
	}

	public AdData(int index, JSONObject json) {
		this.index = index;
		this.json = json;
	}

	public int getId() {
		return json.optInt("id");
	}

	/**
	 * @return 广告图片地址
	 */
	public String getImage() {
		return json.optString("image");
	}

	public int getType() {
		return json.optInt("type");
	}

	/**
	 * @return type=6的广告向unity询问时的校验参数，没有时为""
	 */
	public String getValidate() {
		return json.optString("validate");
	}

	/**
	 * @return 注册多少天后显示
	 */
	public int getPayTime() {
		return json.optInt("payTime");
	}

	/**
	 * @return 充值条件：小于0只给未充值用户，0不限，大于0为最少充值金额
	 */
	public int getPay() {
		return json.optInt("pay");
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Uses only the list, not this instance. A null list gives "[]", and index is never written
	 * out.
	 */
	public String adToJson(ArrayList<AdData> list) {
		JSONArray array = new JSONArray();
		if (list != null) {
			for (AdData ad : list) {
				array.put(ad.json);
			}
		}
		return array.toString();
	}
}

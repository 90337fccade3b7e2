/*
 * Holds one user account in public fields. toJson writes the fields back under the server's key
 * names, and compareTo orders accounts by registration time, then by uid.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import android.util.SparseArray;

import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 用户帐号；登录记录按注册时间、再按uid排序
 */
public class Account implements Comparable<Account> {
	public int uid;
	public String username;
	public String password;
	public String nickname;
	public int userType;
	public String avatar;
	public long joyCoin;
	public int systemAvatar;
	public int gender;
	public int type;
	public String email;
	public ArrayList<String> hasSelectInfos;
	public boolean isUpdateUsername;
	public Token token;
	public boolean isOnline;
	public boolean isGameboxOnline;
	public String appName;
	public SparseArray<String> playedAppNams;
	public int score;
	public String signature;
	public int province;
	public long regTime;
	public long loginTime;
	public boolean isAutoLogin;
	public boolean isRememberPwd;

	/**
	 * @return 帐号的JSON字符串，键名与服务器返回的相同
	 */
	public String toJson() {
		// password, the login flags, appName and the played-app list are left out, so this JSON
		// cannot restore them.
		JSONObject json = new JSONObject();
		try {
			json.put("id", uid);
			json.put("username", username);
			json.put("nickname", nickname);
			json.put("user_type", userType);
			json.put("avatar", avatar);
			json.put("coin", joyCoin);
			json.put("system_avatar", systemAvatar);
			json.put("gender", gender);
			json.put("type", type);
			json.put("email", email);
			// With no token, put receives null, and JSONObject.put removes the key for a null
			// value, so the output has no token key and its expired_time is 0.
			json.put("token", token == null ? null : token.value);
			json.put("expired_time", token == null ? 0 : token.expiredTime);
			json.put("score", score);
			json.put("autograph", signature);
			json.put("city", province);
			json.put("regTime", regTime);
			json.put("time", loginTime);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return json.toString();
	}

	@Override
	public int compareTo(Account another) {
		// Explicit comparisons avoid the overflow that subtracting two longs or two ints can
		// cause. For example, (regTime 100, uid 9) sorts before (100, 12), and an equal uid with
		// an equal regTime gives 0.
		if (regTime != another.regTime) {
			return regTime < another.regTime ? -1 : 1;
		}
		return uid < another.uid ? -1 : (uid == another.uid ? 0 : 1);
	}
}

/*
 * Manages account registration, login and the friend and game-data network calls that go through
 * FriendNet. It also persists accounts, tokens and the last-login username in records whose file
 * names combine a prefix with URLConfig.getFlag(). reg and quickReg both end in login; when the
 * server returns an account body, login stores the token, the last username and the account
 * record, then sets Global.curAccount. Account records are written as JSON by
 * convertToAccountJsonStr and read back by convertToAccount, which takes the token from the
 * separate per-username token record. The friend methods return the response JSON as text, or ""
 * on a null response or an exception.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.net.FriendNet;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.RecordUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FriendBiz {

	private static final String TAG = "FriendBiz";
	/**
	 * Lazily created shared instance; getInstance is not synchronized, and only the context passed
	 * on the first call is kept.
	 */
	private static FriendBiz instance = null;
	/**
	 * Created in the constructor, and recreated on demand by each network method if it is null.
	 */
	private FriendNet net = null;
	private Context mContext = null;

	private static final String PARAM_UID = "uid";
	private static final String PARAM_IS_AUTO_LOGIN = "is_auto_login";
	private static final String PARAM_IS_REMEMBER_PWD = "is_remember_pwd";
	private static final String PARAM_JOY_COIN = "joycoin";
	private static final String PARAM_AVATAR = "avatar";
	private static final String PARAM_SYSTEM_AVATAR = "system_avatar";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_GENDER = "gender";
	private static final String PARAM_USER_TYPE = "user_type";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_PASSWORD = "password";

	private static final String REG_TIME = "regTime";

	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_EXPIRED_TIME = "expired_time";
	private static final String PARAM_GAME_SCORE = "score";

	/**
	 * Public, so callers can also build independent instances that bypass the shared one.
	 */
	public FriendBiz(Context mContext) {
		this.mContext = mContext;
		this.net = new FriendNet(this.mContext);
	}

	public static FriendBiz getInstance(Context context) {
		if (instance == null) {
			instance = new FriendBiz(context);
		}
		return instance;
	}

	/**
	 * 获取最后登录用户名
	 * 
	 * @return String
	 */
	public String getLastLoginUsername() {
		// The last-login username lives under key "spllu" in a record file named per
		// URLConfig.getFlag() value, so each flag keeps its own last user; the result is whatever
		// RecordUtil returns for a missing key.
		String prefName = "spv_" + URLConfig.getFlag();
		return RecordUtil.readRecord(mContext, prefName, "spllu");
	}

	private void saveLastLoginUsername(String username) {
		String prefName = "spv_" + URLConfig.getFlag();
		RecordUtil.writeRecord(mContext, prefName, "spllu", username);
	}

	/**
	 * 读取用户Token
	 * 
	 * @return Token
	 */
	public Token getToken(String username) {
		// One token record per username, holding the JSON written by convertToString;
		// convertToToken yields null when the record is missing, empty or not valid JSON.
		String prefName = "sptr_" + URLConfig.getFlag();
		String jsonStr = RecordUtil.readRecord(mContext, prefName, username);
		return convertToToken(jsonStr);
	}

	/**
	 * 保存用户Token
	 */
	public void saveToken(String username, Token token) {
		String prefName = "sptr_" + URLConfig.getFlag();
		RecordUtil.writeRecord(mContext, prefName, username,
				convertToString(token));
	}

	/**
	 * 删除最后登录用户
	 */
	public void deleteLastLoginUsername() {
		// After the key is removed, it is refilled with the username of the last account in
		// getLoginRecords' sorted list, e.g. records sorted [a, b] make b the last login; with no
		// records left the key stays removed.
		String prefName = "spv_" + URLConfig.getFlag();
		RecordUtil.removeRecord(mContext, prefName, "spllu");
		ArrayList<Account> accounts = getLoginRecords();
		if (accounts != null && accounts.size() > 0) {
			Account lastAccount = accounts.get(accounts.size() - 1);
			if (lastAccount != null) {
				saveLastLoginUsername(lastAccount.username);
			}
		}
		Log.d("FriendBiz", "deleteLastLoginUsername and replace lastLoginRecord");
	}

	/**
	 * 删除登录过的账号信息
	 */
	public void deleteLoginRecord(String username) {
		// The record is removed first, so the fallback in deleteLastLoginUsername can no longer
		// pick the deleted account.
		String prefName = "splr_" + URLConfig.getFlag();
		RecordUtil.removeRecord(mContext, prefName, username);
		String lastLoginUsername = getLastLoginUsername();
		// Clears the last-login pointer only when it names this user, so getLastLoginUsername
		// never points at a record that was just deleted.
		if (lastLoginUsername != null && lastLoginUsername.equals(username)) {
			deleteLastLoginUsername();
		}
	}

	/**
	 * 保存登录过的账号信息
	 * 
	 * @param account
	 *            Account
	 */
	public void saveLoginRecord(Account account) {
		// A null account is ignored; saving a record also makes that account the last login.
		if (account != null) {
			String prefName = "splr_" + URLConfig.getFlag();
			RecordUtil.writeRecord(mContext, prefName, account.username,
					convertToAccountJsonStr(account));
			saveLastLoginUsername(account.username);
		}
	}

	/**
	 * 读取登录过的账号信息
	 * 
	 * @return 排序后的Account列表，无记录时为null
	 */
	public ArrayList<Account> getLoginRecords() {
		// Returns null instead of an empty list when the file has no records; entries whose JSON
		// fails to parse are skipped, so the list can be shorter than the record count.
		ArrayList<Account> accounts = new ArrayList<Account>();
		String prefName = "splr_" + URLConfig.getFlag();
		HashMap<String, String> records = RecordUtil.readAllRecord(mContext,
				prefName);
		if (records == null || records.size() <= 0) {
			return null;
		}

		for (Map.Entry<String, String> record : records.entrySet()) {
			Account account = convertToAccount(record.getValue());
			if (account != null) {
				accounts.add(account);
			}
		}
		// The order comes from Account's own compareTo, and deleteLastLoginUsername relies on it
		// by taking the final element.
		Collections.sort(accounts);
		return accounts;
	}

	/**
	 * 注册账号
	 * 
	 * @param username
	 *            String
	 * @param password
	 *            String
	 * @return Account 注册成功后登录的账号
	 */
	public Account reg(String username, String password) {
		// Logs in only when the registration head has status > 0; a failed registration, a null
		// head or any exception all return null.
		Account account = null;
		try {
			if (net == null) {
				net = new FriendNet(mContext);
			}
			ProtocolHead ph = net.reg(username, password);
			if (ph != null && ph.status > 0) {
				account = login(username, password);
			} else if (ph != null && ph.status <= 0) {

			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return account;
	}

	/**
	 * 快速注册
	 * 
	 * @return Account
	 */
	public Account quickReg() {
		try {
			if (net == null) {
				net = new FriendNet(mContext);
			}
			// The server-generated username and password in the body are passed straight to login;
			// a null response becomes an empty Protocol, so the body check fails and null is
			// returned.
			Protocol<Account> protocol = net.quickReg();
			if (protocol == null) {
				protocol = new Protocol<Account>();
			}
			if (protocol.body != null) {
				return this.login(protocol.body.username,
						protocol.body.password);
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 登录
	 */
	public Account login(String username, String password) {
		// Returns the account from the response body, or null when the response is null, has no
		// body, or an exception occurs (the catch installs an empty Protocol so the final return
		// reads a null body).
		Protocol<Account> protocol = null;
		try {
			if (net == null) {
				net = new FriendNet(mContext);
			}
			Token token = getToken(username);
			protocol = net.login(username, password);
			if (protocol == null) {
				Log.d("debug", "login : " + username + " protocol null");
				protocol = new Protocol<Account>();
			} else if (protocol.head != null && protocol.head.status == -1) {
				Log.d("debug", "login : " + username + " not exist");
				deleteLoginRecord(username);
			}
			// The server body is overwritten with local values: the password as typed, both flags
			// forced to true, the username as typed and Global.regTime. Because isRememberPwd is
			// true, the stored record includes the password.
			if (protocol.body != null) {
				token = protocol.body.token;
				protocol.body.password = password;
				protocol.body.isAutoLogin = true;
				protocol.body.isRememberPwd = true;
				protocol.body.token = token;
				protocol.body.regTime = Global.regTime;
				protocol.body.username = username;
				// Writes the token first, then the last username, then the full record (which
				// writes the last username again), and only then publishes the account in
				// Global.curAccount.
				saveToken(protocol.body.username, token);
				saveLastLoginUsername(protocol.body.username);
				saveLoginRecord(protocol.body);
				Global.curAccount = protocol.body;
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
			protocol = new Protocol<Account>();
		}
		return protocol.body;
	}

	/**
	 * Like the other friend calls, returns the raw JSON text, with "" for both a null response and
	 * an exception, so callers cannot tell those two cases apart.
	 */
	public String addFriend(String uid, String token, String friendUid) {
		try {

			if (net == null) {
				net = new FriendNet(mContext);
			}

			JSONObject json = net.addFriend(uid, token, friendUid);
			if (json != null) {
				return json.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same pattern as addFriend, forwarding to FriendNet.dropFriend.
	 */
	public String dropFriend(String uid, String token, String friendUid) {
		try {

			if (net == null) {
				net = new FriendNet(mContext);
			}

			JSONObject json = net.dropFriend(uid, token, friendUid);
			if (json != null) {
				return json.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same pattern, forwarding the query string to FriendNet.findFriend.
	 */
	public String findFriend(String uid, String token, String squery) {
		try {

			if (net == null) {
				net = new FriendNet(mContext);
			}

			JSONObject json = net.findFriend(uid, token, squery);
			if (json != null) {
				return json.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same pattern, forwarding to FriendNet.getFriendList.
	 */
	public String getFriendList(String uid, String token) {
		try {

			if (net == null) {
				net = new FriendNet(mContext);
			}

			JSONObject json = net.getFriendList(uid, token);
			if (json != null) {
				return json.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Forwards the data to FriendNet.saveData, with the same "" result on a null response or a
	 * failure.
	 */
	public String gameData(String uid, String data) {
		try {

			if (net == null) {
				net = new FriendNet(mContext);
			}
			JSONObject json = net.saveData(uid, data);
			if (json != null) {
				return json.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Serializes an account for the login-record file. Null or empty avatar, nickname and email
	 * are left out, the password is written only when isRememberPwd is true, and the token is
	 * stored separately; a JSON error returns null.
	 */
	private String convertToAccountJsonStr(Account account) {
		String accountJson = null;
		try {
			JSONObject json = new JSONObject();
			json.put(PARAM_UID, account.uid);
			json.put(PARAM_IS_REMEMBER_PWD, account.isRememberPwd);
			json.put(PARAM_IS_AUTO_LOGIN, account.isAutoLogin);
			json.put(PARAM_JOY_COIN, account.joyCoin);
			if (account.avatar != null && !"".equals(account.avatar)) {
				json.put(PARAM_AVATAR, account.avatar);
			}
			json.put(PARAM_SYSTEM_AVATAR, account.systemAvatar);
			if (account.nickname != null && !"".equals(account.nickname)) {
				json.put(PARAM_NICKNAME, account.nickname);
			}
			json.put(PARAM_USERNAME, account.username);
			json.put(PARAM_GENDER, account.gender);
			json.put(PARAM_USER_TYPE, account.userType);

			if (account.email != null && !"".equals(account.email)) {
				json.put(PARAM_EMAIL, account.email);
			}

			if (account.isRememberPwd) {
				json.put(PARAM_PASSWORD, account.password);
			}

			json.put(REG_TIME, account.regTime);

			accountJson = json.toString();
		} catch (Exception e) {
			Log.d(TAG, "将Account类转换为Json字符串异常");
			Log.printStackTrace(e);
		}
		return accountJson;
	}

	/**
	 * Missing keys leave the Account's defaults, except avatar, which falls back to "". The
	 * password is read only when isRememberPwd is set, and the token comes from the token record
	 * for the parsed username. Any parse error, including null input, returns null, and
	 * getLoginRecords skips those entries.
	 */
	private Account convertToAccount(String accountJsonStr) {
		Account account = null;
		try {
			JSONObject json = new JSONObject(accountJsonStr);
			account = new Account();
			if (json.has(PARAM_UID))
				account.uid = json.getInt(PARAM_UID);
			if (json.has(PARAM_IS_AUTO_LOGIN))
				account.isAutoLogin = json.getBoolean(PARAM_IS_AUTO_LOGIN);
			if (json.has(PARAM_IS_REMEMBER_PWD))
				account.isRememberPwd = json.getBoolean(PARAM_IS_REMEMBER_PWD);
			if (json.has(PARAM_JOY_COIN))
				account.joyCoin = json.getLong(PARAM_JOY_COIN);
			if (json.has(PARAM_AVATAR))
				account.avatar = json.getString(PARAM_AVATAR);
			else
				account.avatar = "";
			if (json.has(PARAM_SYSTEM_AVATAR))
				account.systemAvatar = json.getInt(PARAM_SYSTEM_AVATAR);
			if (json.has(PARAM_NICKNAME))
				account.nickname = json.getString(PARAM_NICKNAME);
			if (json.has(PARAM_USERNAME))
				account.username = json.getString(PARAM_USERNAME);
			if (json.has(PARAM_GENDER))
				account.gender = json.getInt(PARAM_GENDER);
			if (json.has(PARAM_USER_TYPE))
				account.userType = json.getInt(PARAM_USER_TYPE);
			account.token = getToken(account.username);
			if (json.has(PARAM_EMAIL))
				account.email = json.getString(PARAM_EMAIL);

			if (account.isRememberPwd && json.has(PARAM_PASSWORD)) {
				account.password = json.getString(PARAM_PASSWORD);
			}

			if (json.has(REG_TIME))
				account.regTime = json.getLong(REG_TIME);

		} catch (Exception e) {
			Log.d(TAG, "将Json字符串转换为Account类异常");
			Log.printStackTrace(e);
			account = null;
		}
		return account;
	}

	/**
	 * 将JSON 字符串转换为Token类
	 */
	private Token convertToToken(String jsonStr) {
		// Keys missing from the JSON leave the Token's default field values.
		try {
			if (jsonStr != null && !jsonStr.equals("")) {
				JSONObject json = new JSONObject(jsonStr);
				if (json != null) {
					Token token = new Token();
					if (json.has(PARAM_TOKEN)) {
						token.value = json.getString(PARAM_TOKEN);
					}
					if (json.has(PARAM_EXPIRED_TIME)) {
						token.expiredTime = json.getLong(PARAM_EXPIRED_TIME);
					}
					return token;
				}
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}

	/**
	 * A null token gives a null string, which is passed on to RecordUtil.writeRecord by saveToken.
	 */
	private String convertToString(Token token) {
		try {
			if (token != null) {
				JSONObject json = new JSONObject();
				json.put(PARAM_TOKEN, token.value);
				json.put(PARAM_EXPIRED_TIME, token.expiredTime);
				return json.toString();
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}
}

/*
 * Account, friend and save requests against the SDK server. Each public method starts from
 * getBasicParams, appends its own fields and posts them with HttpClientUtil.postJSON. Account
 * calls go through postAccount, which parses the status head and, when the status is positive,
 * maps the reply into an Account with parseAccountFromJson. Friend and save calls return the raw
 * JSON reply, or null if anything throws. Parsing a regTime also writes Global.regTime, which
 * later getBasicParams calls send.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;
import android.util.SparseArray;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FriendNet extends BaseNet {
	private static final String LOGIN_TYPE = "loginType";
	private static final String LOGIN_TIME = "time";
	/**
	 * Holds the empty Protocol created when postAccount or quickReg catches an exception; each
	 * such failure replaces it.
	 */
	private Protocol<Account> protocol = null;

	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_ID = "id";
	private static final String PARAM_UID = "uid";
	private static final String PARAM_USERS = "users";
	private static final String PARAM_PROVINCE = "city";
	private static final String PARAM_USER_TYPE = "user_type";
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_PASSWORD = "password";
	private static final String PARAM_AVATAR = "avatar";
	private static final String PARAM_SYSTEM_AVATAR = "system_avatar";
	private static final String PARAM_GENDER = "gender";
	private static final String PARAM_HAS_SELECT_INFOS = "ziliao";
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_JOY_COIN = "coin";
	private static final String PARAM_LIMIT = "limit";
	private static final String PARAM_GAMEBOX_ONLINE = "gamebox";
	private static final String PARAM_FRIENDS = "friends";
	private static final String PARAM_TRACE = "trace";
	private static final String PARAM_FRIEND_UID = "friend_uid";
	private static final String PARAM_CHANNEL = "channel";
	private static final String REG_TIME = "regTime";
	private static final String PARAM_EXPIRED_TIME = "expired_time";
	private static final String PARAM_USER = "user";

	public FriendNet(Context context) {
		super(context);
	}

	/**
	 * Copies each known key that is present into a new Account and leaves absent ones at their
	 * defaults; id takes precedence over uid. A type error on a top-level key discards the whole
	 * account and returns null. Errors inside the ziliao array or appList are only logged, and the
	 * values parsed up to that point are kept.
	 */
	private Account parseAccountFromJson(JSONObject from) {
		Account account = null;
		try {
			account = new Account();
			if (from.has(PARAM_ID)) {
				account.uid = from.getInt(PARAM_ID);
			} else if (from.has(PARAM_UID)) {
				account.uid = from.getInt(PARAM_UID);
			}
			if (from.has(PARAM_USERNAME))
				account.username = from.getString(PARAM_USERNAME);
			if (from.has(PARAM_NICKNAME))
				account.nickname = from.getString(PARAM_NICKNAME);
			if (from.has(PARAM_USER_TYPE))
				account.userType = from.getInt(PARAM_USER_TYPE);
			if (from.has(PARAM_AVATAR))
				account.avatar = from.getString(PARAM_AVATAR);
			if (from.has(PARAM_JOY_COIN))
				account.joyCoin = from.getLong(PARAM_JOY_COIN);
			if (from.has(PARAM_SYSTEM_AVATAR))
				account.systemAvatar = from.getInt(PARAM_SYSTEM_AVATAR);
			if (from.has(PARAM_GENDER))
				account.gender = from.getInt(PARAM_GENDER);
			if (from.has(PARAM_TYPE))
				account.type = from.getInt(PARAM_TYPE);
			if (from.has(PARAM_PASSWORD))
				account.password = from.getString(PARAM_PASSWORD);
			if (from.has(PARAM_EMAIL))
				account.email = from.getString(PARAM_EMAIL);
			if (from.has(PARAM_HAS_SELECT_INFOS)) {
				account.hasSelectInfos = new ArrayList<String>();
				JSONArray array = null;
				try {
					array = from.getJSONArray(PARAM_HAS_SELECT_INFOS);
					if (array != null && array.length() > 0) {
						String tmp;
						for (int i = 0; i < array.length(); i++) {
							tmp = array.getString(i);
							// Every entry is kept in hasSelectInfos; an entry equal to "username"
							// also sets isUpdateUsername.
							if (tmp.equals("username")) {
								account.isUpdateUsername = true;
							}
							account.hasSelectInfos.add(tmp);
						}
					}
				} catch (Exception e) {
					Log.printStackTrace(e);
				}
			}
			if (from.has(PARAM_TOKEN)) {
				account.token = new Token();
				account.token.value = from.getString(PARAM_TOKEN);
				// expired_time is read only together with a token, so an expiry without a token is
				// ignored.
				if (from.has(PARAM_EXPIRED_TIME)) {
					account.token.expiredTime = from
							.getLong(PARAM_EXPIRED_TIME);
				}
			}
			if (from.has("online")) {
				// Any non-zero value counts as online; 2, for example, gives true.
				account.isOnline = from.getInt("online") == 0 ? false : true;
			}
			if (from.has(PARAM_GAMEBOX_ONLINE)) {
				account.isGameboxOnline = from.getInt(PARAM_GAMEBOX_ONLINE) == 0 ? false
						: true;
			}
			if(from.has("appname")) {
				account.appName = from.getString("appname");
			}
			if(from.has("appList")) {
				account.playedAppNams = new SparseArray<String>();
				try {
					JSONObject appList = from.getJSONObject("appList");
					Iterator<String> iterator = appList.keys();
					String key;
					Object value;
					while (iterator.hasNext()) {
						key = iterator.next();
						value = appList.get(key);
						// Keys must parse as integers for the SparseArray. The first non-numeric
						// key ends the loop, and entries stored before it in iteration order
						// remain.
						account.playedAppNams.put(Integer.parseInt(key), value.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(from.has("score")) {
				account.score = from.getInt("score");
			}
			if(from.has("autograph")) {
				account.signature = from.getString("autograph");
			}
			if(from.has("city")) {
				account.province = from.getInt("city");
			}
			if(from.has(REG_TIME)) {
				account.regTime = from.getLong(REG_TIME);
				// Also updates the shared Global.regTime, so later getBasicParams calls send this
				// value.
				Global.regTime = from.getLong(REG_TIME);
			}
			if(from.has(LOGIN_TIME)) {
				account.loginTime = from.getLong(LOGIN_TIME);
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
			account = null;
		}
		return account;
	}

	/**
	 * The body is filled only when the head parses and its status is above zero. A non-empty key
	 * names the sub-object that holds the account; otherwise the whole reply is used. A status of
	 * 0 or less gives a head with no body. Any exception returns a new empty Protocol, which is
	 * also stored in the protocol field.
	 */
	protected Protocol<Account> postAccount(String api,
			List<BasicNameValuePair> params, String key) {
		Protocol<Account> protocol = null;
		try {
			JSONObject from = HttpClientUtil.postJSON(api, params);
			Log.d("debug", "login - result " + from.toString());
			if (from != null) {
				protocol = new Protocol<Account>();
				protocol.head = parseProtocolHead(from);
				if (protocol.head != null) {
					if (protocol.head.status > 0) {
						JSONObject json = from;
						if (key != null && !key.equals("")) {
							json = from.getJSONObject(key);
						}
						Account account = parseAccountFromJson(json);
						if (account != null) {
							protocol.body = account;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
			this.protocol = new Protocol<Account>();
			protocol = this.protocol;
		}
		return protocol;
	}

	/**
	 * 快速注册
	 */
	public Protocol<Account> quickReg() {
		Protocol<Account> protocol = null;
		try {
			// The URL doubles as the log key; type 2 is the only field added to the basic set.
			List<BasicNameValuePair> params = getBasicParams(URLConfig.URL_REG);
			params.add(new BasicNameValuePair(PARAM_TYPE, "2"));
			protocol = postAccount(URLConfig.URL_REG, params, null);
		} catch (Exception e) {
			Log.printStackTrace(e);
			this.protocol = new Protocol<Account>();
			protocol = this.protocol;
		}
		return protocol;
	}

	/**
	 * 注册方法
	 */
	public ProtocolHead reg(String username, String password) {
		ProtocolHead head = null;
		try {
			// The password is sent as passed in, and only the head of the reply is returned, or
			// null if the call throws.
			List<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair(PARAM_USERNAME, username));
			params.add(new BasicNameValuePair(PARAM_PASSWORD, password));
			Protocol<Account> protocol = postAccount(URLConfig.URL_REG, params, null);
			if (protocol != null) {
				head = protocol.head;
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return head;
	}

	/**
	 * 登录方法
	 */
	public Protocol<Account> login(String username, String password) {
		Protocol<Account> protocol = null;
		try {
			List<BasicNameValuePair> params = getBasicParams(URLConfig.URL_LOGIN);
			params.add(new BasicNameValuePair(PARAM_USERNAME, username));
			// The password goes out as Tools.MD5 of the input.
			params.add(new BasicNameValuePair(PARAM_PASSWORD, Tools.MD5(password)));
			// A throw before this point returns null, while failures inside postAccount yield an
			// empty Protocol instead.
			protocol = postAccount(URLConfig.URL_LOGIN, params, null);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return protocol;
	}
	/**
	 * 添加好友
	 */
	public JSONObject addFriend(String appId, String uid,
			String friendUid) {
		JSONObject json = null;
		try {
			List<BasicNameValuePair> params = getBasicParams();
			// The basic set already carries app_id from Global.appId, so the request holds two
			// app_id pairs, this one carrying the argument.
			params.add(new BasicNameValuePair("app_id", appId));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair(PARAM_FRIEND_UID, friendUid));
			json = HttpClientUtil.postJSON(URLConfig.URL_ADD_FRIEND, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 删除好友
	 */
	public JSONObject dropFriend(String appId, String uid,
			String friendUid) {
		JSONObject json = null;
		try {
			List<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("app_id", appId));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair(PARAM_FRIEND_UID, friendUid));
			json = HttpClientUtil.postJSON(URLConfig.URL_DROP_FRIEND, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 查找好友
	 */
	public JSONObject findFriend(String appId, String uid,
			String username) {
		JSONObject json = null;
		try {
			List<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("app_id", appId));
			params.add(new BasicNameValuePair("uid", uid));
			// The search text is sent under the friend_uid name.
			params.add(new BasicNameValuePair(PARAM_FRIEND_UID, username));
			json = HttpClientUtil.postJSON(URLConfig.URL_FIND_FRIENDS, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 好友列表
	 */
	public JSONObject getFriendList(String appId, String uid) {
		JSONObject json = null;
		try {
			List<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("app_id", appId));
			params.add(new BasicNameValuePair("uid", uid));
			json = HttpClientUtil.postJSON(URLConfig.URL_GET_FRIENDS, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 存档
	 */
	public JSONObject saveData(String key, String data) {
		JSONObject json = null;
		try {
			List<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("token", key));
			// Only an empty string omits the data field; null is still added.
			if (!"".equals(data)) {
				params.add(new BasicNameValuePair("data", data));
			}
			json = HttpClientUtil.postJSON(URLConfig.URL_SAVE_DATA, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}

/*
 * Client for the account server, built around one CenterNet. Every login path, including reg and
 * quickReg, ends in login. On success, login saves the token and login record through FriendBiz
 * and sets Global.curAccount. Each other call posts its fields and returns the reply as it is, or
 * reduces it through isOk or optInt. Local login records are only read and deleted through
 * FriendBiz.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.FriendAPI;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.net.CenterNet;
import com.telrelix.gamecenter.sdk.offline.utils.FileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.PathConfig;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 帐号：登录记录由FriendBiz保存，其余为服务器的帐号接口
 */
public class AccountBiz {

	private Context mContext = null;
	private FriendBiz friendBiz = null;
	private CenterNet net = null;

	public AccountBiz(Context context) {
		this.mContext = context;
		// FriendBiz is a shared instance, so records deleted or saved here are seen by any other
		// user of it.
		this.friendBiz = FriendBiz.getInstance(context);
		this.net = new CenterNet(context);
	}

	/**
	 * Deletes each record by username. A null list leaves nothing to delete.
	 */
	public void clearAllLoginRecord() {
		ArrayList<Account> accounts = friendBiz.getLoginRecords();
		if (accounts != null) {
			for (Account account : accounts) {
				friendBiz.deleteLoginRecord(account.username);
			}
		}
	}

	public void deleteLastLoginUsername() {
		friendBiz.deleteLastLoginUsername();
	}

	public void deleteLoginRecord(String username) {
		friendBiz.deleteLoginRecord(username);
	}

	public Account getLastLoginRecord() {
		// With no last username, getLoginRecord receives null and returns null.
		return getLoginRecord(friendBiz.getLastLoginUsername());
	}

	/**
	 * @return 该用户的登录记录，没有时为null
	 */
	public Account getLoginRecord(String username) {
		// Linear scan that returns the first record whose username matches. A null username never
		// matches.
		ArrayList<Account> accounts = friendBiz.getLoginRecords();
		if (accounts != null && username != null) {
			for (Account account : accounts) {
				if (username.equals(account.username)) {
					return account;
				}
			}
		}
		return null;
	}

	public ArrayList<Account> getLoginRecords() {
		return friendBiz.getLoginRecords();
	}

	/**
	 * 登录；成功时保存token和登录记录，并设为当前用户。用户不存在(status -1)时删除其登录记录
	 * 
	 * @param isPwdEncrypted
	 *            password已是MD5值
	 * @param rememberMe
	 *            登录记录中是否保存密码
	 */
	public Protocol<Account> login(String username, String password,
			boolean isPwdEncrypted, boolean rememberMe) {
		// The password is hashed here unless the caller says it already is, so the server always
		// receives the MD5 form.
		Protocol<Account> protocol = net.postAccount(URLConfig.URL_LOGIN,
				"username", username, "password",
				isPwdEncrypted ? password : Tools.MD5(password));
		if (protocol.head != null && protocol.head.status == -1) {
			friendBiz.deleteLoginRecord(username);
		}
		Account account = protocol.body;
		if (account != null) {
			// Stores the password exactly as passed, which is plain or MD5 depending on
			// isPwdEncrypted.
			account.username = username;
			account.password = password;
			account.isAutoLogin = true;
			account.isRememberPwd = rememberMe;
			// Success is judged by a non-null body, not by the head's status.
			friendBiz.saveToken(username, account.token);
			friendBiz.saveLoginRecord(account);
			Global.curAccount = account;
		}
		// The head may be null and the body null on failure, so callers must check both.
		return protocol;
	}

	/**
	 * 注册，成功后登录
	 * 
	 * @return 登录的结果；注册失败时为注册的结果
	 */
	public Protocol<Account> reg(String emailOrPhoneNumber, String password,
			String verifyCode, String extra, int regType) {
		// The password is sent as given here, while the follow-up login hashes it with
		// isPwdEncrypted false.
		Protocol<Account> protocol = net.postAccount(URLConfig.URL_REG,
				"username", emailOrPhoneNumber, "password", password,
				"verify_code", verifyCode, "extra", extra, "type",
				String.valueOf(regType));
		// Only a non-null body triggers the login. Otherwise the registration reply is returned.
		if (protocol.body != null) {
			protocol = login(emailOrPhoneNumber, password, false, true);
		}
		return protocol;
	}

	/**
	 * 快速注册，用服务器给的用户名和密码登录
	 */
	public Protocol<Account> quickReg() {
		Protocol<Account> protocol = net.quickReg();
		if (protocol.body != null) {
			// Logs in with the server-issued credentials, which login then hashes and stores with
			// rememberMe true.
			protocol = login(protocol.body.username, protocol.body.password,
					false, true);
		}
		return protocol;
	}

	public void logout(String sessionId) {
		net.post(URLConfig.URL_LOGOUT, "session_id", sessionId);
	}

	/**
	 * @return 服务器给的token，没有时为null
	 */
	public Token getToken(String sessionId) {
		Account account = net.postAccount(URLConfig.URL_GET_TOKEN,
				"session_id", sessionId).body;
		// Returns null both when the request fails and when the reply has no account.
		return account == null ? null : account.token;
	}

	public boolean keepToken(String token) {
		return isOk(net.post(URLConfig.URL_KEEP_TOKEN, "token", token));
	}

	public Protocol<Account> getUserInfo(String token) {
		return net.postAccount(URLConfig.URL_GET_USER_INFO, "token", token);
	}

	public boolean isEmailExists(String email) {
		return isOk(net.post(URLConfig.URL_IS_EMAIL_EXISTS, "email", email));
	}

	public boolean isUsernameExists(String username) {
		return isOk(net.post(URLConfig.URL_IS_USERNAME_EXISTS, "username",
				username));
	}

	/**
	 * @return 当前用户的代币数量，失败时为0
	 */
	public int showCoin() {
		JSONObject json = net.post(URLConfig.URL_SHOW_COIN, "token",
				FriendAPI.getToken());
		// optInt yields 0 when the field is missing, so a missing count and a real zero look
		// alike.
		return json == null ? 0 : json.optInt("coin");
	}

	public boolean updateUserCityInfo(String token, int cityId) {
		return isOk(net.post(URLConfig.URL_UPDATE_CITY, "token", token, "city",
				String.valueOf(cityId)));
	}

	/**
	 * 新旧密码都以MD5值发送，同登录
	 */
	public boolean updatePassword(String token, String oldPassword,
			String newPassword) {
		return isOk(net.post(URLConfig.URL_UPDATE_PASSWORD, "token", token,
				"old_password", Tools.MD5(oldPassword), "password",
				Tools.MD5(newPassword)));
	}

	public boolean updateSysAvatar(String token, int faceId) {
		return isOk(net.post(URLConfig.URL_UPDATE_SYS_AVATAR, "token", token,
				"system_avatar", String.valueOf(faceId)));
	}

	public boolean updateUserInfo(String token, String displayname, int sex,
			int cityId, String quote) {
		return isOk(net.post(URLConfig.URL_UPDATE_USER_INFO, "token", token,
				"nickname", displayname, "gender", String.valueOf(sex), "city",
				String.valueOf(cityId), "autograph", quote));
	}

	public boolean updateUsername(String token, String oldUsername,
			String newUsername) {
		return isOk(net.post(URLConfig.URL_UPDATE_USERNAME, "token", token,
				"old_username", oldUsername, "username", newUsername));
	}

	/**
	 * 上传自定义头像
	 * 
	 * @return body为新头像的地址；上传失败时为null
	 */
	public Protocol<String> updateCustomAvatart(String token, File faceFile) {
		JSONObject json = net.postFile(URLConfig.URL_UPDATE_CUSTOM_AVATAR,
				"avatar", faceFile, "token", token);
		if (json == null) {
			// A null reply means the upload got no parsed response. An empty head or body means a
			// reply without those fields.
			return null;
		}
		Protocol<String> protocol = new Protocol<String>();
		protocol.head = net.parseProtocolHead(json);
		// A reply without "url" gives a null body rather than an empty string.
		protocol.body = json.optString("url", null);
		return protocol;
	}

	/**
	 * 上传头像
	 * 
	 * @return body为应答的各项；上传失败时为null
	 */
	public Protocol<HashMap<String, String>> uploadAvatarFromWeb(String token,
			File faceFile) {
		JSONObject json = net.postFile(URLConfig.URL_UPLOAD_AVATAR_FROM_WEB,
				"avatar", faceFile, "token", token);
		if (json == null) {
			return null;
		}
		Protocol<HashMap<String, String>> protocol = new Protocol<HashMap<String, String>>();
		protocol.head = net.parseProtocolHead(json);
		protocol.body = new HashMap<String, String>();
		// Copies every top-level key, the status fields included, as strings, so nested values
		// become their JSON text.
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			protocol.body.put(key, json.optString(key));
		}
		return protocol;
	}

	/**
	 * 下载头像并保存到AccountAPI.getAvatarPath的位置；faceUrl为空时为faceId的系统头像
	 * 
	 * @return 保存的头像，下载失败时为以前保存的，都没有时为null
	 */
	public Bitmap getAvatar(String faceUrl, int faceId) {
		// With no custom URL, the system avatar is used. For example, faceId 3 becomes
		// URL_SYS_AVATAR_ROOT + "3.png", saved under PATH_SYS_AVATAR.
		String subDir = Constants.PATH_CUSTOMER_AVATAR;
		if (faceUrl == null || "".equals(faceUrl)) {
			faceUrl = URLConfig.URL_SYS_AVATAR_ROOT + faceId + ".png";
			subDir = Constants.PATH_SYS_AVATAR;
		}
		File file = new File(PathConfig.getRootPath(mContext) + subDir
				+ FileUtil.getFileNameFromDownloadUrl(faceUrl));
		// The file is overwritten only when the download returns bytes. Otherwise the earlier
		// copy, if any, is decoded.
		byte[] data = HttpClientUtil.getBytes(faceUrl);
		if (data != null) {
			FileUtil.writeFile(file, data);
		}
		// BitmapFactory.decodeFile returns null when the file does not exist or cannot be decoded.
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * @return 系统头像的数量，失败时为0
	 */
	public int getSysAvatarCount() {
		JSONObject json = net.post(URLConfig.URL_SYS_AVATAR_COUNT);
		return json == null ? 0 : json.optInt("count");
	}

	private boolean isOk(JSONObject json) {
		// Only a positive status counts as success. Zero, a negative value, a missing field or no
		// reply all give false.
		return json != null && json.optInt("status") > 0;
	}
}

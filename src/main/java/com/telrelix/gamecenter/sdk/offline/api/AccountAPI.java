package com.telrelix.gamecenter.sdk.offline.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.biz.AccountBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.utils.FileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static facade over AccountBiz. Every call builds a new AccountBiz from the given context. The
 * only state touched here directly is Global.curAccount.
 */
public class AccountAPI {
	/**
	 * 清除所有的登录记录
	 * @param context
	 * @return void
	 */
	public static void clearAllLoginRecord(Context context){
		AccountBiz accountBiz = new AccountBiz(context);
		accountBiz.clearAllLoginRecord();
	}

	/**
	 * 删除上次登录的用户记录
	 * @param context
	 * @return void
	 */
	public static void deleteLastLoginUsername(Context context){
		AccountBiz accountBiz = new AccountBiz(context);
		accountBiz.deleteLastLoginUsername();
	}

	/**
	 * 删除一条登录记录
	 * @param context
	 * @param username 用户名
	 * @return void
	 */
	public static void deleteLoginRecord(Context context, String username){
		AccountBiz accountBiz = new AccountBiz(context);
		accountBiz.deleteLoginRecord(username);
	}

	/**
	 * 获取头像
	 * @param context
	 * @param faceUrl 头像地址
	 * @param faceId 头像ID
	 * @return Bitmap
	 */
	public static Bitmap getAvatar(Context context, String faceUrl, int faceId) {
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.getAvatar(faceUrl, faceId);
	}

	/**
	 * 获取头像的本地保存路径，faceUrl为空时按faceId取系统头像，文件不存在时返回null
	 * @param context
	 * @param faceUrl 自定义头像地址
	 * @param faceId  系统头像ID
	 * @return String
	 */
	public static String getAvatarPath(Context context, String faceUrl, int faceId) {
		String subDir;
		// A null faceUrl and an empty faceUrl both fall back to the system avatar for faceId. For
		// example, faceId 3 gives URL_SYS_AVATAR_ROOT + "3.png" under PATH_SYS_AVATAR. Any other
		// faceUrl is looked up under PATH_CUSTOMER_AVATAR.
		if(faceUrl != null){
			if("".equals(faceUrl)){
				faceUrl = URLConfig.URL_SYS_AVATAR_ROOT + faceId + ".png";
				subDir  = Constants.PATH_SYS_AVATAR;
			}else{
				subDir = Constants.PATH_CUSTOMER_AVATAR;
			}
		}else{
			faceUrl = URLConfig.URL_SYS_AVATAR_ROOT + faceId + ".png";
			subDir = Constants.PATH_SYS_AVATAR;
		}
		
		String rootPath;
		// Uses external storage when Tools.hasSdCard reports one, otherwise the app's data
		// directory. The file name is joined to rootPath with no separator, so any separator must
		// come from the end of subDir.
		if(Tools.hasSdCard(context)){
			rootPath = Environment.getExternalStorageDirectory().getPath() + "/" + subDir;
		}else{
			rootPath = "/data/data/" + context.getPackageName() + "/" + subDir;
		}
		
		String avatarName = FileUtil.getFileNameFromDownloadUrl(faceUrl);
		String localPath = rootPath + avatarName;
		
		File file = new File(localPath);
		// This method never downloads anything. It only returns a path for a file already on disk,
		// and callers must handle null.
		if(!file.exists()){
			localPath = null;
		}
		return localPath;
	}

	/**
	 * 获取当前登录用户
	 * @return Account
	 */
	public static Account getCurrentAccount(){
		return Global.curAccount;
	}

	/**
	 * 获取当前登录用户的JSON字符串
	 * @return String
	 */
	public static String getCurrentAccountJson(){
		// Returns an empty string, never null, when no account is logged in.
		String json = "";
		if(Global.curAccount != null){
			json = Global.curAccount.toJson();
		}
		return json;
	}

	/**
	 * 获取上次登录用户
	 * @param context
	 * @return Account
	 */
	public static Account getLastLoginRecord(Context context){
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.getLastLoginRecord();
	}

	/**
	 * 获取指定用户信息
	 * @param context
	 * @param username 用户名
	 * @return Account
	 */
	public static Account getLoginRecord(Context context, String username){
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.getLoginRecord(username);
	}

	/**
	 * 获取所有用户信息
	 * @param context
	 * @return ArrayList<Account>
	 */
	public static ArrayList<Account> getLoginRecords(Context context){
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.getLoginRecords();
	}

	/**
	 * 获取系统头像数量
	 * @param context
	 * @return int
	 */
	public static int getSysAvatarCount(Context context){
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.getSysAvatarCount();
	}

	/**
	 * 获取token
	 * @param context
	 * @param sessionId
	 * @return Token
	 */
	public static Token getToken(Context context, String sessionId){
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.getToken(sessionId);
	}

	/**
	 * 获取用户信息
	 * @param context
	 * @param token token
	 * @return Protocol<Account>
	 */
	public static Protocol<Account> getUserInfo(Context context, String token){
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.getUserInfo(token);
	}

	/**
	 * 判断邮箱名是否已经存在
	 * @param context
	 * @param email 邮箱名
	 * @return boolean
	 */
	public static boolean isEmailExists(Context context, String email){
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.isEmailExists(email);
	}

	/**
	 * 判断用户名是否已经存在
	 * @param context
	 * @param username 用户名
	 * @return boolean
	 */
	public static boolean isUsernameExists(Context context, String username){
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.isUsernameExists(username);
	}
	
	/**
	 * 保持token
	 * @param context
	 * @param token token
	 * @return boolean
	 */
	public static boolean keepToken(Context context, String token) {
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.keepToken(token);
	}

	/**
	 * 登录
	 * @param context
	 * @param username
	 * @param password
	 * @param isPwdEncrypted 是否加密
	 * @param rememberMe 是否记住密码
	 * @return Protocol<Account>
	 */
	public static Protocol<Account> login(Context context, String username,
			String password, boolean isPwdEncrypted, boolean rememberMe) {
		// Unlike the update methods below, exceptions from AccountBiz are not caught here and
		// reach the caller.
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.login(username, password, isPwdEncrypted, rememberMe);
	}

	/**
	 * 登出
	 * @param context
	 * @return void
	 */
	public static void logout(Context context){
		final Account account = AccountAPI.getCurrentAccount();
		if(account != null){
			// The account's username is what gets passed to AccountBiz.logout as the session id.
			// It is read before the account is cleared.
			final String sessionId = account.username;
			// The server-side logout runs on a new thread and is not awaited.
			Thread logoutThread = new Thread(){
				public void run() {
					AccountBiz accountBiz = new AccountBiz(context);
					accountBiz.logout(sessionId);
				}
			};
			logoutThread.start();
		}
		// Cleared at once on the caller's thread, so getCurrentAccount returns null even before
		// the background logout has run.
		Global.curAccount = null;
	}
	/**
	 * 登出， 同步执行
	 * @param context
	 * @return void
	 */
	public static void logoutWithoutThread(Context context){
		// Runs logout on the calling thread. If AccountBiz.logout throws, Global.curAccount is not
		// cleared.
		AccountBiz accountBiz = new AccountBiz(context);
		if(AccountAPI.getCurrentAccount() != null){
			String sessionId = AccountAPI.getCurrentAccount().username;
			accountBiz.logout(sessionId);
		}
		Global.curAccount = null;
	}

	/**
	 * 快速注册
	 * @param context
	 * @return Protocol<Account>
	 */
	public static Protocol<Account> quickReg(Context context){
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.quickReg();
	}

	/**
	 * 注册
	 * @param context
	 * @param emailOrPhoneNumber 邮箱或手机号
	 * @param password 密码
	 * @param verifyCode 验证码
	 * @param extra
	 * @param regType 注册类型
	 * @return Protocol<Account>
	 */
	public static Protocol<Account> reg(Context context, String emailOrPhoneNumber,
			String password, String verifyCode, String extra, int regType) {
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.reg(emailOrPhoneNumber, password, verifyCode, extra, regType);
	}

	/**
	 * 显示可用代币数量
	 * @param context
	 * @return int
	 */
	public static int showCoin(Context context){
		AccountBiz accountBiz = new AccountBiz(context);
		return accountBiz.showCoin();
	}

	/**
	 * 更新所在城市信息
	 * @param context
	 * @param token token
	 * @param cityId 城市ID
	 * @return boolean true表示更新成功，false表示更新失败
	 */
	public static boolean updateCityInfo(Context context, String token, int cityId){
		// Any exception is logged and turned into false, so callers cannot tell a failure from a
		// refused update. The other boolean update methods below do the same.
		boolean result = false;
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			result = accountBiz.updateUserCityInfo(token, cityId);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 更新自定义图像
	 * @param context
	 * @param token token
	 * @param faceFile 头像文件
	 * @return Protocol<String>，出错时返回null
	 */
	public static Protocol<String> updateCustomAvatart(Context context, String token, File faceFile){
		// null here means AccountBiz threw. A non-null Protocol still has to be checked for its
		// own result.
		Protocol<String> protocol = null;
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			protocol = accountBiz.updateCustomAvatart(token, faceFile);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return protocol;
	}

	/**
	 * 更新密码
	 * @param context
	 * @param token token
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 * @return boolean
	 */
	public static boolean updatePassword(Context context, String token, String oldPassword, String newPassword){
		boolean result = false;
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			result = accountBiz.updatePassword(token, oldPassword, newPassword);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * 更新系统头像
	 * @param context Context
	 * @param token token
	 * @param faceId 头像ID
	 * @return boolean
	 */
	public static boolean updateSysAvatar(Context context, String token, int faceId){
		boolean result = false;
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			result = accountBiz.updateSysAvatar(token, faceId);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * 更新用户基本信息
	 * @param context
	 * @param token token
	 * @param displayname 用户别名
	 * @param sex 性别
	 * @param cityId 城市ID
	 * @param quote 签名
	 * @return boolean
	 */
	public static boolean updateUserInfo(Context context, String token, String displayname,
			int sex, int cityId, String quote){
		boolean result = false;
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			result = accountBiz.updateUserInfo(token, displayname, sex, cityId, quote);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 更新用户名
	 * @param context
	 * @param token token
	 * @param oldUsername 旧用户名
	 * @param newUsername 新用户名
	 * @return boolean
	 */
	public static boolean updateUsername(Context context, String token, String oldUsername,
			String newUsername){
		boolean result = false;
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			result = accountBiz.updateUsername(token, oldUsername, newUsername);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * 上传来自WEB的头像
	 * @param context Context
	 * @param token token
	 * @param faceFile 头像文件
	 * @return Protocol<HashMap<String, String>>，出错时返回null
	 */
	public static Protocol<HashMap<String, String>> uploadAvatarFromWeb(Context context, String token, File faceFile){
		// null means AccountBiz threw. The exception is only logged.
		Protocol<HashMap<String, String>> obj = null;
		try {
			AccountBiz accountBiz = new AccountBiz(context);
			obj = accountBiz.uploadAvatarFromWeb(token, faceFile);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return obj;
	}
}

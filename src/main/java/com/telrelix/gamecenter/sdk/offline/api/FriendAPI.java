/*
 * Static entry points for a game. initAPI stores the context and game id in Global, queues
 * crash-handler registration on the activity's main thread, sends stored error logs and loads ad
 * and app-list data in the background. Most other calls reach the Biz singletons through
 * Global.gameContext, so init or initAPI must run first. login, quickReg and reg fetch activity,
 * mail and activity-center data only when they get a non-null account.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.biz.AccountBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ActivityBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ActivityCenterBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ErrorLogBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ExitAppBiz;
import com.telrelix.gamecenter.sdk.offline.biz.FriendBiz;
import com.telrelix.gamecenter.sdk.offline.biz.GameAdBiz;
import com.telrelix.gamecenter.sdk.offline.biz.MailBiz;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.handler.CrashHandler;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.PathConfig;
import com.telrelix.gamecenter.sdk.offline.utils.PlayerConfig;

import java.util.WeakHashMap;

public class FriendAPI {
	private static final String TAG = "FriendAPI";
	/**
	 * MSG_SHOW_TOAST calls toString() on msg.obj, so any object works; MSG_SHOW_UNITY_TOAST casts
	 * msg.obj to String instead.
	 */
	private static final int MSG_SHOW_TOAST = 6;
	private static final int MSG_SHOW_UNITY_TOAST = 9;

	/**
	 * Handling this what-code registers CrashHandler rather than writing a log.
	 */
	private static final int MSG_ERROR_LOG = 13;
	/**
	 * Holds one Handler per Activity, created on first use by getHandler and reused afterwards;
	 * weakly, so a destroyed activity and its Handler can be freed.
	 */
	private static final WeakHashMap<Activity, Handler> handlers = new WeakHashMap<Activity, Handler>();

	public static String getFriendList(String uid, String keyword) {
		FriendBiz fb = FriendBiz.getInstance(Global.gameContext);
		return fb.getFriendList(uid, keyword);
	}

	public static String getGameData() {
		FriendBiz fb = FriendBiz.getInstance(Global.gameContext);
		// Shares FriendBiz.gameData with saveGameData: here the data argument is always empty and
		// the result is returned, while saveGameData passes the caller's data and drops the
		// result.
		return fb.gameData(getToken(), "");
	}

	private static Handler getHandler(Activity activity) {
		Handler handler = handlers.get(activity);
		if (handler == null) {
			// Bound to the activity's main looper, so toasts and crash-handler setup run on the UI
			// thread whatever thread sent the message.
			handler = new Handler(activity.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_SHOW_TOAST:
						showToast(msg.obj.toString());
						break;
					case MSG_ERROR_LOG:
						// A failure is printed and caught here, so it does not propagate out of
						// handleMessage onto the main looper.
						try {
							CrashHandler crashHandler = CrashHandler.getInstance();
							// 注册crashHandler
							crashHandler.init(Global.gameContext.getApplicationContext());
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case MSG_SHOW_UNITY_TOAST:
						showToast((String) msg.obj);
						break;
					}
				}
			};
			handlers.put(activity, handler);
		}
		return handler;
	}

	public static String getToken() {
		Account _curUser = AccountAPI.getCurrentAccount();
		// Returns "" when nobody is logged in; when an account is set, its token must be non-null
		// or this throws NullPointerException.
		return _curUser == null ? "" : _curUser.token.value;
	}

	public static String getUid() {
		// 取得当前登陆用户；
		Account _curuser = Global.curAccount;
		// 如果没有取得当前登陆用户， 则登陆用户为最后记录的那个；
		if (_curuser == null) {
			// Falls back to the last saved login record, which needs Global.gameContext set; ""
			// results only when neither account exists.
			_curuser = new AccountBiz(Global.gameContext).getLastLoginRecord();
		}
		// 如果当前用户不为空，则获取用户uid
		return _curuser == null ? "" : String.valueOf(_curuser.uid);
	}

	/**
	 * Sets only the context; game id, login type, paths and the crash handler are left as initAPI
	 * would otherwise set them.
	 */
	public static void init(Context context) {
		Global.gameContext = context;
	}

	public static void initAPI(Activity context, int gameId) {
		// Set before the message is queued because handling it reads Global.gameContext.
		Global.gameContext = context;
		Log.d(TAG, (context == null ? "null" : "not null") + " init start + appId = " + gameId);
		// 在主线程注册crashHandler
		Handler messagger = getHandler(context);
		// Only queued: when initAPI runs on the main thread, registration happens after initAPI
		// returns.
		messagger.sendEmptyMessage(MSG_ERROR_LOG);

		Log.d(TAG, "init start");

		Global.appId = gameId;
		Global.gameId = gameId;
		Global.type = 1;
		Global.loginType = new PlaneBiz(context).getLoginType();
		Constants.curDeveloperType = 0;

		PathConfig.init(context);
		// Recorded on every initAPI call, before any login.
		PlayerConfig.saveLastLoginTime(context, System.currentTimeMillis());

		// 有错误报告日志就发送
		ErrorLogBiz.getInstance().sendErrorLog(Global.gameContext);

		// 启动一个新的线程加载网络数据
		Thread thd = new Thread() {
			@Override
			public void run() {
				GameAdBiz.getInstance(Global.gameContext).loadNetData();
				ExitAppBiz.getInstance(Global.gameContext).getAppList();
			}
		};
		thd.start();

		Log.d(TAG, "init end");
	}

	public static Account login(String userName, String password) {
		FriendBiz fb = FriendBiz.getInstance(Global.gameContext);
		Account account = fb.login(userName, password);
		if (account != null) {
			// These follow-ups run on the caller's thread and read token and uid from the current
			// account, not from the returned one.
			ActivityBiz.getInstance(Global.gameContext).getActivityData(getToken());
			MailBiz.getInstance().getMailList(getToken());
			ActivityCenterBiz.getInstance(Global.gameContext).getActData(getUid());
		}
		return account;
	}

	public static Account quickReg() {
		FriendBiz fb = FriendBiz.getInstance(Global.gameContext);
		Account account = fb.quickReg();
		if (account != null) {
			ActivityBiz.getInstance(Global.gameContext).getActivityData(getToken());
			MailBiz.getInstance().getMailList(getToken());
			ActivityCenterBiz.getInstance(Global.gameContext).getActData(getUid());
		}
		return account;
	}

	public static Account reg(String userName, String password) {
		FriendBiz fb = FriendBiz.getInstance(Global.gameContext);
		Account account = fb.reg(userName, password);
		if (account != null) {
			ActivityBiz.getInstance(Global.gameContext).getActivityData(getToken());
			MailBiz.getInstance().getMailList(getToken());
			ActivityCenterBiz.getInstance(Global.gameContext).getActData(getUid());
		}
		return account;
	}

	public static void saveGameData(String data) {
		FriendBiz fb = FriendBiz.getInstance(Global.gameContext);
		fb.gameData(getToken(), data);
	}

	private static void showToast(String msg) {
		Toast.makeText(Global.gameContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Unlike the rest of the class these are instance methods, so callers need a FriendAPI object.
	 */
	public String addFriend(String userIds, String uid, String extra) {
		FriendBiz fb = FriendBiz.getInstance(Global.gameContext);
		return fb.addFriend(userIds, uid, extra);
	}

	public String dropFriend(String userIds, String uid, String extra) {

		FriendBiz fb = FriendBiz.getInstance(Global.gameContext);
		return fb.dropFriend(userIds, uid, extra);
	}

	public String findFriend(String keyword, String uid, String extra) {

		FriendBiz fb = FriendBiz.getInstance(Global.gameContext);
		return fb.findFriend(keyword, uid, extra);
	}

}

/*
 * Holds process-wide SDK state in static fields (ids, accounts, apps, activity and rank data,
 * login callback) and a lazily created singleton that broadcasts messages to registered Android
 * Handlers. registerHandler, unregisterHandler and both sendMsg variants lock on the static
 * accounts array, so they exclude one another. While a send is in progress, unregistered handlers
 * are parked in removeHander and removed by clearCache once the loop ends, keeping the handler
 * list unchanged during iteration.
 */
package com.telrelix.gamecenter.sdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.telrelix.gamecenter.sdk.offline.listener.SDKCallback;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.ActivityData;
import com.telrelix.gamecenter.sdk.offline.models.App;
import com.telrelix.gamecenter.sdk.offline.models.RankData;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 全局变量
 */
public class Global {

	public static final int MSG_ADD_FRIEND_SUCCESS = 1201;
	public static final int MSG_ADD_FRIEND_FAILED = 1202;
	public static final int MSG_RECEIVE_NEW_MSG = 1203;
	public static final int MSG_LOGIN_SUCCESS = 1204;
	public static final int MSG_REGISTER_SUCCESS = 1205;
	public static final int MSG_CHANGE_NICKNAME_SUCCESS = 1206;
	public static final int MSG_CHANGE_NICKNAME_FAILED = 1207;
	public static final int MSG_CHANGE_PROVINCE_SUCCESS = 1208;
	public static final int MSG_CHANGE_PROVINCE_FAILED = 1209;
	public static final int GAMEBOX_APP_ID = 1100;
	public static final String HE_BROWSER_PKG_NAME = "cn.emagsoftware.gamehall";
	public static final String TELENT_BROWSER_PKG_NAME = "com.tencent.mtt";
	public static final String TELENT_BROWSER_PKG_MAIN = "com.tencent.mtt.MainActivity";
	public static final String TELENT_BROWSER_DOWN_URL = "http://downloads.example:8100/com.tencent.mtt.apk";
    public static final String GOOGLE_PLAY_PKG_NAME = "com.android.vending";
    public static final String VIVO_PKG_NAME = "com.vivo.game";
    public static final String VIVO_URL = "http://appstore.bbk.com/appinfo/downloadApp?id=49663&package_name=com.vivo.game&token=YOUR_TOKEN&cfrom=24&version=10&cp=熊出没之熊大快跑";
	public static  Context gameContext = null;
	private static Global instance = null;
	private Context mContext = null;
	public static int type = -1; // sdk种类
	public static boolean hasReady = false; // sdk是否已经准备完毕
	public static int appId = -1; // 游戏 id
	public static int gameId = -1; // 游戏中心的游戏id
	public static long regTime = 1; // 平台游戏的注册时间
	public static int loginType = 0; // 登录的帐号类型
	public static ActivityData activityData = new ActivityData(); // 活动数据
	public static RankData rankData = new RankData(); // rank数据
	public static String activityList = ""; // 活动列表
	public static int totalPrice = 0; // 总的元宝数量
	public static String mmid = null; //运维sdk的id
	public static String location; //定位得到的地市或县的代码
	public static boolean isGettingChannelId = false; //判断当前是否正在获取渠道id
	/**
	 * 监听登录信息
	 */
	public static SDKCallback sdkCallback = null;

	/**
	 * app实体
	 */
	public static App gameboxApp = null;
	public static App curApp = null;
	public static String GAMEBOX_PKG_NAME = "com.letanginc.hijoy";

	public static boolean isQuickReg = false;
	public static Account curAccount = null;
	/**
	 * Besides storing accounts, this array is the lock object for all handler registration and
	 * messaging below.
	 */
	public static SparseArray<Account> accounts = new SparseArray<Account>();
	public static final SparseArray<App> apps = new SparseArray<App>();

	// 发送消息期间被注销的handler，发送结束后再移除
	private final ArrayList<Handler> removeHander = new ArrayList<Handler>();
	/**
	 * True only for the duration of a send loop; unregisterHandler checks it to choose between
	 * deferred and immediate removal.
	 */
	private boolean isSendMsg = false;

	private final ArrayList<Handler> handlers = new ArrayList<Handler>();

	private Global(Context context) {
		mContext = context;
	}

	/**
	 * Creates the instance on the first call only and is not synchronized; later calls ignore
	 * their context, so mContext stays the first context passed.
	 */
	public static Global getInstance(Context context) {
		if (instance == null) {
			instance = new Global(context);
		}

		return instance;
	}

	/**
	 * Adding a handler already in the list is ignored, so each handler receives a broadcast once.
	 */
	public void registerHandler(Handler handler) {
		synchronized (accounts) {
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	public void unregisterHandler(Handler handler) {
		synchronized (accounts) {
			if (isSendMsg) {
				removeHander.add(handler);
			} else {
				if (handlers.contains(handler)) {
					handlers.remove(handler);
				}
			}
		}
	}

	/**
	 * Each registered handler gets an empty message whose what equals tag.
	 */
	public void sendMsg(int tag) {
		synchronized (accounts) {
			isSendMsg = true;
			if (handlers != null && handlers.size() > 0) {
				Iterator<Handler> iter = handlers.iterator();
				while (iter.hasNext()) {
					Handler handler = iter.next();
					handler.sendEmptyMessage(tag);
				}
			}
			isSendMsg = false;
			clearCache();
		}
	}

	public void sendMsg(Message message) {
		synchronized (accounts) {
			isSendMsg = true;
			if (handlers != null && handlers.size() > 0) {
				Iterator<Handler> iter = handlers.iterator();
				while (iter.hasNext()) {
					Handler handler = iter.next();
					// A Message object can be queued only once, so each handler receives its own
					// copy.
					handler.sendMessage(copyMsg(message));
				}
			}
			isSendMsg = false;
			clearCache();
		}
	}

	/**
	 * Copies only what, obj, arg1 and arg2; a Bundle attached with setData, and replyTo, are not
	 * carried over.
	 */
	private Message copyMsg(Message source) {
		Message msg = new Message();
		msg.what = source.what;
		msg.obj = source.obj;
		msg.arg1 = source.arg1;
		msg.arg2 = source.arg2;

		return msg;
	}

	/**
	 * Applies the unregistrations deferred during a send, then empties the deferred list.
	 */
	private void clearCache() {
		if (!isSendMsg) {
			Handler tempH = null;
			for (int i = 0; i < removeHander.size(); i++) {
				tempH = removeHander.get(i);
				if (handlers.contains(tempH)) {
					handlers.remove(tempH);
				}
			}
			removeHander.clear();
		}
	}

}

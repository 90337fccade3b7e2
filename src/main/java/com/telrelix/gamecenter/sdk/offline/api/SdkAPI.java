/*
 * Static entry points that read Global.gameContext at each call and hand off to FriendAPI, Utils,
 * PlaneBiz or GameAdBiz. The ad method loads ads on a new thread and then posts the dialog to the
 * main looper. Because of that, it returns before any ad loads or shows.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.content.Context;
import android.os.Handler;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.biz.GameAdBiz;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.models.AdData;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.GameAdNewDialog;
import com.telrelix.gamecenter.sdk.offline.utils.PlayerConfig;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.util.ArrayList;

/**
 * 供游戏和支付SDK调用的入口，使用 Global.gameContext
 */
public class SdkAPI {

	public static String getUid() {
		return FriendAPI.getUid();
	}

	public static String getToken() {
		return FriendAPI.getToken();
	}

	public static String getChannelId() {
		return Utils.getChannelId(Global.gameContext);
	}

	/**
	 * 当前用户的排行数据
	 */
	public static String getAddRank(String id) {
		// Passes the current uid and the caller's id to a new PlaneBiz, and returns its result
		// unchanged.
		return new PlaneBiz(Global.gameContext).getAddRank(getUid(), id);
	}

	/**
	 * 上报当前用户的在线时长（秒），从上次登录时间算起
	 */
	public static void addOnlineLog() {
		// Integer division truncates. For example, a login 90500 ms ago reports 90 seconds.
		long online = (System.currentTimeMillis() - PlayerConfig.getLastLoginTime(Global.gameContext)) / 1000;
		new PlaneBiz(Global.gameContext).addOnlineLog(getUid(), online);
	}

	/**
	 * 本地没有广告时，从服务器加载广告并显示加载到的广告
	 */
	public static void showInitAdByPositionT(int position) {
		// Captured once, so the background thread keeps using this context even if
		// Global.gameContext changes later.
		final Context context = Global.gameContext;
		new Thread() {
			@Override
			public void run() {
				// The network load runs here, off the caller's thread, before the list is read
				// back from the same singleton.
				GameAdBiz.getInstance(context).loadNetData();
				final ArrayList<AdData> ads = GameAdBiz.getInstance(context).getDataList();
				if (ads != null && ads.size() > 0) {
					// The dialog must be built on the main thread, so it is posted to a Handler on
					// the main looper. It shows only when at least one ad came back.
					new Handler(context.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							new GameAdNewDialog(context, ads).show();
						}
					});
				}
			}
		}.start();
	}
}

package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.net.PlanNet;

/**
 * 游戏平台记录游戏被弹出或点击的业务类，单例模式
 */
public class LogBiz {

	private static LogBiz instance = null;
	private Context mContext = null;

	/**
	 * @param context
	 *            android上下文
	 */
	private LogBiz(Context context) {
		this.mContext = context;
	}

	public static LogBiz getInstance(Context context) {
		if (instance == null) {
			instance = new LogBiz(context);
		}
		return instance;
	}

	/**
	 * 记录游戏的弹出或点击
	 * 
	 * @param gameId
	 *            String 游戏id
	 * @param operType 操作类型（弹出或点击）
	 * @param pageNo 弹出或点击的游戏所在的页码
	 */
	public void addGameClickLog(String gameId, int operType, int pageNo){
		PlanNet planNet = new PlanNet(this.mContext);
		planNet.addGameClickLog(gameId, operType, pageNo);
	}

	/**
	 * 记录游戏的弹出或点击
	 * 
	 * @param gameId
	 *            String 游戏id
	 * @param operType 操作类型（弹出或点击）
	 * @param pageNo 弹出或点击的游戏所在的页码
	 * @param sysTime 记录弹出或点击时的系统时间
	 */
	public void addGameClickLog(String gameId, int operType, int pageNo, int sysTime){
		PlanNet planNet = new PlanNet(this.mContext);
		planNet.addGameClickLog(gameId, operType, pageNo, sysTime);
	}
}

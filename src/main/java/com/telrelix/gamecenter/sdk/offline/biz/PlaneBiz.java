/*
 * Forwards game-center requests to PlanNet and adds local logic around a few of them. Most methods
 * pass their arguments unchanged to the shared net instance, or to a new PlanNet built from
 * mContext, and return its result. getUserMsgList merges server messages with the copy kept in
 * preferences and returns an unread count. getCheckApk checks installed packages against a cached
 * list while a background thread refreshes it, and that thread may send a downloaded icon to a
 * main-looper Handler that adds a launcher shortcut. getLoginType compares the stored app id,
 * channel and version code with the current ones.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.models.UserMsg;
import com.telrelix.gamecenter.sdk.offline.net.PlanNet;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaneBiz {
	// 每个Context对应一个用于添加桌面快捷方式的Handler
	private static final HashMap<Context, Handler> handlers = new HashMap<Context, Handler>();
	public Context mContext = null;
	/**
	 * Reused by many of the methods below, while others build a fresh PlanNet from mContext for
	 * each call.
	 */
	public PlanNet net = null;

	public PlaneBiz(Context context) {
		mContext = context;
		net = new PlanNet(mContext);
	}

	public String getUserInfo(String params) {
		return net.getUserInfo(params);
	}

	public String updateNickName(String params, String params2) {
		return net.updateNickName(params, params2);
	}

	public String getRecharge() {
		return net.getRecharge();
	}

	public String getPlanData(String subId) {
		return net.getPlanData(subId);
	}

	public String getActionData() {
		return net.getActionData();
	}

	public String rechargeGoods(String orderId, String goodsId, String userData) {
		return net.rechargeGoods(orderId, goodsId, userData);
	}

	public String shareApp(String pt) {
		return net.shareApp(pt);
	}

	public String getCDKey(String none, String type) {
		return net.getCDKey(none, type);
	}

	public String putMyReward(String pt, String data) {
		return net.putMyReward(pt, data);
	}

	public String pkBaomin(String none, String pt) {
		return net.pkBaomin(none, pt);
	}

	public String getPkUserCount(String pt) {
		return net.getPkUserCount(pt);
	}

	/**
	 * Returns the "data" array only when the response carries status 1; a null response, another
	 * status, a missing "data" key or any exception gives null.
	 */
	public JSONArray getAdList() {
		JSONArray data = null;
		try {
			JSONObject jso = net.getAdList();
			if (jso != null && jso.has("status")
					&& jso.getInt("status") == 1) {
				if (jso.has("data")) {
					data = jso.getJSONArray("data");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public String addScoreByMc(String data, String times) {
		return net.addScoreByMc(data, times);
	}

	public String addPkScore(String data, String times) {
		return net.addPkScore(data, times);
	}

	public String addRankData(String id, String plane_score) {
		return net.addRankData(id, plane_score);
	}

	public String addRankDataNew(String id, String plane_score) {
		return net.addRankDataNew(id, plane_score);
	}

	public String getChannelId(String pt) {
		return net.getChannelId(pt);
	}

	public String addRechargeLog(String userId, String data) {
		return net.addRechargeLog(userId, data);
	}

	/**
	 * Uses a throwaway PlanNet and discards any result, so callers get no feedback.
	 */
	public void addOnlineLog(String userId, long userData) {
		new PlanNet(mContext).addOnlineLog(userId, userData);
	}

	public String birdAd() {
		return net.birdAd();
	}

	public String getRate(String none, String pt) {
		return net.getRate(none, pt);
	}

	public String addGoods(String none, String pt) {
		return net.addGoods(none, pt);
	}

	public String getScoreList(String none, String pt){
		return net.getScoreList(none, pt);
	}
	public String birdBigAd() {
		return net.birdBigAd();
	}

	public String writePlaneLog(String userdata, int _value) {
		return net.writePlaneLog(userdata, _value);
	}

	/**
	 * The current SdkAPI token is fetched per call; any exception, including one from getting the
	 * token, becomes an empty string instead of propagating.
	 */
	public String updateKeyValue(String uid, String userData) {
		String result = "";
		try {
			result = new PlanNet(mContext).updateKeyValue(uid, userData,
					SdkAPI.getToken());
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	/**
	 * Same token and error handling as updateKeyValue: failures come back as an empty string.
	 */
	public String setKeyValue(String uid, String userData) {
		String result = "";
		try {
			result = new PlanNet(mContext).setKeyValue(uid, userData,
					SdkAPI.getToken());
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	public String getCommonData(String userId) {
		return new PlanNet(mContext).getCommonData(userId);
	}

	public String getPveRank(String type, String userId) {
		return new PlanNet(mContext).getPveRank(type, userId);
	}

	public String getJingJiRank(String type) {
		return new PlanNet(mContext).getJingJiRank(type);
	}

	public String getJingJiReward(String userId) {
		return new PlanNet(mContext).getJingJiReward(userId);
	}

	public String getJingJiConfig(String userId) {
		return new PlanNet(mContext).getJingJiConfig(userId);
	}

	/**
	 * Exceptions are printed and turned into null, so callers must null-check the result;
	 * updateVip below behaves the same way.
	 */
	public JSONObject updateLevel(String uid, int ds) {
		JSONObject result = null;
		try {
			result = new PlanNet(mContext).updateLevel(uid, ds);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	public JSONObject updateVip(String uid, int ds) {
		JSONObject result = null;
		try {
			result = new PlanNet(mContext).updateVip(uid, ds);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	public String getPvpUserList(String type, String userId) {
		return new PlanNet(mContext).getPvpUserList(type, userId);
	}

	public String getPvpUserData(String userId) {
		return new PlanNet(mContext).getPvpUserData(userId);
	}

	public String getPvpRank(String type, String userId) {
		return new PlanNet(mContext).getPvpRank(type, userId);
	}

	public String addPveScore(String type, String userId, String score,
			String tiaoguo, String useSkill) {
		return new PlanNet(mContext).addPveScore(type, userId, score, tiaoguo,
				useSkill);
	}

	public String addPvpScore(String type, String userId, String score) {
		return new PlanNet(mContext).addPvpScore(type, userId, score);
	}

	public String getPacksList() {
		return net.getPacksList();
	}

	public String getLogInit() {
		return net.getLogInit();
	}

	public String getCollectionData() {
		return new PlanNet(mContext).getCollectionData();
	}

	public String getPacks(String type, String userId) {
		return net.getPacks(type, userId);
	}

	public String getModelConfig(String userId, String type) {
		return net.getModelConfig(userId, type);
	}

	/**
	 * Any exception is swallowed without a log, so a failed call is invisible to the caller.
	 */
	public void addChenJiu(int udid) {
		try {
			new PlanNet(mContext)
					.addChenJiu(SdkAPI.getToken(), udid);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns an empty string on any exception, so callers can't tell an error from an empty
	 * server reply.
	 */
	public String getChenJiu() {
		try {
			return new PlanNet(mContext).getChenJiu(SdkAPI.getToken());
		} catch (Exception e) {
			return "";
		}
	}

	public String gameArchive(String userData) {
		return new PlanNet(mContext).gameArchive(userData);
	}

	public String isSendShiWu(String userid, String data, String idsString,
			int count, String extra) {
		return new PlanNet(mContext).isSendShiWu(userid, data, idsString, count,
				extra);
	}

	/**
	 * Null on any exception, after printing the stack trace.
	 */
	public JSONObject getGameInfo(String stype, String subId) {
		JSONObject jo = null;
		try {
			jo = new PlanNet(mContext).getGameInfo(stype, subId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	public String addGamePve() {
		return new PlanNet(mContext).addGamePve();
	}

	public String gamePveInit() {
		return new PlanNet(mContext).gamePveInit();
	}

	public void locationXY(String subId, double latitude, double longitude,
			String addr) {
		net.locationXY(subId, latitude, longitude, addr);
	}

	public String getPuzzlePieces(String userId) {
		return net.getPuzzlePieces(userId);
	}

	/**
	 * 抽奖
	 */
	public JSONObject luckyWheelResult(String money, String userId, String num) {
		return new PlanNet(mContext).luckyWheelResult(money, userId, num);
	}

	/**
	 * 合并服务器与本地保存的用户消息并保存到本地，返回未读消息数
	 */
	public int getUserMsgList(String params) {
		// Ends as the unread total of the merged list: server messages counted by their own flag,
		// corrected to the local flag where a local copy exists, plus unread local-only messages.
		int count = 0;
		ArrayList<UserMsg> levelMsgList = new ArrayList<UserMsg>();
		ArrayList<UserMsg> httpMsgList = new ArrayList<UserMsg>();
		// Reads Global.gameContext, not mContext, so the message store is tied to the global game
		// context.
		SharedPreferences sh = Global.gameContext.getSharedPreferences(
				"user_msg_file", Context.MODE_PRIVATE);
		JSONObject jso = null;
		UserMsg msg = null;
		try {
			// A null response, a status other than 1 or a parse error leaves httpMsgList empty and
			// count at 0, and the merge then works from local data alone.
			jso = net.getUserMsgList(params);
			if (jso != null && jso.has("status") && jso.getInt("status") == 1) {
				JSONArray array = jso.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = array.getJSONObject(i);
					msg = new UserMsg(job);
					if (msg.isRead == 0) {
						count = count + 1;
					}
					httpMsgList.add(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Holds the same UserMsg objects as httpMsgList, so read flags copied onto server messages
		// below also reach the list that is saved.
		levelMsgList.addAll(httpMsgList);
		ArrayList<UserMsg> removeList = new ArrayList<UserMsg>();
		try {
			String levelString = sh.getString("user_msg", "");
			if (!"".equals(levelString)) {
				JSONArray levelArray = new JSONArray(levelString);
				for (int i = 0; i < levelArray.length(); i++) {
					boolean isAddMsg = true;
					JSONObject levelJso = levelArray.getJSONObject(i);
					UserMsg levelUserMsg = new UserMsg(levelJso);
					for (int j = 0; j < httpMsgList.size(); j++) {
						// Messages are matched by id; a server message with a local copy keeps no
						// separate entry for that copy.
						if (levelUserMsg.id == httpMsgList.get(j).id) {
							// counted by the server's read flag above: count by the local one that replaces it
							count = count - (httpMsgList.get(j).isRead == 0 ? 1 : 0) + (levelUserMsg.isRead == 0 ? 1 : 0);
							// Example: server isRead 0 and local isRead 1 turn count from 1 into 1
							// - 1 + 0 = 0, and the saved entry becomes read.
							httpMsgList.get(j).isRead = levelUserMsg.isRead;
							isAddMsg = false;
						}
					}
					// Local messages the server no longer returns are kept; unread ones add to
					// count, and read ones become candidates for pruning.
					if (isAddMsg) {
						if (levelUserMsg.isRead == 0) {
							count = count + 1;
						} else {
							removeList.add(levelUserMsg);
						}
						levelMsgList.add(levelUserMsg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Read local-only messages are pruned only once the merged list reaches 10 entries.
		// Example: 8 server messages plus 3 read local-only ones make 11, so the 3 are removed and
		// 8 are saved.
		if (levelMsgList.size() >= 10) {
			for (int i = 0; i < removeList.size(); i++) {
				levelMsgList.remove(removeList.get(i));
			}
		}
		// Written back even when the server request failed; if the stored JSON failed to parse,
		// only the server messages are saved.
		SharedPreferences.Editor ed = sh.edit();
		ed.putString("user_msg", new UserMsg().toJson(levelMsgList));
		ed.commit();
		return count;
	}

	public String commonMethod(String userId, String key, String userData) {
		return new PlanNet(mContext).commonMethod(userId, key, userData);
	}

	public String activityConfig(String userId, String key, String userData) {
		return new PlanNet(mContext).activityConfig(userId, key, userData);
	}

	public String addRewards(String info, String uid) {
		return new PlanNet(mContext).addRewards(info, uid);
	}

	public String addJingJiScore(String info, String uid) {
		return new PlanNet(mContext).addJingJiScore(info, uid);
	}

	/**
	 * 检测手机内是否装有本地保存列表中的应用，并在后台刷新该列表
	 */
	public boolean getCheckApk() {
		SharedPreferences preferences = Global.gameContext
				.getSharedPreferences("abcdefg", Context.MODE_PRIVATE);
		// Read before the refresh thread starts, so this call checks the previously cached list
		// and a new server list only affects later calls. On first run the value is empty and the
		// method returns false.
		String prefStr1 = preferences.getString("aaaaaaaa", "");
		// The refresh stores the "data", "singing" and "noChannel" arrays under separate keys, but
		// only when the response has status 1.
		new Thread() {
			public void run() {
				try {
					JSONObject response = new PlanNet(mContext)
							.getCheckApk();
					if (response != null && response.has("status")
							&& response.getInt("status") == 1) {
						if (response.has("data")) {
							JSONArray data = response.getJSONArray("data");
							SharedPreferences.Editor edit = preferences.edit();
							edit.putString("aaaaaaaa", data.toString());
							edit.commit();
						}
						if (response.has("singing")) {
							JSONArray data = response.getJSONArray("singing");
							SharedPreferences.Editor edit = preferences.edit();
							edit.putString("bbbbbbbb", data.toString());
							edit.commit();
						}
						if (response.has("noChannel")) {
							JSONArray data = response
									.getJSONArray("noChannel");
							SharedPreferences.Editor edit = preferences.edit();
							edit.putString("cccccccc", data.toString());
							edit.commit();
						}
						if (response.has("switch")) {
							JSONObject switchData = response
									.getJSONObject("switch");
							if (switchData.has("clearM")) {
								switchData.getInt("clearM");
							}
							if (switchData.has("clearT")) {
								switchData.getInt("clearT");
							}
						}

						try {
							// 尚未添加过快捷方式时，按服务器配置下载图标并添加
							if (response.has("icon")) {
								SharedPreferences sh = mContext
										.getSharedPreferences("short_cut_file",
												Context.MODE_PRIVATE);
								String sdkBackString = sh.getString(
										"short_cut_key", "");
								// short_cut_key stays empty until the handler has processed a
								// successful icon download, so later refreshes skip this block
								// once it is set.
								if ("".equals(sdkBackString)) {
									JSONObject jsoIcon = response
											.getJSONObject("icon");
									int switchInt = jsoIcon.getInt("switch");
									String iconUrl = jsoIcon.getString("icon");
									// Written on this worker thread and read by the handler on the
									// main thread; an empty name there falls back to the app_name
									// string resource.
									shortCutName = jsoIcon.getString("name");
									if (switchInt == 1
											&& !"".equals(iconUrl)) {
										// The download runs on this worker thread, and the Bitmap
										// or the failure code is handed to the main-looper
										// Handler, which acts only on LOAD_IMG_SUCCESS.
										Bitmap bmp = new ImageDownloader(
												mContext).getPic(iconUrl);
										if (bmp != null) {
											Message msg = new Message();
											msg.obj = bmp;
											msg.what = LOAD_IMG_SUCCESS;
											getHandler(mContext).sendMessage(
													msg);
										} else {
											Message msg = new Message();
											msg.what = LOAD_IMG_FAILED;
											getHandler(mContext).sendMessage(
													msg);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

		// Returns true on the first cached package name that is installed; malformed cached JSON
		// is printed and the method returns false.
		if (!"".equals(prefStr1)) {
			try {
				JSONArray forseJso = new JSONArray(prefStr1);
				for (int i = 0; i < forseJso.length(); i++) {
					String mainPackName = forseJso.getString(i);
					if (isPackageInstalled(mainPackName)) {
						Log.e("debug", "检测手机装有====" + mainPackName);
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Any exception from the lookup, such as NameNotFoundException for an absent package, counts
	 * as not installed.
	 */
	public boolean isPackageInstalled(String packagename) {
		PackageInfo packageInfo;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(
					packagename, 0);
		} catch (Exception e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Codes sent from the refresh thread to the shortcut Handler; the handler's switch ignores
	 * LOAD_IMG_FAILED.
	 */
	private static final int LOAD_IMG_SUCCESS = 1;
	private static final int LOAD_IMG_FAILED = 0;
	private String shortCutName = "";

	/**
	 * Returns the Handler cached for the context or creates one on its main looper, so shortcut
	 * work runs on the UI thread. A cached Handler keeps reading mContext and shortCutName from
	 * the PlaneBiz that created it, not from later instances with the same context.
	 */
	private Handler getHandler(final Context context) {
		Handler handler = handlers.get(context);
		if (null == handler) {
			handler = new Handler(context.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case LOAD_IMG_SUCCESS:
						try {
							SharedPreferences sh = mContext
									.getSharedPreferences("short_cut_file", Context.MODE_PRIVATE);
							SharedPreferences.Editor et = sh.edit();
							// The flag is committed before the shortcut is attempted, so even if
							// the steps below throw, no later refresh downloads the icon again.
							et.putString("short_cut_key", "true");
							et.commit();
							Bitmap iconBmp = (Bitmap) msg.obj;
							if ("".equals(shortCutName)) {
								shortCutName = mContext.getString(getId(
										"app_name", "string"));
							}
							// If getMainActivity finds no launcher activity it returns "",
							// Class.forName throws, the catch prints it and no shortcut is added.
							Class cls = Class.forName(getMainActivity());
							addShortcut(mContext, shortCutName, cls, iconBmp);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			};
			handlers.put(context, handler);
		}
		return handler;
	}

	/**
	 * Queries every activity in the main/launcher category and returns the first one belonging to
	 * this app's package, or "" if none matches or the query throws.
	 */
	private String getMainActivity() {
		try {
			String pkName = mContext.getPackageName();
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> list = mContext.getPackageManager()
					.queryIntentActivities(intent, 0);
			for (int i = 0; i < list.size(); i++) {
				ResolveInfo info = list.get(i);
				if (info.activityInfo.packageName
						.equals(pkName)) {
					return info.activityInfo.name;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * getIdentifier returns 0 when no such resource exists, so getString on that id throws and the
	 * handler's catch ends the shortcut attempt.
	 */
	private int getId(String name, String defType) {
		return mContext.getResources().getIdentifier(name, defType,
				mContext.getPackageName());
	}

	/**
	 * Sends the launcher's INSTALL_SHORTCUT broadcast with duplicate set to false; the icon goes
	 * through SDKDrawableUtil with the factor from calc(), and the shortcut launches clazz in the
	 * main/launcher category.
	 */
	private void addShortcut(Context context, String iconName,
			Class<?> clazz, Bitmap iconBitmap) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, iconName);
		SDKDrawableUtil drawUtil = SDKDrawableUtil.getInstance(mContext);
		Bitmap bit = drawUtil.getBitmap(iconBitmap, calc());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bit);
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setClass(context, clazz);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		context.sendBroadcast(shortcut);
	}

	/**
	 * The factor comes from the screen's shorter side: 1.0 at 1000 px or more, 0.4 from 720 to
	 * 999, otherwise 0.2. Example: a 1080x1920 portrait screen uses width 1080 and gets 1.0, while
	 * a 1280x720 landscape screen uses height 720 and gets 0.4.
	 */
	private float calc() {
		float num = 1f;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int screenWi = outMetrics.widthPixels;
		int screenHe = outMetrics.heightPixels;
		if (screenWi < screenHe) {
			if (screenWi >= 1000) {
				num = 1.0F;
			} else if (screenWi >= 720 && screenWi < 1000) {
				num = 0.4F;
			} else {
				num = 0.2F;
			}
		} else {
			if (screenHe >= 1000) {
				num = 1.0F;
			} else if (screenHe >= 720 && screenHe < 1000) {
				num = 0.4F;
			} else {
				num = 0.2F;
			}
		}
		return num;
	}

	public String getAddRank(String uid, String pageIndex) {
		return net.getAddRank(uid, pageIndex);
	}

	// 断网账户体系判断
	public int getLoginType() {
		// Stays NORMAL_LOGIN_TYPE (0) if anything below throws, such as a failed package lookup,
		// and nothing is stored in that case.
		int loginType = 0;
		try {
			SharedPreferences sh = mContext.getSharedPreferences(
					"login_type_file", Context.MODE_PRIVATE);
			int savedAppId = sh.getInt("login_appid_key", 0);
			int savedVersionCode = sh.getInt("login_versioncode_key", 0);
			String savedChannelId = sh.getString("login_channelid_key", "");
			PackageInfo pkinfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			int nowVersionCode = pkinfo.versionCode;
			String nowChannelId = Utils.getChannelId(mContext);
			int nowAppId = Global.appId;
			// Any stored value still at its default (0 or empty) means first login; the channel is
			// checked before the version code, so a change to both reports a channel change.
			if (savedAppId == 0 || "".equals(savedChannelId)
					|| savedVersionCode == 0) {
				// 第一次为新用户
				loginType = FIRST_LOGIN_TYPE;
			} else {
				// Example: stored appId 5, channel A and version 3 against current appId 5,
				// channel A and version 4 give SAME_CHANNELID_UPDATE_TYPE; a different appId is
				// treated as a first login.
				if (savedAppId == nowAppId) {
					if (!nowChannelId.equals(savedChannelId)) {
						// 渠道发生变化
						loginType = DIFFERENT_CHANNELID_UPDATE_TYPE;
					} else {
						if (!(nowVersionCode == savedVersionCode)) {
							// apk升级的账户体系
							loginType = SAME_CHANNELID_UPDATE_TYPE;// apk升级的注册方式
						} else {
							// 正常的账户登录方式
							loginType = NORMAL_LOGIN_TYPE;// 正常的登录方式
						}
					}
				} else {
					loginType = FIRST_LOGIN_TYPE;
				}
			}
			// Current values are saved for every non-normal result, so the next launch with
			// nothing changed reports NORMAL_LOGIN_TYPE.
			if (loginType != NORMAL_LOGIN_TYPE) {
				writeSharedPreferences(sh, nowAppId, nowVersionCode,
						nowChannelId);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return loginType;
	}

	private void writeSharedPreferences(SharedPreferences sh, int nowAppId,
			int nowVerCode, String nowChennelId) {
		SharedPreferences.Editor editor = sh.edit();
		editor.putInt("login_appid_key", nowAppId);
		editor.putInt("login_versioncode_key", nowVerCode);
		editor.putString("login_channelid_key", nowChennelId);
		editor.commit();
	}

	/**
	 * Values returned by getLoginType; 0 doubles as the fallback when getLoginType hits an
	 * exception.
	 */
	private static final int NORMAL_LOGIN_TYPE = 0;
	private static final int SAME_CHANNELID_UPDATE_TYPE = 1;// APK升级方式
	private static final int DIFFERENT_CHANNELID_UPDATE_TYPE = 2;// 渠道升级的方式
	private static final int FIRST_LOGIN_TYPE = 3;

}

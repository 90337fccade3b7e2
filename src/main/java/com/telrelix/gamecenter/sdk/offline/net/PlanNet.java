/*
 * Client for the game server's endpoints. Each public method names a URLConfig address and its
 * parameter pairs and hands them to the private post or postJSON, which put the basic parameters
 * first and send a form POST. Methods returning String give the raw answer or "" on failure,
 * JSONObject ones give the parsed answer or null, and void ones drop the answer, so their failures
 * show only in the log.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 游戏服务器接口：每个方法把参数连同基本参数POST到自己的地址，返回服务器的应答
 * (String失败时为""，JSONObject失败时为null)
 */
public class PlanNet extends BaseNet {

	public PlanNet(Context context) {
		super(context);
	}

	/**
	 * params is sent under the name params; a null value goes out as an empty field.
	 */
	public String getUserInfo(String params) {
		return post(URLConfig.URL_PLANE_GET_USER_INFO, "params", params);
	}

	public String updateNickName(String params, String params2) {
		return post(URLConfig.URL_PLANE_UPDATE_NICK_NAME, "params", params, "params2", params2);
	}

	/**
	 * Sends only the basic parameters.
	 */
	public String getRecharge() {
		return post(URLConfig.URL_PLANE_GET_RECHARGE);
	}

	public String getPlanData(String subId) {
		return post(URLConfig.URL_PLANE_GET_PLAN_DATA, "subId", subId);
	}

	public String getActionData() {
		return post(URLConfig.URL_PLANE_GET_ACTION_DATA);
	}

	/**
	 * The pairs follow the basic parameters in argument order, e.g.
	 * ...&orderId=A1&goodsId=7&userData= when userData is null.
	 */
	public String rechargeGoods(String orderId, String goodsId, String userData) {
		return post(URLConfig.URL_PLANE_RECHARGE_GOODS, "orderId", orderId, "goodsId", goodsId, "userData", userData);
	}

	public String shareApp(String pt) {
		return post(URLConfig.URL_PLANE_SHARE_APP, "pt", pt);
	}

	/**
	 * The first argument is sent under the name "none", as in pkBaomin, getRate, addGoods and
	 * getScoreList.
	 */
	public String getCDKey(String none, String type) {
		return post(URLConfig.URL_PLANE_GET_CDKEY, "none", none, "type", type);
	}

	public String putMyReward(String pt, String data) {
		return post(URLConfig.URL_PLANE_PUT_MY_REWARD, "pt", pt, "data", data);
	}

	public String pkBaomin(String none, String pt) {
		return post(URLConfig.URL_PLANE_PK_BAOMIN, "none", none, "pt", pt);
	}

	public String getPkUserCount(String pt) {
		return post(URLConfig.URL_PLANE_GET_PK_USER_COUNT, "pt", pt);
	}

	/**
	 * Parsed JSON or null, so callers must check for null before reading the ad list.
	 */
	public JSONObject getAdList() {
		return postJSON(URLConfig.URL_PLANE_GET_AD_LIST);
	}

	public String addScoreByMc(String data, String times) {
		return post(URLConfig.URL_PLANE_ADD_SCORE_BY_MC, "data", data, "times", times);
	}

	public String addPkScore(String data, String times) {
		return post(URLConfig.URL_PLANE_ADD_PK_SCORE, "data", data, "times", times);
	}

	/**
	 * addRankData and addRankDataNew send identical pairs and differ only in the URLConfig
	 * address.
	 */
	public String addRankData(String id, String plane_score) {
		return post(URLConfig.URL_PLANE_ADD_RANK_DATA, "id", id, "plane_score", plane_score);
	}

	public String addRankDataNew(String id, String plane_score) {
		return post(URLConfig.URL_PLANE_ADD_RANK_DATA_NEW, "id", id, "plane_score", plane_score);
	}

	public String getChannelId(String pt) {
		return post(URLConfig.URL_PLANE_GET_CHANNEL_ID, "pt", pt);
	}

	public String addRechargeLog(String userId, String data) {
		return post(URLConfig.URL_PLANE_ADD_RECHARGE_LOG, "userId", userId, "data", data);
	}

	/**
	 * userData is a long and is sent as its decimal text, e.g. 1500 becomes "1500". Nothing is
	 * returned.
	 */
	public void addOnlineLog(String userId, long userData) {
		post(URLConfig.URL_PLANE_ADD_ONLINE_LOG, "userId", userId, "userData", userData);
	}

	public String birdAd() {
		return post(URLConfig.URL_PLANE_BIRD_AD);
	}

	public String getRate(String none, String pt) {
		return post(URLConfig.URL_PLANE_GET_RATE, "none", none, "pt", pt);
	}

	public String addGoods(String none, String pt) {
		return post(URLConfig.URL_PLANE_ADD_GOODS, "none", none, "pt", pt);
	}

	public String getScoreList(String none, String pt) {
		return post(URLConfig.URL_PLANE_GET_SCORE_LIST, "none", none, "pt", pt);
	}

	public String birdBigAd() {
		return post(URLConfig.URL_PLANE_BIRD_BIG_AD);
	}

	/**
	 * value is sent as its decimal text via toString.
	 */
	public String writePlaneLog(String userData, int value) {
		return post(URLConfig.URL_PLANE_WRITE_PLANE_LOG, "userData", userData, "value", value);
	}

	/**
	 * updateKeyValue and setKeyValue take the same three pairs and differ only in the target
	 * address.
	 */
	public String updateKeyValue(String uid, String userData, String token) {
		return post(URLConfig.URL_PLANE_UPDATE_KEY_VALUE, "uid", uid, "userData", userData, "token", token);
	}

	public String setKeyValue(String uid, String userData, String token) {
		return post(URLConfig.URL_PLANE_SET_KEY_VALUE, "uid", uid, "userData", userData, "token", token);
	}

	public String getCommonData(String userId) {
		return post(URLConfig.URL_PLANE_GET_COMMON_DATA, "userId", userId);
	}

	public String getPveRank(String type, String userId) {
		return post(URLConfig.URL_PLANE_GET_PVE_RANK, "type", type, "userId", userId);
	}

	/**
	 * Unlike getPveRank and getPvpRank, this sends only type, with no userId.
	 */
	public String getJingJiRank(String type) {
		return post(URLConfig.URL_PLANE_GET_JING_JI_RANK, "type", type);
	}

	public String getJingJiReward(String userId) {
		return post(URLConfig.URL_PLANE_GET_JING_JI_REWARD, "userId", userId);
	}

	public String getJingJiConfig(String userId) {
		return post(URLConfig.URL_PLANE_GET_JING_JI_CONFIG, "userId", userId);
	}

	/**
	 * ds is an int sent as text. A null result means the request failed, the status was not 200,
	 * or the JSON parse failed.
	 */
	public JSONObject updateLevel(String uid, int ds) {
		return postJSON(URLConfig.URL_PLANE_UPDATE_LEVEL, "uid", uid, "ds", ds);
	}

	public JSONObject updateVip(String uid, int ds) {
		return postJSON(URLConfig.URL_PLANE_UPDATE_VIP, "uid", uid, "ds", ds);
	}

	public String getPvpUserList(String type, String userId) {
		return post(URLConfig.URL_PLANE_GET_PVP_USER_LIST, "type", type, "userId", userId);
	}

	public String getPvpUserData(String userId) {
		return post(URLConfig.URL_PLANE_GET_PVP_USER_DATA, "userId", userId);
	}

	public String getPvpRank(String type, String userId) {
		return post(URLConfig.URL_PLANE_GET_PVP_RANK, "type", type, "userId", userId);
	}

	/**
	 * Five string pairs; any null among them is sent as an empty value rather than left out.
	 */
	public String addPveScore(String type, String userId, String score, String tiaoguo, String useSkill) {
		return post(URLConfig.URL_PLANE_ADD_PVE_SCORE, "type", type, "userId", userId, "score", score, "tiaoguo", tiaoguo, "useSkill", useSkill);
	}

	public String addPvpScore(String type, String userId, String score) {
		return post(URLConfig.URL_PLANE_ADD_PVP_SCORE, "type", type, "userId", userId, "score", score);
	}

	public String getPacksList() {
		return post(URLConfig.URL_PLANE_GET_PACKS_LIST);
	}

	public String getLogInit() {
		return post(URLConfig.URL_PLANE_GET_LOG_INIT);
	}

	public String getCollectionData() {
		return post(URLConfig.URL_PLANE_GET_COLLECTION_DATA);
	}

	public String getPacks(String type, String userId) {
		return post(URLConfig.URL_PLANE_GET_PACKS, "type", type, "userId", userId);
	}

	public String getModelConfig(String userId, String type) {
		return post(URLConfig.URL_PLANE_GET_MODEL_CONFIG, "userId", userId, "type", type);
	}

	/**
	 * udid is an int here and is sent as its decimal text; the answer is dropped.
	 */
	public void addChenJiu(String token, int udid) {
		post(URLConfig.URL_PLANE_ADD_CHEN_JIU, "token", token, "udid", udid);
	}

	public String getChenJiu(String token) {
		return post(URLConfig.URL_PLANE_GET_CHEN_JIU, "token", token);
	}

	public String gameArchive(String userData) {
		return post(URLConfig.URL_PLANE_GAME_ARCHIVE, "userData", userData);
	}

	/**
	 * count is the only numeric pair. The other four are strings and may be null, which sends
	 * empty values.
	 */
	public String isSendShiWu(String userId, String data, String ids, int count, String extra) {
		return post(URLConfig.URL_PLANE_IS_SEND_SHI_WU, "userId", userId, "data", data, "ids", ids, "count", count, "extra", extra);
	}

	/**
	 * Returns null when the answer is not a JSON object, for instance an empty body.
	 */
	public JSONObject getGameInfo(String stype, String subId) {
		return postJSON(URLConfig.URL_PLANE_GET_GAME_INFO, "stype", stype, "subId", subId);
	}

	public String addGamePve() {
		return post(URLConfig.URL_PLANE_ADD_GAME_PVE);
	}

	public String gamePveInit() {
		return post(URLConfig.URL_PLANE_GAME_PVE_INIT);
	}

	/**
	 * The doubles are sent through Double.toString, e.g. 31.5 becomes "31.5"; the answer is
	 * dropped.
	 */
	public void locationXY(String subId, double latitude, double longitude, String addr) {
		post(URLConfig.URL_PLANE_LOCATION_XY, "subId", subId, "latitude", latitude, "longitude", longitude, "addr", addr);
	}

	public String getPuzzlePieces(String userId) {
		return post(URLConfig.URL_PLANE_GET_PUZZLE_PIECES, "userId", userId);
	}

	public JSONObject luckyWheelResult(String money, String userId, String num) {
		return postJSON(URLConfig.URL_PLANE_LUCKY_WHEEL_RESULT, "money", money, "userId", userId, "num", num);
	}

	/**
	 * Returns parsed JSON, unlike getUserInfo, which sends the same params pair but returns raw
	 * text.
	 */
	public JSONObject getUserMsgList(String params) {
		return postJSON(URLConfig.URL_PLANE_GET_USER_MSG_LIST, "params", params);
	}

	public String commonMethod(String userId, String key, String userData) {
		return post(URLConfig.URL_PLANE_COMMON_METHOD, "userId", userId, "key", key, "userData", userData);
	}

	public String activityConfig(String userId, String key, String userData) {
		return post(URLConfig.URL_PLANE_ACTIVITY_CONFIG, "userId", userId, "key", key, "userData", userData);
	}

	public String addRewards(String info, String uid) {
		return post(URLConfig.URL_PLANE_ADD_REWARDS, "info", info, "uid", uid);
	}

	public String addJingJiScore(String info, String uid) {
		return post(URLConfig.URL_PLANE_ADD_JING_JI_SCORE, "info", info, "uid", uid);
	}

	public JSONObject getCheckApk() {
		return postJSON(URLConfig.URL_PLANE_GET_CHECK_APK);
	}

	/**
	 * pageIndex is passed as a string, so the caller must convert page numbers.
	 */
	public String getAddRank(String uid, String pageIndex) {
		return post(URLConfig.URL_PLANE_GET_ADD_RANK, "uid", uid, "pageIndex", pageIndex);
	}

	/**
	 * Without sysTime, no sysTime pair is sent at all, not even an empty one.
	 */
	public void addGameClickLog(String gameId, int operType, int pageNo) {
		post(URLConfig.URL_PLANE_ADD_GAME_CLICK_LOG, "gameId", gameId, "operType", operType, "pageNo", pageNo);
	}

	/**
	 * Same request as the three-argument form, plus sysTime as decimal text.
	 */
	public void addGameClickLog(String gameId, int operType, int pageNo, int sysTime) {
		post(URLConfig.URL_PLANE_ADD_GAME_CLICK_LOG, "gameId", gameId, "operType", operType, "pageNo", pageNo, "sysTime", sysTime);
	}

	/**
	 * 发送游戏的事件日志(log.LogBiz)
	 */
	public void sendLog(int eventId, String log, String json) {
		// Logs go to URL_LOG_SEND rather than a URL_PLANE address; the answer is dropped.
		post(URLConfig.URL_LOG_SEND, "eventId", eventId, "log", log, "json", json);
	}

	/** 基本参数加上按名称、值成对给出的参数 */
	private ArrayList<BasicNameValuePair> params(Object... namesAndValues) {
		// The base parameters come first, then the pairs in call order. Names must be Strings and
		// the count must be even.
		return HttpClientUtil.addParams(getBasicParams(), namesAndValues);
	}

	private String post(String url, Object... namesAndValues) {
		// HttpClientUtil.post already turns request failures into "". This catch covers errors
		// while building the parameters, such as an odd pair count raising
		// ArrayIndexOutOfBoundsException or a non-String name raising ClassCastException.
		try {
			return HttpClientUtil.post(url, params(namesAndValues));
		} catch (Exception e) {
			Log.printStackTrace(e);
			return "";
		}
	}

	private JSONObject postJSON(String url, Object... namesAndValues) {
		// Same guard as post, but it yields null to match HttpClientUtil.postJSON's failure value.
		try {
			return HttpClientUtil.postJSON(url, params(namesAndValues));
		} catch (Exception e) {
			Log.printStackTrace(e);
			return null;
		}
	}
}

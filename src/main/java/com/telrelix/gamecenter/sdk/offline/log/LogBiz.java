/*
 * Singleton holding one pending event as a JSON object grouped by kind. Setters add fields under
 * the lock, initLog replaces the whole object, and sendLog snapshots it to text and sends it
 * through PlanNet. Nothing clears the fields after sending, so values carry into the next sendLog
 * until initLog runs.
 */
package com.telrelix.gamecenter.sdk.offline.log;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.net.PlanNet;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import org.json.JSONObject;

/**
 * 游戏事件日志：游戏先initLog，再按种类(snap, charge, consume, page, output, death, click)
 * 设置本次事件的数值，最后sendLog把设置过的数值按种类分组成JSON发送到服务器
 */
public class LogBiz {

	private static LogBiz instance = null;
	// 种类 -> {字段: 值}，只含设置过的字段
	private JSONObject fields = new JSONObject();

	private LogBiz() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized LogBiz getInstance() {
		if (instance == null) {
			instance = new LogBiz();
		}
		return instance;
	}

	/**
	 * 开始一个事件：清空上一个事件设置的数值
	 */
	public synchronized void initLog(int eventId) {
		// Assigns a fresh object rather than clearing the old one, so a snapshot already taken by
		// sendLog is unaffected.
		fields = new JSONObject();
	}

	/**
	 * 发送事件及为它设置的数值
	 */
	public void sendLog(int eventId) {
		// Sends with no extra game data.
		sendLog(eventId, null);
	}

	/**
	 * 发送事件及为它设置的数值，json为游戏附带的数据
	 */
	public void sendLog(int eventId, String json) {
		String log;
		// Takes the text snapshot under the lock and then sends outside it, so setters are not
		// blocked while the request is made.
		synchronized (this) {
			log = fields.toString();
		}
		new PlanNet(Global.gameContext).sendLog(eventId, log, json);
	}

	private synchronized void put(String kind, String key, Object value) {
		try {
			// Creates a kind's group on first use. For example, setSnapLevel(5) then
			// setChargeId(2) gives {"snap":{"level":5},"charge":{"id":2}}. Setting the same key
			// again overwrites the earlier value.
			JSONObject group = fields.optJSONObject(kind);
			if (group == null) {
				group = new JSONObject();
				fields.put(kind, group);
			}
			group.put(key, value);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	public void setSnapPetId(String petId) {
		// Each snap setter writes one key into the "snap" group. Type is stored under "type".
		put("snap", "petId", petId);
	}

	public void setSnapHeroId(String heroId) {
		put("snap", "heroId", heroId);
	}

	public void setSnapLevel(int level) {
		put("snap", "level", level);
	}

	public void setSnapItems(String items) {
		put("snap", "items", items);
	}

	public void setSnapParam(String param) {
		put("snap", "param", param);
	}

	public void setSnapParam2(String param2) {
		put("snap", "param2", param2);
	}

	public void setSnapType(int snapType) {
		put("snap", "type", snapType);
	}

	/**
	 * The charge setters fill the "charge" group. Money keeps its float value.
	 */
	public void setChargeId(int id) {
		put("charge", "id", id);
	}

	public void setChargeHeroId(String heroId) {
		put("charge", "heroId", heroId);
	}

	public void setChargeMoney(float money) {
		put("charge", "money", money);
	}

	public void setChargeLevel(int level) {
		put("charge", "level", level);
	}

	public void setChargeMaxLevel(int maxLevel) {
		put("charge", "maxLevel", maxLevel);
	}

	public void setChargePath(int path) {
		put("charge", "path", path);
	}

	public void setChargeParam(String param) {
		put("charge", "param", param);
	}

	public void setChargeParam2(String param2) {
		put("charge", "param2", param2);
	}

	/**
	 * The consume setters write into "consume" under keys without the "consume" prefix, such as
	 * "itemId" and "distance".
	 */
	public void setConsumeItemId(int consumeItemId) {
		put("consume", "itemId", consumeItemId);
	}

	public void setConsumeHeroId(String consumeHeroId) {
		put("consume", "heroId", consumeHeroId);
	}

	public void setConsumeDiamondNum(int consumeDiamondNum) {
		put("consume", "diamondNum", consumeDiamondNum);
	}

	public void setConsumeCardNum(int consumeCardNum) {
		put("consume", "cardNum", consumeCardNum);
	}

	public void setConsumeMaxLevel(int consumeMaxLevel) {
		put("consume", "maxLevel", consumeMaxLevel);
	}

	public void setConsumePath(int consumePath) {
		put("consume", "path", consumePath);
	}

	public void setConsumeParam(String consumeParam) {
		put("consume", "param", consumeParam);
	}

	public void setConsumeParam2(String consumeParam2) {
		put("consume", "param2", consumeParam2);
	}

	public void setConsumeDistance(int consumeDistance) {
		put("consume", "distance", consumeDistance);
	}

	/**
	 * The page setters share the "page" group.
	 */
	public void setPageFrom(String pageFrom) {
		put("page", "from", pageFrom);
	}

	public void setPageTo(String pageTo) {
		put("page", "to", pageTo);
	}

	public void setPageType(int pageType) {
		put("page", "type", pageType);
	}

	public void setPageRemark(String pageRemark) {
		put("page", "remark", pageRemark);
	}

	public void setPageParam(String pageParam) {
		put("page", "param", pageParam);
	}

	public void setPageParam2(String pageParam2) {
		put("page", "param2", pageParam2);
	}

	/**
	 * The outPut setters write into the "output" group.
	 */
	public void setOutPutType(int outPutType) {
		put("output", "type", outPutType);
	}

	public void setOutPutItems(String outPutItems) {
		put("output", "items", outPutItems);
	}

	public void setOutPutGamemode(int outPutGamemode) {
		put("output", "gamemode", outPutGamemode);
	}

	public void setOutPutParam(String outPutParam) {
		put("output", "param", outPutParam);
	}

	public void setOutPutParam2(String outPutParam2) {
		put("output", "param2", outPutParam2);
	}

	public void setDeathResult(int result) {
		put("death", "result", result);
	}

	public void setDeathPath(int path) {
		put("death", "path", path);
	}

	public void setDeathGameTime(int gameTime) {
		put("death", "gameTime", gameTime);
	}

	public void setDeathCoinCollection(int coinCollection) {
		put("death", "coinCollection", coinCollection);
	}

	public void setDeathDiamondNum(int deathDiamondNum) {
		put("death", "diamondNum", deathDiamondNum);
	}

	public void setDeathScore(int deathScore) {
		put("death", "score", deathScore);
	}

	public void setDeathItemCosts(String deathItemCosts) {
		put("death", "itemCosts", deathItemCosts);
	}

	/**
	 * Stored under "reviveCount", which is spelled differently from the method name.
	 */
	public void setDeathRevieveCount(int revieveCount) {
		put("death", "reviveCount", revieveCount);
	}

	public void setDeathGameStar(int deathGameStar) {
		put("death", "gameStar", deathGameStar);
	}

	public void setDeathHeroId(String heroId) {
		put("death", "heroId", heroId);
	}

	public void setDeathParam(String deathParam) {
		put("death", "param", deathParam);
	}

	public void setDeathParam2(String deathParam2) {
		put("death", "param2", deathParam2);
	}

	/**
	 * Also writes to the "death" group, under "roadName".
	 */
	public void setDeadRoadName(int roadName) {
		put("death", "roadName", roadName);
	}

	public void setDeathItems(String deathItems) {
		put("death", "items", deathItems);
	}

	public void setDeathDistance(int deathDistance) {
		put("death", "distance", deathDistance);
	}

	/**
	 * The click setters form the "click" group, the last kind sendLog can carry.
	 */
	public void setClickId(int clickId) {
		put("click", "id", clickId);
	}

	public void setClickHeroId(String clickHeroId) {
		put("click", "heroId", clickHeroId);
	}

	public void setClickPage(int clickPage) {
		put("click", "page", clickPage);
	}

	public void setClickParam(String clickParam) {
		put("click", "param", clickParam);
	}

	public void setClickParam2(String clickParam2) {
		put("click", "param2", clickParam2);
	}
}

/*
 * Static forwarding layer for game event logging: each method looks up LogBiz.getInstance() and
 * hands its arguments over unchanged, keeping no state of its own. The setters are grouped by
 * prefix (snap, charge, consume, page, output, death, click), and events go out through initLogT,
 * sendLog and sendLogT, which take an integer event id and are the only methods that also write to
 * the local Log. No argument is checked or converted here, so ranges, null handling and how set
 * values reach a sent event are decided inside LogBiz.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import com.telrelix.gamecenter.sdk.offline.log.LogBiz;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

public class LogAPI {
	
	private static final String TAG="LogAPI";

	/**
	 * Writes an info line with the event id before forwarding to LogBiz.initLog.
	 */
	public static void initLogT(int eventId){
		Log.i(TAG, "initLogT : logType = " + eventId);
		LogBiz.getInstance().initLog(eventId);
	}
	
	/**
	 * The info line reads "sendLogT" here too, so the log alone does not tell this overload from
	 * sendLogT(int, String).
	 */
	public static void sendLog(int eventId){
		Log.i(TAG, "sendLogT : logType = " + eventId);
		LogBiz.getInstance().sendLog(eventId);
	}
	/**
	 * Snap setters: ids, items and params are Strings while level and type are ints, each matching
	 * the LogBiz setter's parameter type.
	 */
	public static void setSnapPetId(String petId){

		LogBiz.getInstance().setSnapPetId(petId);

	}
	public static void setSnapHeroId(String heroId){

		LogBiz.getInstance().setSnapHeroId(heroId);

	}
	public static void setSnapLevel(int level){

		LogBiz.getInstance().setSnapLevel(level);

	}
	public static void setSnapItems(String items){

		LogBiz.getInstance().setSnapItems(items);

	}
	public static void setSnapParam(String param){

		LogBiz.getInstance().setSnapParam(param);

	}
	public static void setSnapParam2(String param2){

		LogBiz.getInstance().setSnapParam2(param2);

	}
	public static void setSnapType(int snapType){

		LogBiz.getInstance().setSnapType(snapType);

	}
	/**
	 * Charge setters; money is the only float parameter in the class and is passed through as is.
	 */
	public static void setChargeId(int id){

		LogBiz.getInstance().setChargeId(id);

	}
	public static void setChargeHeroId(String heroId){

		LogBiz.getInstance().setChargeHeroId(heroId);

	}
	public static void setChargeMoney(float money){

		LogBiz.getInstance().setChargeMoney(money);

	}
	public static void setChargeLevel(int level){

		LogBiz.getInstance().setChargeLevel(level);

	}
	public static void setChargeMaxLevel(int maxLevel){

		LogBiz.getInstance().setChargeMaxLevel(maxLevel);

	}
	public static void setChargePath(int path){

		LogBiz.getInstance().setChargePath(path);

	}
	public static void setChargeParam(String param){

		LogBiz.getInstance().setChargeParam(param);

	}
	public static void setChargeParam2(String param2){

		LogBiz.getInstance().setChargeParam2(param2);

	}

	/**
	 * Consume setters, each forwarding to the LogBiz method of the same name.
	 */
	public static void setConsumeItemId(int consumeItemId){

		LogBiz.getInstance().setConsumeItemId(consumeItemId);

	}
	public static void setConsumeHeroId(String consumeHeroId){

		LogBiz.getInstance().setConsumeHeroId(consumeHeroId);

	}
	public static void setConsumeDiamondNum(int consumeDiamondNum){

		LogBiz.getInstance().setConsumeDiamondNum(consumeDiamondNum);

	}
	public static void setConsumeCardNum(int consumeCardNum){

		LogBiz.getInstance().setConsumeCardNum(consumeCardNum);

	}
	public static void setConsumeMaxLevel(int consumeMaxLevel){

		LogBiz.getInstance().setConsumeMaxLevel(consumeMaxLevel);

	}
	public static void setConsumePath(int consumePath){

		LogBiz.getInstance().setConsumePath(consumePath);

	}
	public static void setConsumeParam(String consumeParam){

		LogBiz.getInstance().setConsumeParam(consumeParam);

	}

	public static void setConsumeParam2(String consumeParam2){

		LogBiz.getInstance().setConsumeParam2(consumeParam2);

	}

	public static void setConsumeDistance(int consumeDistance){

		LogBiz.getInstance().setConsumeDistance(consumeDistance);

	}






	/**
	 * Page setters; setPageRemark forwards its pageTemark argument to LogBiz.setPageRemark.
	 */
	public static void setPageFrom(String pageFrom){

		LogBiz.getInstance().setPageFrom(pageFrom);

	}
	public static void setPageTo(String pageTo){

		LogBiz.getInstance().setPageTo(pageTo);

	}
	public static void setPageType(int pageType){

		LogBiz.getInstance().setPageType(pageType);

	}
	public static void setPageRemark(String pageTemark){

		LogBiz.getInstance().setPageRemark(pageTemark);

	}
	public static void setPageParam(String pageParam){

		LogBiz.getInstance().setPageParam(pageParam);

	}
	public static void setPageParam2(String pageParam2){

		LogBiz.getInstance().setPageParam2(pageParam2);

	}








	/**
	 * Output setters; items travel as one String, so any list format is left to the caller and
	 * LogBiz.
	 */
	public static void setOutPutType(int outPutType){

		LogBiz.getInstance().setOutPutType(outPutType);

	}
	public static void setOutPutItems(String  outPutItems){

		LogBiz.getInstance().setOutPutItems(outPutItems);

	}
	public static void setOutPutGamemode(int outPutGamemode){

		LogBiz.getInstance().setOutPutGamemode(outPutGamemode);

	}
	public static void setOutPutParam(String outPutParam){

		LogBiz.getInstance().setOutPutParam(outPutParam);

	}
	public static void setOutPutParam2(String outPutParam2){

		LogBiz.getInstance().setOutPutParam2(outPutParam2);

	}

	/**
	 * Death setters forward to LogBiz methods of the same name, except setDeathRoadName below.
	 */
	public static void setDeathResult(int result){

		LogBiz.getInstance().setDeathResult(result);

	}
	public static void setDeathPath(int path){

		LogBiz.getInstance().setDeathPath(path);

	}
	public static void setDeathGameTime(int gameTime){

		LogBiz.getInstance().setDeathGameTime(gameTime);

	}
	public static void setDeathCoinCollection(int coinCollection){

		LogBiz.getInstance().setDeathCoinCollection(coinCollection);

	}
	public static void setDeathDiamondNum(int deathDiamondNum){

		LogBiz.getInstance().setDeathDiamondNum(deathDiamondNum);

	}

	public static void setDeathScore(int deathScore){

		LogBiz.getInstance().setDeathScore(deathScore);

	}



	public static void setDeathItemCosts(String deathItemCosts){

		LogBiz.getInstance().setDeathItemCosts(deathItemCosts);

	}



	public static void setDeathRevieveCount(int revieveCount){

		LogBiz.getInstance().setDeathRevieveCount(revieveCount);

	}
	public static void setDeathGameStar(int deathGameStar){

		LogBiz.getInstance().setDeathGameStar(deathGameStar);

	}
	public static void setDeathHeroId(String heroId){

		LogBiz.getInstance().setDeathHeroId(heroId);

	}
	public static void setDeathParam(String deathParam){

		LogBiz.getInstance().setDeathParam(deathParam);

	}
	public static void setDeathParam2(String deathParam2){

		LogBiz.getInstance().setDeathParam2(deathParam2);

	}



	/**
	 * The public name says Death but the call goes to LogBiz.setDeadRoadName; renaming either side
	 * must keep this mapping.
	 */
	public static void setDeathRoadName(int roadName){

		LogBiz.getInstance().setDeadRoadName(roadName);

	}
	public static void setDeathItems(String deathItems){

		LogBiz.getInstance().setDeathItems(deathItems);

	}
	public static void setDeathDistance(int deathDistance){

		LogBiz.getInstance().setDeathDistance(deathDistance);

	}




	/**
	 * Click setters: id and page are ints, hero id and params are Strings.
	 */
	public static void setClickId(int clickId){

		LogBiz.getInstance().setClickId(clickId);

	}
	public static void setClickHeroId(String clickHeroId){

		LogBiz.getInstance().setClickHeroId(clickHeroId);

	}
	public static void setClickPage(int clickPage){

		LogBiz.getInstance().setClickPage(clickPage);

	}

	public static void setClickParam(String clickParam){

		LogBiz.getInstance().setClickParam(clickParam);

	}

	public static void setClickParam2(String clickParam2){

		LogBiz.getInstance().setClickParam2(clickParam2);

	}

	/**
	 * Two-argument send: the event id and a JSON string go to LogBiz.sendLog(int, String), and the
	 * whole string is also copied into the info line, so large payloads lengthen the log.
	 */
	public static void sendLogT(int eventId, String jsonStr){

		Log.i(TAG, "sendLogT : logType = " + eventId + "callback = " + jsonStr);

		LogBiz.getInstance().sendLog(eventId, jsonStr);
	}
}

/*
 * Server endpoints, each built by appending a path to ROOT when the class initialises. ROOT
 * depends on a runtime property, so none of these are compile-time constants, and all of them
 * follow the property's value at that moment only.
 */
package com.telrelix.gamecenter.sdk.offline.config;

/**
 * 游戏中心服务器的接口地址，全部建立在同一个服务器根地址上。
 * The root is the system property "gamecenter.server"; without it, the game server host.
 */
public class URLConfig {

	/**
	 * Read once at class load. Setting the property afterwards changes neither ROOT nor any URL
	 * built from it.
	 */
	public static final String ROOT = System.getProperty("gamecenter.server", "http://stats.example:8100");

	/**
	 * ROOT must stay above every constant that uses it, because Java rejects a forward reference
	 * to it by simple name in these initialisers.
	 */
	public static final String URL_LOGIN = ROOT + "/user/login";
	/**
	 * Used by AccountBiz.reg, which posts username, password, verify_code, extra and type, then
	 * logs in on success.
	 */
	public static final String URL_REG = ROOT + "/user/reg";
	/**
	 * The friend endpoints share the /friend/ prefix under the same root.
	 */
	public static final String URL_ADD_FRIEND = ROOT + "/friend/add";
	public static final String URL_DROP_FRIEND = ROOT + "/friend/drop";
	public static final String URL_FIND_FRIENDS = ROOT + "/friend/find";
	public static final String URL_GET_FRIENDS = ROOT + "/friend/list";
	public static final String URL_GET_IP_USER = ROOT + "/friend/ipUser";
	/**
	 * The game endpoints share the /game/ prefix.
	 */
	public static final String URL_SAVE_DATA = ROOT + "/game/saveData";
	public static final String URL_CHECK_VERSION = ROOT + "/game/checkVersion";
	/**
	 * Ends with "/" so that AccountBiz.getAvatar can append a face id and ".png" directly.
	 */
	public static final String URL_SYS_AVATAR_ROOT = ROOT + "/avatar/sys/";

	/**
	 * The /plane/ endpoints from here to the end of this group all follow the same ROOT-plus-path
	 * pattern.
	 */
	public static final String URL_PLANE_GET_USER_INFO = ROOT + "/plane/getUserInfo";
	public static final String URL_PLANE_UPDATE_NICK_NAME = ROOT + "/plane/updateNickName";
	public static final String URL_PLANE_GET_RECHARGE = ROOT + "/plane/getRecharge";
	public static final String URL_PLANE_GET_PLAN_DATA = ROOT + "/plane/getPlanData";
	public static final String URL_PLANE_GET_ACTION_DATA = ROOT + "/plane/getActionData";
	public static final String URL_PLANE_RECHARGE_GOODS = ROOT + "/plane/rechargeGoods";
	public static final String URL_PLANE_SHARE_APP = ROOT + "/plane/shareApp";
	public static final String URL_PLANE_GET_CDKEY = ROOT + "/plane/getCDKey";
	public static final String URL_PLANE_PUT_MY_REWARD = ROOT + "/plane/putMyReward";
	public static final String URL_PLANE_PK_BAOMIN = ROOT + "/plane/pkBaomin";
	public static final String URL_PLANE_GET_PK_USER_COUNT = ROOT + "/plane/getPkUserCount";
	public static final String URL_PLANE_GET_AD_LIST = ROOT + "/plane/getAdList";
	public static final String URL_PLANE_ADD_SCORE_BY_MC = ROOT + "/plane/addScoreByMc";
	public static final String URL_PLANE_ADD_PK_SCORE = ROOT + "/plane/addPkScore";
	public static final String URL_PLANE_ADD_RANK_DATA = ROOT + "/plane/addRankData";
	public static final String URL_PLANE_ADD_RANK_DATA_NEW = ROOT + "/plane/addRankDataNew";
	public static final String URL_PLANE_GET_CHANNEL_ID = ROOT + "/plane/getChannelId";
	public static final String URL_PLANE_ADD_RECHARGE_LOG = ROOT + "/plane/addRechargeLog";
	public static final String URL_PLANE_ADD_ONLINE_LOG = ROOT + "/plane/addOnlineLog";
	public static final String URL_PLANE_BIRD_AD = ROOT + "/plane/birdAd";
	public static final String URL_PLANE_GET_RATE = ROOT + "/plane/getRate";
	public static final String URL_PLANE_ADD_GOODS = ROOT + "/plane/addGoods";
	public static final String URL_PLANE_GET_SCORE_LIST = ROOT + "/plane/getScoreList";
	public static final String URL_PLANE_BIRD_BIG_AD = ROOT + "/plane/birdBigAd";
	public static final String URL_PLANE_WRITE_PLANE_LOG = ROOT + "/plane/writePlaneLog";
	public static final String URL_PLANE_UPDATE_KEY_VALUE = ROOT + "/plane/updateKeyValue";
	public static final String URL_PLANE_SET_KEY_VALUE = ROOT + "/plane/setKeyValue";
	public static final String URL_PLANE_GET_COMMON_DATA = ROOT + "/plane/getCommonData";
	public static final String URL_PLANE_GET_PVE_RANK = ROOT + "/plane/getPveRank";
	public static final String URL_PLANE_GET_JING_JI_RANK = ROOT + "/plane/getJingJiRank";
	public static final String URL_PLANE_GET_JING_JI_REWARD = ROOT + "/plane/getJingJiReward";
	public static final String URL_PLANE_GET_JING_JI_CONFIG = ROOT + "/plane/getJingJiConfig";
	public static final String URL_PLANE_UPDATE_LEVEL = ROOT + "/plane/updateLevel";
	public static final String URL_PLANE_UPDATE_VIP = ROOT + "/plane/updateVip";
	public static final String URL_PLANE_GET_PVP_USER_LIST = ROOT + "/plane/getPvpUserList";
	public static final String URL_PLANE_GET_PVP_USER_DATA = ROOT + "/plane/getPvpUserData";
	public static final String URL_PLANE_GET_PVP_RANK = ROOT + "/plane/getPvpRank";
	public static final String URL_PLANE_ADD_PVE_SCORE = ROOT + "/plane/addPveScore";
	public static final String URL_PLANE_ADD_PVP_SCORE = ROOT + "/plane/addPvpScore";
	public static final String URL_PLANE_GET_PACKS_LIST = ROOT + "/plane/getPacksList";
	public static final String URL_PLANE_GET_LOG_INIT = ROOT + "/plane/getLogInit";
	public static final String URL_PLANE_GET_COLLECTION_DATA = ROOT + "/plane/getCollectionData";
	public static final String URL_PLANE_GET_PACKS = ROOT + "/plane/getPacks";
	public static final String URL_PLANE_GET_MODEL_CONFIG = ROOT + "/plane/getModelConfig";
	public static final String URL_PLANE_ADD_CHEN_JIU = ROOT + "/plane/addChenJiu";
	public static final String URL_PLANE_GET_CHEN_JIU = ROOT + "/plane/getChenJiu";
	public static final String URL_PLANE_GAME_ARCHIVE = ROOT + "/plane/gameArchive";
	public static final String URL_PLANE_IS_SEND_SHI_WU = ROOT + "/plane/isSendShiWu";
	public static final String URL_PLANE_GET_GAME_INFO = ROOT + "/plane/getGameInfo";
	public static final String URL_PLANE_ADD_GAME_PVE = ROOT + "/plane/addGamePve";
	public static final String URL_PLANE_GAME_PVE_INIT = ROOT + "/plane/gamePveInit";
	public static final String URL_PLANE_LOCATION_XY = ROOT + "/plane/locationXY";
	public static final String URL_PLANE_GET_PUZZLE_PIECES = ROOT + "/plane/getPuzzlePieces";
	public static final String URL_PLANE_LUCKY_WHEEL_RESULT = ROOT + "/plane/luckyWheelResult";
	public static final String URL_PLANE_GET_USER_MSG_LIST = ROOT + "/plane/getUserMsgList";
	public static final String URL_PLANE_COMMON_METHOD = ROOT + "/plane/commonMethod";
	public static final String URL_PLANE_ACTIVITY_CONFIG = ROOT + "/plane/activityConfig";
	public static final String URL_PLANE_ADD_REWARDS = ROOT + "/plane/addRewards";
	public static final String URL_PLANE_ADD_JING_JI_SCORE = ROOT + "/plane/addJingJiScore";
	public static final String URL_PLANE_GET_CHECK_APK = ROOT + "/plane/getCheckApk";
	public static final String URL_PLANE_GET_ADD_RANK = ROOT + "/plane/getAddRank";
	public static final String URL_PLANE_ADD_GAME_CLICK_LOG = ROOT + "/plane/addGameClickLog";

	/**
	 * The /score/ endpoints share one prefix.
	 */
	public static final String URL_SCORE_CONSUME_COIN = ROOT + "/score/consumeCoin";
	public static final String URL_SCORE_GET_RANK_DATA = ROOT + "/score/getRankData";
	public static final String URL_SCORE_UPLOAD_SCORE = ROOT + "/score/uploadScore";

	/**
	 * A single endpoint under the /log/ prefix.
	 */
	public static final String URL_LOG_SEND = ROOT + "/log/send";

	/**
	 * The /user/ endpoints from here to URL_SYS_AVATAR_COUNT are called by AccountBiz, each with
	 * the form fields shown at its call site, such as token or session_id.
	 */
	public static final String URL_LOGOUT = ROOT + "/user/logout";
	public static final String URL_GET_TOKEN = ROOT + "/user/getToken";
	/**
	 * AccountBiz.keepToken treats a positive status from this endpoint as success.
	 */
	public static final String URL_KEEP_TOKEN = ROOT + "/user/keepToken";
	public static final String URL_GET_USER_INFO = ROOT + "/user/getUserInfo";
	public static final String URL_IS_EMAIL_EXISTS = ROOT + "/user/isEmailExists";
	public static final String URL_IS_USERNAME_EXISTS = ROOT + "/user/isUsernameExists";
	/**
	 * Its reply's "coin" field is read with optInt, so a missing value reads as 0.
	 */
	public static final String URL_SHOW_COIN = ROOT + "/user/showCoin";
	public static final String URL_UPDATE_CITY = ROOT + "/user/updateCity";
	public static final String URL_UPDATE_PASSWORD = ROOT + "/user/updatePassword";
	public static final String URL_UPDATE_SYS_AVATAR = ROOT + "/user/updateSysAvatar";
	public static final String URL_UPDATE_USER_INFO = ROOT + "/user/updateUserInfo";
	public static final String URL_UPDATE_USERNAME = ROOT + "/user/updateUsername";
	public static final String URL_UPDATE_CUSTOM_AVATAR = ROOT + "/user/updateCustomAvatar";
	public static final String URL_UPLOAD_AVATAR_FROM_WEB = ROOT + "/user/uploadAvatarFromWeb";
	/**
	 * Posted with no fields, and its reply's "count" is returned.
	 */
	public static final String URL_SYS_AVATAR_COUNT = ROOT + "/user/sysAvatarCount";

	/**
	 * Posted with a token by ActivityBiz, which stores "data" into Global.activityData.
	 */
	public static final String URL_GET_ACTIVITY_DATA = ROOT + "/activity/data";
	/**
	 * Posted with a uid by ActivityCenterBiz, which stores "data" into Global.activityList.
	 */
	public static final String URL_GET_ACT_DATA = ROOT + "/activity/center";
	public static final String URL_GET_MAIL_LIST = ROOT + "/mail/list";
	/**
	 * Receives each error-log file as the "log" part from ErrorLogBiz.
	 */
	public static final String URL_SEND_ERROR_LOG = ROOT + "/error/send";
	/**
	 * Its "data" array fills Global.apps in ExitAppBiz.
	 */
	public static final String URL_GET_APP_LIST = ROOT + "/app/list";

	/**
	 * 服务器标识，用于区分不同服务器的登录记录
	 */
	public static String getFlag() {
		// Drops a leading scheme and "://", then turns every non-word character into "_". The
		// host, its dots and the port thus collapse into one key made only of word characters.
		return ROOT.replaceAll("^\\w+://", "").replaceAll("\\W", "_");
	}
}

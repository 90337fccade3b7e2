/*
 * Checks PlaneBiz, ScoreBiz, LogBiz and GameUpdateBiz against the shared server. A table-driven
 * test runs each call and checks both the shape of its result and the fields it posted, including
 * app_id and package_name. The message tests store a local list in SharedPreferences, answer the
 * server's list, then read the merged list back. The installed-app test installs a package through
 * the shadow PackageManager and watches broadcasts for the launcher shortcut.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.telrelix.gamecenter.sdk.offline.GameCenterTestBase;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.models.Token;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Game server calls, user messages, the installed-app check and the version check, through PlaneBiz and its neighbours. */
public class PlaneBizTest extends GameCenterTestBase {

	/**
	 * Lets calls that throw, and calls that return nothing, sit in one table and run the same way.
	 */
	interface Call {
		Object run() throws Exception;
	}

	PlaneBiz biz;

	@Before
	public void newBiz() {
		biz = new PlaneBiz(app);
	}

	@Test
	public void gameServerCallsPostTheirArgumentsToTheirOwnUrlAndHandBackTheAnswer() throws Exception {
		Token token = new Token();
		token.value = "tk";
		ScoreBiz score = new ScoreBiz(app);
		// Each row holds a path, a call, then pairs of field name and expected value;
		// SdkAPI.getToken() is read when the table is built, before any call runs.
		Object[][] table = {
				{ "/plane/getUserInfo", (Call) () -> biz.getUserInfo("u1"), "params", "u1" },
				{ "/plane/rechargeGoods", (Call) () -> biz.rechargeGoods("o1", "g1", "d1"), "orderId", "o1", "goodsId", "g1", "userData", "d1" },
				{ "/plane/getChannelId", (Call) () -> biz.getChannelId("p"), "pt", "p" },
				{ "/plane/writePlaneLog", (Call) () -> biz.writePlaneLog("d", 7), "userData", "d", "value", "7" },
				{ "/plane/addPveScore", (Call) () -> biz.addPveScore("1", "u", "90", "0", "1"), "type", "1", "userId", "u", "score", "90", "tiaoguo", "0", "useSkill", "1" },
				{ "/plane/isSendShiWu", (Call) () -> biz.isSendShiWu("u", "d", "1,2", 2, "x"), "userId", "u", "ids", "1,2", "count", "2", "extra", "x" },
				{ "/plane/updateKeyValue", (Call) () -> biz.updateKeyValue("u", "kv"), "uid", "u", "userData", "kv", "token", SdkAPI.getToken() },
				{ "/plane/getAddRank", (Call) () -> biz.getAddRank("u", "2"), "uid", "u", "pageIndex", "2" },
				{ "/plane/updateLevel", (Call) () -> biz.updateLevel("u", 3), "uid", "u", "ds", "3" },
				{ "/plane/getGameInfo", (Call) () -> biz.getGameInfo("s", "9"), "stype", "s", "subId", "9" },
				{ "/plane/luckyWheelResult", (Call) () -> biz.luckyWheelResult("6", "u", "2"), "money", "6", "userId", "u", "num", "2" },
				{ "/plane/locationXY", (Call) () -> { biz.locationXY("s", 1.5, 2.25, "addr"); return null; }, "latitude", "1.5", "longitude", "2.25", "addr", "addr" },
				{ "/plane/addOnlineLog", (Call) () -> { biz.addOnlineLog("u", 60L); return null; }, "userId", "u", "userData", "60" },
				{ "/plane/addChenJiu", (Call) () -> { biz.addChenJiu(4); return null; }, "token", SdkAPI.getToken(), "udid", "4" },
				{ "/plane/addGameClickLog", (Call) () -> { LogBiz.getInstance(app).addGameClickLog("g", 1, 2, 3); return null; }, "gameId", "g", "operType", "1", "pageNo", "2", "sysTime", "3" },
				{ "/score/consumeCoin", (Call) () -> score.consumeCoin(token, "c"), "token", "tk", "data", "c" },
				{ "/score/getRankData", (Call) () -> score.getRankData(token, 80, 1, 0), "token", "tk", "score", "80", "type", "1", "flag", "0" },
				{ "/score/uploadScore", (Call) () -> score.uploadScore(token, "d", 90, "5", 2, 1, 0), "token", "tk", "score", "90", "coin", "5", "times", "2", "scoreType", "1", "coinType", "0" },
		};
		for (Object[] row : table) {
			String path = (String) row[0];
			// The answer echoes its path, so a parsed result can be matched to its row.
			String answer = "{\"status\":1,\"msg\":\"ok\",\"path\":\"" + path + "\"}";
			server.answer(path, answer);
			Object got = ((Call) row[1]).run();
			// String results must equal the raw answer, JSONObject results carry the path,
			// ProtocolHead results hold status 1 and msg ok, and void calls give null.
			if (got instanceof String) {
				assertEquals(answer, got);
			} else if (got instanceof JSONObject) {
				assertEquals(path, ((JSONObject) got).getString("path"));
			} else if (got instanceof ProtocolHead) {
				assertEquals(path, 1, ((ProtocolHead) got).status);
				assertEquals(path, "ok", ((ProtocolHead) got).msg);
			} else {
				assertNull(path, got);
			}
			Map<String, String> sent = last(path);
			// The field pairs start after the path and the call, at index 2.
			for (int i = 2; i < row.length; i += 2) {
				assertEquals(path + " " + row[i], row[i + 1], sent.get(row[i]));
			}
			assertEquals(path, "1001", sent.get("app_id"));
			assertEquals(path, app.getPackageName(), sent.get("package_name"));
		}
		// getAdList returns the answer's data array.
		server.answer("/plane/getAdList", "{\"status\":1,\"data\":[{\"id\":3}]}");
		assertEquals(3, biz.getAdList().getJSONObject(0).getInt("id"));
	}

	@Test
	public void failuresComeBackAsPlaneBizSays() {
		server.answer("/plane/getAdList", "{\"status\":0}");
		// A status-0 answer, or one that is not JSON, comes back as null.
		assertNull(biz.getAdList());
		server.answer("/plane/updateLevel", "not json");
		assertNull(biz.updateLevel("u", 1));
		server.answer("/score/consumeCoin", "not json");
		assertNull(new ScoreBiz(app).consumeCoin(new Token(), "c"));
		// the basic params cannot be read: nothing is sent
		shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		// Without phone-state permission the basic params cannot be built: String-returning calls
		// give "", JSONObject-returning ones give null, and no request is sent.
		assertEquals("", biz.getUserInfo("u"));
		assertEquals("", biz.updateKeyValue("u", "kv"));
		assertNull(biz.getGameInfo("s", "1"));
		assertTrue(server.received("/plane/getUserInfo").isEmpty());
	}

	/** Stores the local list, answers the server's (null: request fails), runs getUserMsgList; returns the unread count. */
	int mergeMessages(String fromServer, String stored) {
		// commit writes before returning, so getUserMsgList reads the new list.
		app.getSharedPreferences("user_msg_file", 0).edit().putString("user_msg", stored).commit();
		server.answer("/plane/getUserMsgList", fromServer == null ? "{\"status\":0}" : "{\"status\":1,\"data\":" + fromServer + "}");
		// getUserMsgList returns the number of unread messages.
		return biz.getUserMsgList("p");
	}

	/** The stored messages as "id:isRead" pairs. */
	String saved() throws Exception {
		JSONArray array = new JSONArray(app.getSharedPreferences("user_msg_file", 0).getString("user_msg", ""));
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getJSONObject(i).getInt("id") + ":" + array.getJSONObject(i).getInt("isRead"));
		}
		return String.join(",", out);
	}

	/** A JSON list of messages with ids from..to, all with the same read state; more such lists may follow. */
	static String msgs(int from, int to, int isRead, String... more) {
		List<String> out = new ArrayList<String>();
		for (int id = from; id <= to; id++) {
			out.add("{\"id\":" + id + ",\"isRead\":" + isRead + "}");
		}
		for (String list : more) {
			// Strips another list's outer brackets and splices in its elements: msgs(1, 2, 0,
			// msgs(3, 4, 1)) gives ids 1 and 2 unread, then 3 and 4 read.
			out.add(list.substring(1, list.length() - 1));
		}
		return "[" + String.join(",", out) + "]";
	}

	@Test
	public void userMessagesMergeServerAndStoredOnesAndCountUnread() throws Exception {
		int unread = mergeMessages("[{\"id\":1,\"isRead\":0,\"title\":\"t\"},{\"id\":2,\"isRead\":0}]",
				"[{\"id\":1,\"isRead\":1},{\"id\":9,\"isRead\":0},{\"id\":10,\"isRead\":1}]");
		assertEquals("p", last("/plane/getUserMsgList").get("params"));
		// server messages first (local read state kept), then the local-only ones
		assertEquals("1:1,2:0,9:0,10:1", saved());
		// Unread are 2 (from the server) and 9 (stored only).
		assertEquals(2, unread); // 1 is read here
	}

	@Test
	public void messageMergeAndDropRules() throws Exception {
		// 8 server messages plus 3 read local-only ones make 11: the 3 go
		assertEquals(8, mergeMessages(msgs(1, 8, 0), msgs(101, 103, 1)));
		assertEquals("1:0,2:0,3:0,4:0,5:0,6:0,7:0,8:0", saved());
		// 7 plus 2 make 9: all are kept
		mergeMessages(msgs(1, 7, 0), msgs(101, 102, 1));
		assertEquals("1:0,2:0,3:0,4:0,5:0,6:0,7:0,101:1,102:1", saved());
		// the request fails: the stored list alone, read ones dropped at 10 or more
		assertEquals(6, mergeMessages(null, msgs(1, 6, 0, msgs(7, 12, 1))));
		assertEquals("1:0,2:0,3:0,4:0,5:0,6:0", saved());
		// Four stored messages stay under 10, so the two read ones are kept and the unread count
		// is 2.
		assertEquals(2, mergeMessages(null, msgs(1, 2, 0, msgs(3, 4, 1))));
		assertEquals("1:0,2:0,3:1,4:1", saved());
		// a message the server sends again is not doubled and keeps its local read state
		mergeMessages(msgs(5, 5, 0), msgs(5, 5, 1));
		assertEquals("5:1", saved());
	}

	List<Intent> shortcuts() {
		List<Intent> out = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Only broadcasts with the launcher's install-shortcut action count.
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				out.add(intent);
			}
		}
		return out;
	}

	@Test
	public void checkApkFindsStoredPackagesStoresServerListsAndAddsTheShortcutOnce() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.present";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(app.getPackageManager()).installPackage(installed);
		SharedPreferences lists = app.getSharedPreferences("abcdefg", 0);
		// The stored list names one package that is absent and one that is installed.
		lists.edit().putString("aaaaaaaa", "[\"com.example.absent\",\"com.example.present\"]").commit();
		server.answer("/plane/getCheckApk", "{\"status\":1,\"data\":[\"com.example.absent\"],\"singing\":[\"s1\"],"
				+ "\"noChannel\":[\"c1\"],\"icon\":{\"switch\":1,\"name\":\"Game\",\"icon\":\"" + server.root() + "/net-icon.png\"}}");

		// true because a package in the list stored before the call is installed; the server's
		// three lists then replace the stored ones.
		assertTrue(biz.getCheckApk());
		// The shortcut arrives after the icon download, through the main looper, so the looper is
		// run while polling.
		waitFor(() -> {
			idle();
			return shortcuts().size() > 0;
		});
		assertEquals("[\"com.example.absent\"]", lists.getString("aaaaaaaa", ""));
		assertEquals("[\"s1\"]", lists.getString("bbbbbbbb", ""));
		assertEquals("[\"c1\"]", lists.getString("cccccccc", ""));
		Intent shortcut = shortcuts().get(0);
		assertEquals("Game", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// the default screen's shorter side is under 720: the 32 px icon is scaled by 0.2
		assertEquals(6, ((Bitmap) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The shortcut launches this activity class.
		assertEquals("com.telrelix.PaymentSdkV2.SplashActivity", launch.getComponent().getClassName());

		// the stored list is now the server's: nothing of it is installed; the shortcut is not added again
		assertFalse(biz.getCheckApk());
		// After the second request, a short pause and a run of the looper give any repeat shortcut
		// time to arrive before the count is checked.
		await("/plane/getCheckApk", 2);
		Thread.sleep(300);
		idle();
		assertEquals(1, shortcuts().size());
	}

	@Test
	public void versionCheckGivesTheDownloadUrlOrEmpty() {
		server.answer("/game/checkVersion", "{\"status\":1,\"data\":{\"download\":\"" + server.root() + "/game.apk\"}}");
		// A status-1 answer yields data.download, and the request is posted with type "1".
		assertEquals(server.root() + "/game.apk", new GameUpdateBiz(app).checkVersion());
		assertEquals("1", last("/game/checkVersion").get("type"));
		server.answer("/game/checkVersion", "{\"status\":0}");
		// A status-0 answer yields the empty string.
		assertEquals("", new GameUpdateBiz(app).checkVersion());
	}
}

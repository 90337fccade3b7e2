/*
 * Drives the game centre's public entry points end to end against the shared GameServer: each test
 * calls FriendAPI or AccountAPI, then checks the requests the server recorded and the static state
 * left in Global, MailBiz and on disk. Before each test the base class resets the singletons, the
 * current account and the app id (1001), so registrations start from no signed-in user. Work
 * posted to the main looper is run with idle(), and work on background threads is awaited with
 * await or waitFor. The crash helper turns System.exit into an exception, so CrashHandler can be
 * driven without ending the JVM.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.*;

import android.app.Activity;

import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.FriendAPI;
import com.telrelix.gamecenter.sdk.offline.biz.MailBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.demo.TestActivity;
import com.telrelix.gamecenter.sdk.offline.handler.CrashHandler;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.net.NearByPlayerNet;
import com.telrelix.gamecenter.sdk.offline.utils.PathConfig;
import com.telrelix.gamecenter.sdk.offline.utils.PlayerConfig;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** One test per feature of the game centre, through the entry points the game calls. */
public class GameCenterTest extends GameCenterTestBase {

	@Test
	public void sdkStart() throws Exception {
		// A crash log is planted before init so that the startup upload has a file to send; its
		// name uses the same 1001_20001_1 prefix that crashLogs sees CrashHandler write.
		String root = PathConfig.getRootPath(app);
		File crash = new File(root + Constants.PATH_ERROR_LOG, "1001_20001_1_old.log");
		crash.getParentFile().mkdirs();
		Files.write(crash.toPath(), "trace".getBytes());
		// Global.apps is cleared next, so a filled entry for id 7 afterwards can only come from
		// this answer being read during startup.
		server.answer("/app/list", "{\"status\":1,\"data\":[{\"id\":7,\"name\":\"Seven\",\"package_name\":\"p.seven\"}]}");
		Global.apps.clear();
		// initAPI is given a created Activity and id 1002; the asserts that follow expect both
		// Global.appId and Global.gameId to take that id, with type 1 and loginType 3.
		FriendAPI.initAPI(Robolectric.buildActivity(Activity.class).create().get(), 1002);
		assertEquals(1002, Global.appId);
		assertEquals(1002, Global.gameId);
		assertEquals(1, Global.type);
		assertEquals(3, Global.loginType);
		for (String dir : new String[] { Constants.PATH_SYS_AVATAR, Constants.PATH_CUSTOMER_AVATAR, Constants.PATH_IMAGE_CACHE,
				Constants.PATH_ERROR_LOG }) {
			assertTrue(dir, new File(root + dir).isDirectory());
		}
		// Startup stamps the last login time, so it must lie within the last 5 seconds.
		assertTrue(System.currentTimeMillis() - PlayerConfig.getLastLoginTime(app) < 5000);
		// CrashHandler is not installed during initAPI itself; its installation is posted to the
		// main looper and only takes effect after idle().
		assertNotSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		idle();
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// Restoring the earlier default handler here means a failure in the background upload
		// threads cannot reach CrashHandler, which ends the process.
		tearDown();
		// The upload runs on another thread, so the first /error/send request is awaited; its log
		// field carries the crash file's name.
		assertEquals(crash.getName(), await("/error/send", 1).get(0).get("log"));
		// waitFor gives up after 10 s without failing, so both conditions are asserted again
		// afterwards: the sent log is deleted and the /app/list answer has filled Global.apps.
		waitFor(() -> !crash.exists() && Global.apps.get(7) != null);
		assertFalse(crash.exists());
		assertEquals("p.seven", Global.apps.get(7).packageName);
	}

	@Test
	public void regLoginQuickReg() throws Exception {
		// Answers for the three requests sent after each successful sign-in, all three of which
		// carry the new account's token or uid.
		server.answer("/activity/data", "{\"status\":1,\"data\":{\"act\":1}}");
		server.answer("/activity/center", "{\"status\":1,\"data\":[{\"id\":9}]}");
		server.answer("/mail/list", "{\"status\":1,\"data\":[{\"id\":4,\"isRead\":0}]}");
		String name = name();
		// These requests are read with last(), which does not wait, so reg must have sent them
		// before it returns.
		Account reg = FriendAPI.reg(name, "pw");
		assertEquals(name, reg.username);
		assertSame(reg, Global.curAccount);
		assertEquals(reg.token.value, FriendAPI.getToken());
		assertEquals(name, AccountAPI.getLastLoginRecord(app).username);
		assertEquals(reg.token.value, last("/activity/data").get("token"));
		assertEquals(reg.token.value, last("/mail/list").get("token"));
		assertEquals(String.valueOf(reg.uid), last("/activity/center").get("uid"));
		// The data object of /activity/data is kept as its JSON text, while the /activity/center
		// array is kept whole.
		assertEquals("{\"act\":1}", Global.activityData.data);
		assertEquals("[{\"id\":9}]", Global.activityList);
		assertEquals(4, MailBiz.getInstance().mails.get(0).id);

		// Clearing the current account makes login responsible for setting it again.
		Global.curAccount = null;
		Account login = FriendAPI.login(name, "pw");
		assertEquals(reg.uid, login.uid);
		assertSame(login, Global.curAccount);
		Account quick = FriendAPI.quickReg();
		assertTrue(quick.username.startsWith("guest"));
		assertSame(quick, Global.curAccount);
		assertEquals(String.valueOf(quick.uid), last("/activity/center").get("uid"));
		// Three mail list requests, one each from reg, login and quickReg.
		assertEquals(3, server.received("/mail/list").size());
	}

	@Test
	public void loginRecordsAndCurrentAccount() throws Exception {
		// With no one signed in, the JSON form is the empty string rather than null.
		assertEquals("", AccountAPI.getCurrentAccountJson());
		String a = name(), b = name();
		AccountAPI.reg(app, a, "pa", "", "", 1);
		AccountAPI.reg(app, b, "pb", "", "", 1);
		// Records are kept in registration order, and the last one is also the last login.
		ArrayList<Account> records = AccountAPI.getLoginRecords(app);
		assertEquals(2, records.size());
		assertEquals(a, records.get(0).username);
		assertEquals(b, records.get(1).username);
		assertEquals(b, AccountAPI.getLastLoginRecord(app).username);
		assertEquals("pa", AccountAPI.getLoginRecord(app, a).password);
		assertSame(Global.curAccount, AccountAPI.getCurrentAccount());
		assertEquals(b, new JSONObject(AccountAPI.getCurrentAccountJson()).getString("username"));

		// Logging in again with a makes a the last login record.
		AccountAPI.login(app, a, "pa", false, true);
		assertEquals(a, AccountAPI.getLastLoginRecord(app).username);
		// Only the last-login marker goes: both records remain and the last login falls back to b.
		AccountAPI.deleteLastLoginUsername(app);
		assertEquals(b, AccountAPI.getLastLoginRecord(app).username);
		assertEquals(2, AccountAPI.getLoginRecords(app).size());
		AccountAPI.deleteLoginRecord(app, b);
		assertNull(AccountAPI.getLoginRecord(app, b));
		assertEquals(a, AccountAPI.getLastLoginRecord(app).username);
		// Once every record is cleared, both getters return null rather than an empty result.
		AccountAPI.clearAllLoginRecord(app);
		assertNull(AccountAPI.getLoginRecords(app));
		assertNull(AccountAPI.getLastLoginRecord(app));

		// logout clears the current account at once but sends /user/logout on another thread,
		// hence the await; its session_id is the user signed in at that moment, a.
		AccountAPI.logout(app);
		assertNull(AccountAPI.getCurrentAccount());
		assertEquals(a, await("/user/logout", 1).get(0).get("session_id"));
		AccountAPI.login(app, b, "pb", false, true);
		// logoutWithoutThread sends its request before returning, so the second logout request is
		// read without waiting.
		AccountAPI.logoutWithoutThread(app);
		assertNull(AccountAPI.getCurrentAccount());
		assertEquals(b, server.received("/user/logout").get(1).get("session_id"));
	}

	@Test
	public void accountServerCalls() throws Exception {
		String name = name();
		// AccountAPI.reg sends its five values as username, password, verify_code, extra and type,
		// with the int type sent as "1".
		Protocol<Account> reg = AccountAPI.reg(app, name, "secret", "1234", "x", 1);
		Map<String, String> sent = server.received("/user/reg").get(0);
		assertEquals(Arrays.asList(name, "secret", "1234", "x", "1"), Arrays.asList(sent.get("username"),
				sent.get("password"), sent.get("verify_code"), sent.get("extra"), sent.get("type")));
		String token = reg.body.token.value;
		// An already hashed password is posted unchanged, and login hands back the same token that
		// registration issued.
		Protocol<Account> login = AccountAPI.login(app, name, Tools.MD5("secret"), true, false);
		assertEquals(1, login.head.status);
		assertEquals(Tools.MD5("secret"), last("/user/login").get("password"));
		assertEquals(token, login.body.token.value);
		// A login with the flags true, false leaves the stored record without a password.
		assertNull(AccountAPI.getLoginRecord(app, name).password);
		assertEquals(name, AccountAPI.getUserInfo(app, token).body.username);

		// getToken reads token and expired_time from the top level of the answer, not from a data
		// object.
		server.answer("/user/getToken", "{\"status\":1,\"token\":\"t9\",\"expired_time\":99}");
		Token t = AccountAPI.getToken(app, "s1");
		assertEquals("t9", t.value);
		assertEquals(99, t.expiredTime);
		assertEquals("s1", last("/user/getToken").get("session_id"));
		assertTrue(AccountAPI.keepToken(app, token));
		// An email no account uses is reported as absent, and the name just registered as present.
		assertFalse(AccountAPI.isEmailExists(app, "a@b.c"));
		assertEquals("a@b.c", last("/user/isEmailExists").get("email"));
		assertTrue(AccountAPI.isUsernameExists(app, name));
		server.answer("/user/showCoin", "{\"status\":1,\"coin\":12}");
		// showCoin takes no token argument and sends the current account's token.
		assertEquals(12, AccountAPI.showCoin(app));
		assertEquals(token, last("/user/showCoin").get("token"));
		assertTrue(AccountAPI.updateCityInfo(app, token, 21));
		assertEquals("21", last("/user/updateCity").get("city"));
		// The new password is sent MD5-hashed.
		assertTrue(AccountAPI.updatePassword(app, token, "secret", "new"));
		assertEquals(Tools.MD5("new"), last("/user/updatePassword").get("password"));
		assertTrue(AccountAPI.updateSysAvatar(app, token, 3));
		assertEquals("3", last("/user/updateSysAvatar").get("system_avatar"));
		assertTrue(AccountAPI.updateUserInfo(app, token, "Nick", 1, 21, "hi"));
		assertEquals("Nick|1|hi", String.join("|", last("/user/updateUserInfo").get("nickname"),
				last("/user/updateUserInfo").get("gender"), last("/user/updateUserInfo").get("autograph")));
		assertTrue(AccountAPI.updateUsername(app, token, name, "n2"));
		assertEquals("n2", last("/user/updateUsername").get("username"));

		// A 3-byte file, so the upload's avatar.size field reads "3".
		File face = new File(app.getCacheDir(), "face.png");
		Files.write(face.toPath(), new byte[] { 1, 2, 3 });
		Protocol<String> custom = AccountAPI.updateCustomAvatart(app, token, face);
		// The returned URL is the server root, then /avatar/custom/, then the uploaded file's
		// name.
		assertEquals(server.root() + "/avatar/custom/face.png", custom.body);
		assertEquals("3", last("/user/updateCustomAvatar").get("avatar.size"));
		assertEquals(custom.body, AccountAPI.uploadAvatarFromWeb(app, token, face).body.get("url"));
		assertEquals(token, last("/user/uploadAvatarFromWeb").get("token"));
		// With a null URL the path is null, yet getAvatar still returns an image for system avatar
		// 3; an empty URL gives the path of 3.png in the system avatar folder.
		assertNull(AccountAPI.getAvatarPath(app, null, 3));
		assertNotNull(AccountAPI.getAvatar(app, null, 3));
		assertTrue(AccountAPI.getAvatarPath(app, "", 3).endsWith(Constants.PATH_SYS_AVATAR + "3.png"));
		AccountAPI.getAvatar(app, custom.body, 0);
		// For a custom avatar URL, the local path keeps the URL's file name inside the customer
		// avatar folder.
		assertTrue(AccountAPI.getAvatarPath(app, custom.body, 0).endsWith(Constants.PATH_CUSTOMER_AVATAR + "face.png"));
		server.answer("/user/sysAvatarCount", "{\"status\":1,\"count\":12}");
		assertEquals(12, AccountAPI.getSysAvatarCount(app));
		assertTrue(AccountAPI.quickReg(app).body.username.startsWith("guest"));
	}

	@Test
	public void cloudSave() throws Exception {
		Account account = FriendAPI.reg(name(), "pw");
		// The save is sent with the current account's token and the JSON text as data.
		FriendAPI.saveGameData("{\"lv\":3}");
		assertEquals(account.token.value, last("/game/saveData").get("token"));
		assertEquals("{\"lv\":3}", last("/game/saveData").get("data"));
		// getGameData posts to the same path without a data field, which the next check relies on
		// to tell the read request from the save.
		assertEquals("{\"lv\":3}", new JSONObject(FriendAPI.getGameData()).getString("data"));
		assertFalse(last("/game/saveData").containsKey("data"));
	}

	@Test
	public void friends() throws Exception {
		Account a = FriendAPI.reg(name(), "pw");
		String nb = name();
		Account b = FriendAPI.reg(nb, "pw");
		// The friend calls take app id and uids as strings.
		String ua = String.valueOf(a.uid), ub = String.valueOf(b.uid);
		// addFriend, findFriend and dropFriend are instance methods, while getFriendList is
		// static.
		FriendAPI api = new FriendAPI();
		JSONObject added = new JSONObject(api.addFriend("1001", ua, ub));
		assertEquals(b.uid, added.getJSONArray("data").getJSONObject(0).getInt("id"));
		assertEquals(Arrays.asList("1001", ua, ub), Arrays.asList(last("/friend/add").get("app_id"),
				last("/friend/add").get("uid"), last("/friend/add").get("friend_uid")));
		assertEquals(nb, new JSONObject(FriendAPI.getFriendList("1001", ua)).getJSONArray("data").getJSONObject(0)
				.getString("username"));
		assertEquals(ub, new JSONObject(api.findFriend("1001", ua, nb)).getJSONArray("data").getJSONObject(0)
				.getString("id"));
		// After the drop, the answer's data array is empty.
		assertEquals(0, new JSONObject(api.dropFriend("1001", ua, ub)).getJSONArray("data").length());
		// The nearby lookup sends b's token; the answer echoes the limit "10" under data and gives
		// b's username at its top level.
		JSONObject near = NearByPlayerNet.getInstance(app).getIPUser(b.token.value, "0", "10");
		assertEquals("10", near.getJSONObject("data").getString("limit"));
		assertEquals(nb, near.getString("username"));
	}

	/** Runs a crash through handler; true when it ended the process (its System.exit is stopped here). */
	@SuppressWarnings("removal")
	private static boolean crash(CrashHandler handler, Throwable ex) {
		// Every permission is allowed except exit, which throws; a System.exit inside the handler
		// therefore unwinds back to this method.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			handler.uncaughtException(Thread.currentThread(), ex);
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// Removed in finally, so no later code runs with the exit check in place.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void crashLogs() throws Exception {
		List<Throwable> passedOn = new ArrayList<Throwable>();
		// Installed before init, so CrashHandler takes this recording lambda as the handler it
		// hands outside exceptions to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		CrashHandler handler = CrashHandler.getInstance();
		handler.init(app);
		// Even after a second init, the outside exception reaches the recording handler exactly
		// once, so init does not replace that earlier handler with CrashHandler itself.
		handler.init(app); // a second start
		File dir = new File(PathConfig.getRootPath(app) + Constants.PATH_ERROR_LOG);
		// A listed outside package first: not saved, handed on to the handler before, the process not ended.
		RuntimeException outside = new RuntimeException("in com.skymobi.pay");
		assertFalse(crash(handler, outside));
		assertEquals(Arrays.asList(outside), passedOn);
		// The log folder may not exist yet, and if it does it must hold nothing.
		assertTrue(!dir.exists() || dir.list().length == 0);
		// Any other exception is written to a file and then ends the process, and it is not handed
		// on: passedOn stays at one.
		assertTrue(crash(handler, new IllegalStateException("boom")));
		assertEquals(1, passedOn.size());
		String[] files = dir.list();
		assertEquals(1, files.length);
		// The name is the 1001_20001_1_ prefix, then a timestamp made of a four-digit year and
		// four two-digit fields, then .log.
		assertTrue(files[0], files[0].matches("1001_20001_1_\\d{4}(-\\d\\d){4}\\.log"));
		// The file holds the exception's text, class name and message together.
		assertTrue(new String(Files.readAllBytes(new File(dir, files[0]).toPath())).contains("IllegalStateException: boom"));
	}

	@Test
	public void handlerBroadcast() throws Exception {
		// Expected order of got: 1 and 10 from the first broadcast, 25 and -2 from the second, -3
		// from the third.
		final Global global = Global.getInstance(app);
		final List<Integer> got = new ArrayList<Integer>();
		final Handler late = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(-msg.what);
			}
		};
		// This thread's registration has to wait until the first broadcast has finished going out.
		final Thread lateRegister = new Thread(() -> global.registerHandler(late));
		Handler once = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				global.unregisterHandler(this);
				// join(300) only waits up to 300 ms, because the registration stays blocked until
				// this broadcast ends; without that blocking, late would also receive 1.
				lateRegister.start(); // another thread registers while the message goes out: it waits for the end
				try {
					lateRegister.join(300);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				return super.sendMessageAtTime(msg, uptimeMillis);
			}

			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		Handler always = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Records what*10+arg1: 10 for message 1, 25 for what 2 with arg1 5.
				got.add(msg.what * 10 + msg.arg1);
			}
		};
		global.registerHandler(once);
		global.registerHandler(always);
		// The duplicate registration is ignored, since always adds 10 only once.
		global.registerHandler(always);
		global.sendMsg(1);
		// Waits until late is registered before the second broadcast, so it receives -2.
		lateRegister.join();
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = 5;
		global.sendMsg(msg);
		// always is gone before message 3, and once has removed itself during the first broadcast,
		// so late alone records -3.
		global.unregisterHandler(always);
		global.sendMsg(3);
		// Handlers only run when the main looper is drained.
		idle();
		assertEquals(Arrays.asList(1, 10, 25, -2, -3), got);
	}

	/** Never destroyed: TestActivity.onDestroy ends the process. */
	@Test
	public void demoScreen() throws Exception {
		// setup() runs the activity through create, start and resume, so its buttons are attached
		// and shown.
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		for (String text : new String[] { "登录", "注册", "上传数据", "下载数据" }) {
			assertTrue(button(activity, text).isShown());
		}
		// The click registers the fixed name test123123123123 away from the test thread, so its
		// request is awaited.
		button(activity, "注册").performClick();
		assertEquals("test123123123123", await("/user/reg", 1).get(0).get("username"));
		// Waiting for /activity/center ensures sign-in has finished and Global.curAccount is set.
		await("/activity/center", 1);
		String token = Global.curAccount.token.value;
		FriendAPI.saveGameData("{\"lv\":3}");
		// The first /game/saveData request is the API save; the second, from this click, has no
		// data field and so is a read.
		button(activity, "下载数据").performClick();
		assertFalse(await("/game/saveData", 2).get(1).containsKey("data"));
		assertEquals("{\"lv\":3}", new JSONObject(FriendAPI.getGameData()).getString("data"));
		button(activity, "上传数据").performClick();
		// By the fourth /game/saveData request, the uploaded data is {} and is sent with the token
		// of the account registered by the click.
		assertEquals("{}", await("/game/saveData", 4).get(3).get("data"));
		assertEquals(token, last("/game/saveData").get("token"));
	}
}

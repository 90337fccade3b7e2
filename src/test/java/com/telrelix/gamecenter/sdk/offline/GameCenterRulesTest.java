/*
 * Tests of the game centre's login type, login and registration failures, saved login records,
 * fallbacks for the current account, and account calls the server refuses. They build on
 * GameCenterTestBase and use its app, server, name, last and await. The server can be given a
 * canned answer for each path and then cleared. last reads the latest request sent to a path.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;

import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.FriendAPI;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.utils.PlayerConfig;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules and failure paths that the game centre's features rest on. */
public class GameCenterRulesTest extends GameCenterTestBase {

	@Test
	public void loginTypeFollowsTheSavedAppVersionAndChannel() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// login_type_file holds the saved version code, channel id and app id that initAPI
		// compares with the current ones to choose Global.loginType.
		SharedPreferences saved = app.getSharedPreferences("login_type_file", 0);
		int[] expected = { 3, 0, 1, 2, 3 }; // first install, normal, upgrade, channel change, another game
		for (int i = 0; i < expected.length; i++) {
			// Each step changes one more saved value before the next initAPI call. Version code 7
			// gives upgrade (1), a different channel id gives 2, and app id 999 gives 3.
			if (i == 2) {
				saved.edit().putInt("login_versioncode_key", 7).commit();
			} else if (i == 3) {
				saved.edit().putString("login_channelid_key", "other").commit();
			} else if (i == 4) {
				saved.edit().putInt("login_appid_key", 999).commit();
			}
			FriendAPI.initAPI(activity, 1001);
			assertEquals("call " + i, expected[i], Global.loginType);
		}
		await("/app/list", expected.length); // the background loads end within the test
	}

	@Test
	public void loginFailures() throws Exception {
		String name = name();
		assertNotNull(FriendAPI.reg(name, "pw"));
		assertNull(FriendAPI.reg(name, "pw2")); // taken
		Global.curAccount = null;
		// A wrong password returns null and leaves no current account.
		assertNull(FriendAPI.login(name, "wrong"));
		assertNull(Global.curAccount);
		// AccountAPI.login reports status 0 for a wrong password but keeps the existing login
		// record.
		assertEquals(0, AccountAPI.login(app, name, "wrong", false, true).head.status);
		assertNotNull(AccountAPI.getLoginRecord(app, name));
		// Registering a name that is already taken gives status 0 and no body.
		Protocol<Account> taken = AccountAPI.reg(app, name, "pw", "", "", 1);
		assertEquals(0, taken.head.status);
		assertNull(taken.body);

		// When the server answers status -1 to a login, FriendAPI.login returns null and that
		// name's login record is removed.
		server.answer("/user/login", "{\"status\":-1,\"msg\":\"no such user\"}");
		assertNull(FriendAPI.login(name, "pw"));
		assertNull(AccountAPI.getLoginRecord(app, name));
		// Clearing the canned answers lets the next login succeed and save a record again. The
		// later -1 answer removes it, and getLoginRecords then returns null, not an empty list.
		server.clear();
		AccountAPI.login(app, name, "pw", false, true);
		server.answer("/user/login", "{\"status\":-1}");
		assertEquals(-1, AccountAPI.login(app, name, "pw", false, true).head.status);
		assertNull(AccountAPI.getLoginRecords(app));
	}

	@Test
	public void aLoginReplacesItsRecordAndRememberMeKeepsThePassword() {
		String name = name();
		FriendAPI.reg(name, "pw");
		// Without remember-me the record stores no password. Logging in again with it replaces
		// that record, so it now holds the password and the current token.
		AccountAPI.login(app, name, "pw", false, false);
		assertEquals(1, AccountAPI.getLoginRecords(app).size());
		assertNull(AccountAPI.getLoginRecord(app, name).password);
		AccountAPI.login(app, name, "pw", false, true);
		assertEquals("pw", AccountAPI.getLoginRecord(app, name).password);
		assertEquals(Global.curAccount.token.value, AccountAPI.getLoginRecord(app, name).token.value);
	}

	@Test
	public void currentAccountFallbacks() throws Exception {
		// With no account logged in, both getters return empty strings.
		assertEquals("", FriendAPI.getToken());
		assertEquals("", FriendAPI.getUid());
		Account account = FriendAPI.reg(name(), "pw");
		assertEquals(FriendAPI.getToken(), SdkAPI.getToken());
		// After logout the current account JSON and the token are empty, but SdkAPI.getUid falls
		// back to the uid in the last login record.
		AccountAPI.logoutWithoutThread(app);
		assertEquals("", AccountAPI.getCurrentAccountJson());
		assertEquals("", SdkAPI.getToken());
		assertEquals(String.valueOf(account.uid), SdkAPI.getUid()); // the last login record's

		// A last login time 60 s in the past makes addOnlineLog send about 60 as userData, within
		// 2 either way, with the record's uid as userId.
		PlayerConfig.saveLastLoginTime(app, System.currentTimeMillis() - 60000);
		SdkAPI.addOnlineLog();
		assertEquals(String.valueOf(account.uid), last("/plane/addOnlineLog").get("userId"));
		assertEquals(60, Long.parseLong(last("/plane/addOnlineLog").get("userData")), 2);
	}

	@Test
	public void accountCallFailures() throws Exception {
		String token = FriendAPI.reg(name(), "pw").token.value;
		// A file that does not exist makes both avatar uploads return null. An avatar path with no
		// file on the server gives null, and the system avatar count is 0.
		File missing = new File(app.getCacheDir(), "none.png");
		assertNull(AccountAPI.updateCustomAvatart(app, token, missing));
		assertNull(AccountAPI.uploadAvatarFromWeb(app, token, missing));
		assertNull(AccountAPI.getToken(app, "s1"));
		assertNull(AccountAPI.getAvatarPath(app, server.root() + "/avatar/custom/none.png", 0));
		assertEquals(0, AccountAPI.getSysAvatarCount(app));
		// Every listed /user path answers status 0, so each boolean call below returns false and
		// showCoin returns 0.
		String refused = "{\"status\":0,\"msg\":\"no\"}";
		for (String path : new String[] { "keepToken", "isEmailExists", "isUsernameExists", "updateCity", "updatePassword",
				"updateSysAvatar", "updateUserInfo", "updateUsername", "showCoin" }) {
			server.answer("/user/" + path, refused);
		}
		assertFalse(AccountAPI.keepToken(app, token));
		assertFalse(AccountAPI.isEmailExists(app, "a@b.c"));
		assertFalse(AccountAPI.isUsernameExists(app, "x"));
		assertFalse(AccountAPI.updateCityInfo(app, token, 1));
		assertFalse(AccountAPI.updatePassword(app, token, "pw", "x"));
		assertFalse(AccountAPI.updateSysAvatar(app, token, 1));
		assertFalse(AccountAPI.updateUserInfo(app, token, "n", 1, 1, "q"));
		assertFalse(AccountAPI.updateUsername(app, token, "a", "b"));
		assertEquals(0, AccountAPI.showCoin(app));
	}
}

/*
 * Robolectric tests of the payment SDK as the game's activity and the game use it. They cover
 * start-up with and without a network, pay results and the retry dialog, the daily log sent to the
 * test server, exit, more games and music. Results are seen through Result callbacks, the
 * telephony and connectivity shadows, the GameInterface static fields that set and record billing,
 * and the log lines from PaymentAppTest.logs. The helpers here are reused by PaymentRulesTest.
 */
package com.telrelix.PaymentSdkV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.model.PlatformCM150;
import com.unity3d.player.UnityPlayer;

import cn.cmgame.billing.api.GameInterface;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.GameServer;

/** SDK start, pay, exit, more games and music, as the game's activity and the game call them. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJoyTest {

	/** Records what a PaymentCallback is given. */
	static class Result extends PaymentCallback {
		/**
		 * Keeps only the last code and data it is given; the message argument is not recorded.
		 */
		int code;
		String data;

		@Override
		public void onCallback(int code, String msg, String data) {
			this.code = code;
			this.data = data;
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * create runs the activity's start-up, and idling afterwards lets the start-up work it posts
	 * run before the test checks it.
	 */
	static ActivityController<PaymentBaseActivity> startGame() {
		ActivityController<PaymentBaseActivity> game = Robolectric.buildActivity(PaymentBaseActivity.class).create();
		idle();
		return game;
	}

	/**
	 * With no active network, the SDK takes its offline path when it starts.
	 */
	static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Reads the mobile data switch. The offline reward claim turns it on, and destroying the game
	 * turns it off again.
	 */
	static boolean dataOn() {
		return RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class).isDataEnabled();
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/**
	 * Builds a pay request with game id 1001, channel id 0003101 and the given charge point as a
	 * string.
	 */
	static HashMap<String, String> payMap(String chargePoint) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("GAME_ID", "1001");
		map.put("CHANNEL_ID", "0003101");
		map.put("CHARGE_POINT", chargePoint);
		return map;
	}

	@Test
	public void onlineStartSetsUpTheConfiguredPlatform() {
		startGame();
		// Start-up stores regtime in the payment_joy preferences, and the stored value equals the
		// static PaymentJoy.regtime.
		assertEquals(PaymentJoy.regtime, RuntimeEnvironment.getApplication()
				.getSharedPreferences("payment_joy", 0).getString("regtime", null));
		assertEquals("4006001234", GameInterface.serviceTel); // payment_res/tel.txt
		assertTrue(PaymentAppTest.logs().contains("100|CM初始化成功"));
	}

	@Test
	public void aFailedIpReportStillStartsThePlatform() {
		startGame();
		int started = Collections.frequency(PaymentAppTest.logs(), "100|CM初始化成功");
		// Even when the ip report fails, the platform is started once more, which shows as the
		// count of start lines rising by one.
		new PaymentJoy.IpReport("{\"ip\":0,\"pass\":\"1\"}").run(); // its host (.example) never resolves
		idle();
		assertEquals(started + 1, Collections.frequency(PaymentAppTest.logs(), "100|CM初始化成功"));
	}

	@Test
	public void offlineRewardClaimTurnsDataOnSendsRewardAndStartsLater() throws Exception {
		offline();
		ActivityController<PaymentBaseActivity> game = startGame();
		// An offline start shows the reward dialog in place of starting the platform.
		AlertDialog reward = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前没有网络，可以领取离线礼包：金币x500", shadowOf(reward).getMessage());
		click(reward, DialogInterface.BUTTON_POSITIVE);
		// Claiming turns mobile data on, sets PaymentJoy.isopennet and does not start the platform
		// at once.
		assertTrue(dataOn() && PaymentJoy.isopennet);
		assertTrue(UnityPlayer.messages.contains("GameManager.OnReward: {\"status\":1,\"data\":[500]}"));
		assertFalse(PaymentAppTest.logs().contains("100|CM初始化成功"));

		startGame(); // a later run: the reward was claimed
		// This second claim is answered with the already-claimed message checked next.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("已经领取过礼包", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Sleeps in real time between idles and waits up to about 10 s, 100 rounds of 100 ms,
		// until both delayed starts have logged.
		for (int i = 0; i < 100 && Collections.frequency(PaymentAppTest.logs(), "100|CM初始化成功") < 2; i++) {
			Thread.sleep(100); // both claims start the platform 3 s later
			idle();
		}
		assertEquals(2, Collections.frequency(PaymentAppTest.logs(), "100|CM初始化成功"));
		// Destroying the game activity turns data off again and clears isopennet.
		game.destroy();
		assertFalse(dataOn() || PaymentJoy.isopennet);
	}

	@Test
	public void offlineRewardClosedStartsAtOnce() {
		offline();
		startGame();
		// Closing the reward dialog with the negative button starts the platform at once and
		// leaves data off.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(PaymentAppTest.logs().contains("100|CM初始化成功"));
		assertFalse(dataOn());
	}

	@Test
	public void payAnswersPaidFundDialogAndUnpaid() {
		startGame();
		Result result = new Result();
		// billingResult 1 with billingObj "0" counts as paid. Charge point "2" goes to billing
		// zero-padded as 002, and the callback gets code 100 with the charge index and price as
		// JSON.
		GameInterface.billingResult = 1;
		GameInterface.billingObj = "0";
		PaymentJoy.pay(payMap("2"), result);
		assertEquals("002", GameInterface.lastBillingIndex);
		assertEquals(100, result.code);
		assertEquals("{\"chargeIndex\":2,\"goodsPrice\":4}", result.data);

		result = new Result();
		// billingObj "10" makes pay show the retry dialog. Setting it back to "0" before the
		// positive click lets the retried payment succeed with 100.
		GameInterface.billingObj = "10";
		PaymentJoy.pay(payMap("3"), result);
		AlertDialog fund = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付未完成，是否重新支付？", shadowOf(fund).getMessage());
		GameInterface.billingObj = "0";
		click(fund, DialogInterface.BUTTON_POSITIVE);
		assertEquals(100, result.code);

		GameInterface.billingResult = 3; // the stand-in's own answer: unpaid
		PaymentJoy.pay(payMap("1"), result);
		// With result 3, the same Result object is given code 102.
		assertEquals(102, result.code);
	}

	/** The day logs that the server has received from this device. */
	static List<Map<String, String>> dayLogs(String imei) throws InterruptedException {
		// Waits 300 ms so that a background post can arrive, then keeps only the /game/addLog
		// requests the server received for this imei.
		Thread.sleep(300);
		return GameServer.shared().received("/game/addLog").stream().filter(r -> imei.equals(r.get("imei")))
				.collect(Collectors.toList());
	}

	@Test
	public void payPostsItsDayLogOnceADayToTheServer() throws Exception {
		GameServer.shared(); // the server stand-in that gamecenter.server names
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("imei-pay");
		PlatformCM150.pre = null; // a fresh install: no day log sent yet
		startGame();
		PaymentJoy.pay(payMap("1"), new Result());
		List<Map<String, String>> logs = dayLogs("imei-pay");
		// Retries up to 30 more times, each waiting 300 ms, for about 9 s in all until the first
		// log shows up.
		for (int i = 0; i < 30 && logs.isEmpty(); i++) {
			logs = dayLogs("imei-pay");
		}
		Map<String, String> log = logs.get(0);
		assertEquals(Arrays.asList("1111111111", "1001", "0003101"), // uid in debug, game id, channel id
				Arrays.asList(log.get("uid"), log.get("gameid"), log.get("channelid")));
		// A second pay on the same day sends no new log, so the count stays at 1.
		PaymentJoy.pay(payMap("1"), new Result());
		assertEquals(1, dayLogs("imei-pay").size());
	}

	@Test
	public void exitCancelledOrConfirmedByDialog() {
		Activity act = startGame().get();
		boolean[] ran = new boolean[1];
		// This exit is cancelled: the 102 line is logged and the callback does not run, as the
		// final check on ran confirms.
		PaymentJoy.exitGame(act, () -> ran[0] = true);
		assertTrue(PaymentAppTest.logs().contains("102|取消退出"));

		// Passing code 103 straight to ExitCallback brings up the confirm dialog. Its negative
		// button only closes the dialog, so the callback does not run and the activity does not
		// finish.
		new PaymentJoy.ExitCallback(act, () -> ran[0] = true).onCallback(103, "", null);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定退出？", shadowOf(quit).getMessage());
		assertEquals("确定", quit.getButton(DialogInterface.BUTTON_POSITIVE).getText()); // ends the app: not run here
		click(quit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(quit.isShowing() || ran[0] || act.isFinishing());
	}

	@Test
	public void moreGamesAndMusic() {
		startGame();
		Result result = new Result();
		// moreGame adds one more-games view and answers 100. isMusicOn follows
		// GameInterface.musicEnabled, which is set back to true at the end so that later tests
		// find music on.
		int views = GameInterface.moreGamesViews;
		PaymentJoy.moreGame(result);
		assertEquals(100, result.code);
		assertEquals(views + 1, GameInterface.moreGamesViews);
		assertTrue(PaymentJoy.isMusicOn());
		GameInterface.musicEnabled = false;
		assertFalse(PaymentJoy.isMusicOn());
		GameInterface.musicEnabled = true;
	}
}

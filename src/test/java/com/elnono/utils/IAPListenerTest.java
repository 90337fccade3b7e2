/*
 * Robolectric tests that drive the two purchase listeners and the result handler on one set-up
 * activity. After each call they run the main looper so that posted work takes effect. They then
 * check the activity's started intents, the latest dialog and the toasts. One test loads the
 * game's native library and captures System.out to check the lines the native calls print.
 */
package com.elnono.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The purchase listeners as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class IAPListenerTest {
	/**
	 * JUnit makes a new test instance for each test, so every test gets its own freshly set-up
	 * activity.
	 */
	private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Runs everything queued on the main looper, so work that a call posts to the UI thread is
	 * done before the assertions.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void uuCunReportsOffOpensBrowserAndAsksBeforeExit() throws Exception {
		IAPListener_UUCun uucun = new IAPListener_UUCun(game);
		assertSame(uucun, uucun.init());
		assertFalse(uucun.isPlaySound() || uucun.isShowMoreGameButton() || uucun.isShowAboutGame()
				|| uucun.isShowHelpGame() || uucun.isShowExitGame());
		uucun.setAppInfo("secret", "ad");
		// Reads the private appSecret field by reflection to check that setAppInfo stored its
		// first argument.
		Field secret = IAPListener_UUCun.class.getDeclaredField("appSecret");
		secret.setAccessible(true);
		assertEquals("secret", secret.get(uucun));

		uucun.moreGame();
		idle();
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.baidu.com/", browser.getDataString());

		uucun.exitGame();
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定" ends the app: not run here
		idle();
		// After the negative click the dialog is closed and the activity is still running.
		assertFalse(ask.isShowing() || game.isFinishing());
	}

	@Test
	public void unionDoesNothingButResults() {
		IAPListener_Union union = new IAPListener_Union(game);
		assertSame(union, union.init());
		assertFalse(union.isPlaySound() || union.isShowMoreGameButton() || union.isShowExitGame());
		union.moreGame();
		union.exitGame();
		union.pay(new HashMap<String, String>());
		idle();
		// No intent is started and no dialog appears, so the Union listener's moreGame, exitGame
		// and pay show nothing here.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void payResultsReachTheGamesNativeCode() throws Exception {
		// Needs the game's native library on the test JVM's library path. The expected output
		// shows that each native call prints one line.
		System.loadLibrary("game");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Swaps System.out for a UTF-8 capture and puts the console back in finally, so a failing
		// call does not leave later output going into the buffer.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			new IAPListener_UUCun(game).sendPayResult(true);
			new IAPListener_Union(game).sendPayResult(false);
			new IAPResultHandler(game).sendStrToJni("hello");
		} finally {
			System.setOut(console);
		}
		assertEquals("native sendPayResult: true\nnative sendPayResult: false\nnative sendStrToJni: hello\n",
				out.toString("UTF-8"));
	}

	@Test
	public void resultHandlerShowsItsFourCodes() {
		IAPResultHandler handler = new IAPResultHandler(game);
		// Steps through every code from INIT_FINISH to UNSUB_FINISH; the expected text shows that
		// each one is toasted with the same prefix followed by its message.
		for (int code = IAPResultHandler.INIT_FINISH; code <= IAPResultHandler.UNSUB_FINISH; code++) {
			handler.obtainMessage(code, "code " + code).sendToTarget();
			idle();
			assertEquals("初始化:code " + code, ShadowToast.getTextOfLatestToast());
		}
		// Code 1 lies outside that range, so no fifth toast appears and the count stays at the
		// four shown by the loop.
		handler.obtainMessage(1, "other").sendToTarget();
		idle();
		assertEquals(4, ShadowToast.shownToastCount());
	}
}

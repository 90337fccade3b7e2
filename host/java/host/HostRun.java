/*
 * Drives the app under Robolectric the way its host would: the splash, the activity it hands over
 * to, a payment, the demo screen's three buttons and a call from the game centre into the game's
 * class. After each step it prints the screen's visible texts and what the local GameServer
 * received. Posted and delayed work on the main looper runs only when idle advances its clock, so
 * each step that depends on such work is followed by an idle. PaymentJoy.pay dereferences the
 * platform that initOperator sets, so the payment comes only after the game activity has been
 * built and idled.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;

import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.SplashActivity;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.gamecenter.sdk.offline.api.FriendAPI;
import com.telrelix.gamecenter.sdk.offline.biz.JavaInterface;
import com.telrelix.gamecenter.sdk.offline.demo.GameBridge;
import com.telrelix.gamecenter.sdk.offline.demo.TestActivity;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.GameServer;

/**
 * The start: runs the app as its host does, under Robolectric, against the game server stand-in on a fixed local
 * port, and prints what each screen shows. Run with the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
	/**
	 * Used only to build the server URL in the static block.
	 */
	private static final int PORT = 18100;

	static {
		// Set once in a static block, before run() builds any activity, so any code that reads
		// gamecenter.server gets this URL.
		System.setProperty("gamecenter.server", "http://127.0.0.1:" + PORT);
	}

	@Test
	public void run() throws Exception {
		GameServer server = GameServer.shared();
		// Throws UnsatisfiedLinkError unless libgame is on java.library.path; it is loaded before
		// any activity is built.
		System.loadLibrary("game");
		// a device with an SD card, on a GSM cell
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setCellLocation(new GsmCellLocation());
		Application app = RuntimeEnvironment.getApplication();
		// the installed app's signing certificate: a small self-signed one, made once with keytool
		try (InputStream in = new FileInputStream("host/signing-cert.pem")) {
			byte[] cert = CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded();
			// Overwrites the signatures in the app's own package info, so signature lookups for
			// this package return this certificate's DER bytes.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
					new Signature[] { new Signature(cert) };
		}
		print("Application " + app.getClass().getName() + " started, server " + server.root());

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show("SplashActivity", splash.getWindow().getDecorView());
		print("splash shown; waiting the configured show time");
		// Advances the main looper's clock by 3000 ms, running any delayed work due by then; the
		// next lines need the splash to have started its next activity within that time.
		idle(3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Class<? extends Activity> nextActivity = resolve(app, next);
		print("SplashActivity finishing=" + splash.isFinishing() + ", hands over to " + next.getAction() + " -> "
				+ nextActivity.getName());

		// Built from the splash's own intent, so the new activity gets the action and extras the
		// splash set.
		Activity game = Robolectric.buildActivity(nextActivity, next).setup().get();
		idle(100);
		show(game.getClass().getSimpleName(), game.getWindow().getDecorView());
		showDialog();
		print("payment SDK started: billing initialised with service tel " + GameInterface.serviceTel);

		HashMap<String, String> payMap = new HashMap<String, String>();
		payMap.put("GAME_ID", PaymentJoy.getgameid());
		payMap.put("CHANNEL_ID", PaymentJoy.getcid());
		payMap.put("CHARGE_POINT", "1");
		PaymentJoy.pay(payMap, new PaymentCallback() {
			@Override
			public void onCallback(int code, String msg, String data) {
				print("pay -> " + code + " " + msg + (data == null ? "" : " " + data));
			}
		});
		idle(100);
		// With before 0 this is the first /game/addLog request the server holds.
		Map<String, String> dayLog = await(server, "/game/addLog", 0);
		dayLog.keySet().retainAll(Arrays.asList("uid", "gameid", "channelid"));
		print("pay's day log: server received /game/addLog " + dayLog);

		Activity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
		FriendAPI.initAPI(demo, Integer.parseInt(Utils.getAppId(app)));
		idle(100);
		show("TestActivity", demo.getWindow().getDecorView());
		// Both data buttons post to /game/saveData, so the count taken before each press matters:
		// with one saveData request already held, the download press waits for a second one and
		// returns index 1, not the upload's index 0.
		for (String[] press : new String[][] { { "注册", "/user/reg" }, { "上传数据", "/game/saveData" },
				{ "下载数据", "/game/saveData" } }) {
			int before = server.received(press[1]).size();
			// The label must equal a TextView's whole text; Button extends TextView, so buttons
			// are found by their label.
			find(demo.getWindow().getDecorView(), press[0]).performClick();
			Map<String, String> request = await(server, press[1], before);
			request.keySet().retainAll(Arrays.asList("username", "password", "token", "data", "singing"));
			print("pressed " + press[0] + ": server received " + press[1] + " " + request);
		}
		print("current account: " + com.telrelix.gamecenter.sdk.offline.api.AccountAPI.getCurrentAccountJson());
		print("cloud save: " + FriendAPI.getGameData());

		// the game centre calls into the game's Android class, as the game's side does
		JavaInterface.getInstance().addUserItem("{\"item\":\"coin\",\"count\":500}");
		print("the game's class " + GameBridge.class.getName() + " received " + GameBridge.calls);
	}

	/** The request to the path after the first `before` ones, once it arrives (within 5 s). */
	private static Map<String, String> await(GameServer server, String path, int before) throws InterruptedException {
		// Polls every 50 ms at most 100 times, about 5 s; if the request still has not come,
		// get(before) below throws IndexOutOfBoundsException.
		for (int i = 0; i < 100 && server.received(path).size() <= before; i++) {
			Thread.sleep(50);
		}
		// A further 200 ms always passes, even when the request was already there on the first
		// check.
		Thread.sleep(200);
		return server.received(path).get(before);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> resolve(Application app, Intent intent) throws Exception {
		// The intent must match an activity registered with the package manager; the class is then
		// loaded by the name found there.
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		return (Class<? extends Activity>) Class.forName(name);
	}

	private static void idle(long millis) {
		// Advances the main looper's clock by millis, running every task due within that time,
		// delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void showDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already have been dismissed, hence the isShowing check.
		if (dialog != null && dialog.isShowing()) {
			show("dialog", dialog.getWindow().getDecorView());
		}
	}

	/**
	 * Searches depth-first in child order and returns the first match, or null when no view in the
	 * tree carries exactly that text.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void show(String title, View root) {
		print("== " + title);
		dump(root);
	}

	private static void dump(View view) {
		// INVISIBLE and GONE views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews print nothing, and an ImageView prints its placeholder only when it has
		// a drawable.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			print("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			print("  " + "ImageView [image]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void print(String line) {
		System.out.println(line);
	}
}

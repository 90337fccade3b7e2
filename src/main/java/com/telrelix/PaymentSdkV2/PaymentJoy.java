/*
 * Starts the payment SDK for an activity, then routes the game's payments, exit and lifecycle
 * calls to one platform object. onCreate stores the first-run date and the asset config in static
 * fields, then posts SdkStart to the main thread. SdkStart does one of three things: it shows the
 * offline reward dialog, whose RewardClaim may turn mobile data on, send the reward to Unity and
 * start the platform three seconds later; or, for one channel id, it reports the device's IP on a
 * background thread and then starts the platform; or it starts the platform at once. initOperator
 * loads the platform by reflection into mPlatform. pay, exitGame, moreGame and isMusicOn need it
 * set, while the lifecycle calls skip until then.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.fxlib.util.FJHttp;
import com.fxlib.util.android.FALog;
import com.fxlib.util.android.FAProperty;
import com.fxlib.util.android.FAUtil;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.constants.Constants;
import com.telrelix.PaymentSdkV2.dialog.Network1Dialog;
import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;
import com.telrelix.PaymentSdkV2.model.PlatformAdapter;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.unity3d.player.UnityPlayer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The payment SDK's entry. PaymentBaseActivity hands it the activity's lifecycle; the game pays,
 * exits and opens more games through it, on the platform that initOperator set up. SdkStart
 * starts the SDK and ExitCallback answers the platform's exit.
 */
public class PaymentJoy {
	/**
	 * Set by onCreate. config, setMobileData and the IP-report path all read it, so none of them
	 * can run before onCreate.
	 */
	public static Activity mActivity;
	/** Whether this SDK turned mobile data on, and so turns it off again. */
	public static boolean isopennet;
	/** The offline reward: "true" offers it, the dialog's text, and the data sent to Unity's ObjectName.HandName. */
	public static String isReward;
	public static String RewardText;
	public static String Reward;
	public static String ObjectName;
	public static String HandName;
	/** The first run's date, "yyyy-MM-dd". */
	public static String regtime;
	public static String Mapid;
	public static boolean Showaddhint;
	/** While set, a pay with the hint shown sends no billing log. */
	public static boolean ispaynew;

	private static String cid;
	private static String gameid;
	/**
	 * Null until initOperator builds a platform. Only the lifecycle methods check it for null.
	 */
	private static PlatformAdapter mPlatform;

	/**
	 * Keeps the activity, the first run's date and the payment config, then starts the SDK on the UI
	 * thread.
	 */
	public static void onCreate(Activity act) {
		mActivity = act;
		// The stored "regtime" falls back to Constants.DATATIME, the date when Constants was
		// loaded, and is written back. A first run stores that day, and later runs read the same
		// value back unchanged.
		SharedPreferences preferences = act.getSharedPreferences("payment_joy", Context.MODE_PRIVATE);
		regtime = preferences.getString("regtime", Constants.DATATIME);
		preferences.edit().putString("regtime", regtime).commit();
		cid = config("channel_id", "");
		gameid = config("game_id", "");
		isReward = config("isReward", "false");
		RewardText = config("RewardText", "");
		Reward = config("Reward", "[]");
		ObjectName = config("ObjectName", "");
		HandName = config("HandName", "");
		Mapid = config("Mapid", "0");
		// String.equals is used, so only the exact text "true" turns these on; "TRUE" or "yes"
		// leave them off.
		Showaddhint = config("Showaddhint", "false").equals("true");
		ispaynew = config("ispaynew", "false").equals("true");
		// The stored "onces" value (0 until a reward has been claimed) is read here and carried
		// through SdkStart into RewardClaim. Posting to the main looper makes the dialog and the
		// platform start run on the UI thread.
		new Handler(Looper.getMainLooper()).post(new SdkStart(act, preferences, preferences.getInt("onces", 0)));
	}

	private static String config(String key, String def) {
		// Reads key from the asset file PlatformAdapter.CONFIG, passing def as the default.
		return FAProperty.getString(mActivity, PlatformAdapter.CONFIG, key, def);
	}

	/** Sets up the configured platform (Platform&lt;id&gt;, the first supported id) on act and starts it. */
	public static void initOperator(Activity act) {
		try {
			// Only the first listed id is used: platform_support "3,5" loads Platform3. An empty
			// setting splits into the single id "", so the lookup is for a class named
			// ...model.Platform.
			String id = PlatformAdapter.getSupportPlatform().get(0);
			PlatformAdapter platform = (PlatformAdapter) Class.forName("com.telrelix.PaymentSdkV2.model.Platform" + id)
					.getDeclaredConstructor().newInstance();
			// Both the activity and mPlatform are set before the platform's onCreate runs, so the
			// platform can use getActivity while it starts.
			platform.setActivity(act);
			mPlatform = platform;
			platform.onCreate(new InitCallback());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Logs what the platform's start answers. */
	static class InitCallback extends PaymentCallback {
		@Override
		public void onCallback(int code, String msg, String data) {
			FALog.I(code + "|" + msg);
		}
	}

	/** Pays the CHARGE_POINT of the game's payMap (which also holds GAME_ID and CHANNEL_ID). */
	public static void pay(Map<String, String> payMap, PaymentCallback callback) {
		// Needs initOperator to have set mPlatform first.
		mPlatform.pay(payMap, callback);
	}

	/** Asks the platform to end the game; runnable runs before the app ends. */
	public static void exitGame(Activity act, Runnable runnable) {
		// The platform's answer goes to ExitCallback, which ends the app on 100 and asks the
		// player on 103.
		mPlatform.exitGame(new ExitCallback(act, runnable));
	}

	public static void moreGame(PaymentCallback callback) {
		mPlatform.moreGame(callback);
	}

	public static boolean isMusicOn() {
		return mPlatform.isMusicOn();
	}

	// The activity's lifecycle, handed on to the platform once it is set up.

	public static void onStart() {
		if (mPlatform != null) {
			mPlatform.onStart();
		}
	}

	public static void onRestart() {
		if (mPlatform != null) {
			mPlatform.onRestart();
		}
	}

	public static void onResume() {
		if (mPlatform != null) {
			mPlatform.onResume();
		}
	}

	public static void onPause() {
		if (mPlatform != null) {
			mPlatform.onPause();
		}
	}

	public static void onStop() {
		if (mPlatform != null) {
			mPlatform.onStop();
		}
	}

	/** Also turns mobile data back off if this SDK turned it on. */
	public static void onDestroy() {
		if (mPlatform != null) {
			mPlatform.onDestroy();
		}
		// isopennet is true only when setMobileNet itself switched data on. If the user had data
		// on already, it stays on.
		if (isopennet) {
			setMobileData(false);
			isopennet = false;
		}
	}

	public static void onNewIntent(Intent intent) {
		if (mPlatform != null) {
			mPlatform.onNewIntent(intent);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPlatform != null) {
			mPlatform.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void setMobileData(boolean on) {
		setMobileNet(mActivity, on);
	}

	/** Turns mobile data on or off; isopennet remembers that this SDK turned it on. */
	public static void setMobileNet(Activity act, boolean on) {
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		// Data is switched only when its state differs. With data already on, setMobileNet(act,
		// true) does nothing and isopennet stays false, so nothing turns it off later. Switching
		// data off sets isopennet to false.
		if (tm.isDataEnabled() != on) {
			tm.setDataEnabled(on);
			isopennet = on;
		}
	}

	/** The channel id of the payment config. */
	public static String getcid() {
		return cid;
	}

	/** The game id of the payment config. */
	public static String getgameid() {
		return gameid;
	}

	/** "1" when the active network is Wi-Fi, else "0". */
	public static String getNetworkInfo(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which also yields "0".
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "0";
	}

	/** An IPv4 address held in an int with its first byte lowest, as WifiInfo gives it. */
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >>> 24);
	}

	/** The device's first IPv4 address that is not loopback, "" when there is none. */
	public static String getLocalIpAddress() {
		try {
			// Interfaces and addresses are searched in the order the system lists them, and the
			// first IPv4 address that is not loopback is returned.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean IsHaveInternet(Context context) {
		return FAUtil.isNetworkAvailable(context);
	}

	static class SdkStart implements Runnable {
		private final Activity act;
		private final SharedPreferences preferences;
		private final int onces;

		SdkStart(final Activity act, final SharedPreferences preferences, final int onces) {
			this.act = act;
			this.preferences = preferences;
			this.onces = onces;
		}

		@Override
		public void run() {
			try {
				// The reward dialog appears only when there is no network and isReward is exactly
				// "true". Otherwise the platform starts without it.
				if (!FAUtil.isNetworkAvailable(this.act) && PaymentJoy.isReward.equals("true")) {
					FALog.i(">> PaymentJoy.initSdk()2222");
					// RewardClaim receives the dialog's result and decides the reward step before
					// the platform starts.
					new Network1Dialog(this.act, 1, PaymentJoy.RewardText, new RewardClaim(this.act, this.preferences, this.onces)).show();
				}
				else {
					FALog.i(">> PaymentJoy.initSdk()3333");
					// Only this channel id, and only with a network, reports the IP first. The
					// platform is then started by IpReport on its own thread.
					if (PaymentJoy.getcid().equals("0002534") && FAUtil.isNetworkAvailable(PaymentJoy.mActivity)) {
						FALog.i(">> PaymentJoy.initSdk()6666");
						String ip = "";
						// On Wi-Fi the address comes from WifiInfo through intToIp. On any other
						// network it comes from the first non-loopback IPv4 address of the
						// interfaces.
						if (PaymentJoy.getNetworkInfo(PaymentJoy.mActivity).equals("1")) {
							final WifiManager wifiManager = (WifiManager) PaymentJoy.mActivity.getSystemService(Context.WIFI_SERVICE);
							if (!wifiManager.isWifiEnabled()) {
								wifiManager.setWifiEnabled(true);
							}
							final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
							ip = PaymentJoy.intToIp(wifiInfo.getIpAddress());
						}
						else {
							ip = PaymentJoy.getLocalIpAddress();
						}
						FALog.i("server ip: " + ip);
						final String jsonIp = "{\"ip\":" + ip + ",\"pass\":\"1\"}";
						new IpReport(jsonIp).start();
					}
					else {
						FALog.i(">> PaymentJoy.initSdk()4444");
						// Every other case starts the platform directly, on the main thread.
						PaymentJoy.initOperator(PaymentJoy.mActivity);
					}
				}
			}
			catch (Exception ex) {}
		}
	}

	/**
	 * Handles the reward dialog's answer. true either sends the reward or shows the
	 * already-claimed tip, then starts the platform three seconds later. false starts the platform
	 * at once with no reward.
	 */
	static class RewardClaim implements CheckCodeListener {
		private final Activity act;
		private final SharedPreferences preferences;
		private final int onces;

		RewardClaim(final Activity act, final SharedPreferences preferences, final int onces) {
			this.act = act;
			this.preferences = preferences;
			this.onces = onces;
		}

		@Override
		public void onResult(final boolean result) {
			if (result) {
				// Mobile data goes on here and isopennet records that, so onDestroy or an exit
				// path turns it off again.
				PaymentJoy.setMobileNet(this.act, true);
				// onces holds this launch's value, read in onCreate, while 1 is stored for later
				// launches. A claim on the first launch (onces 0) sends the reward; a claim on any
				// later launch shows only the tip.
				this.preferences.edit().putInt("onces", 1).commit();
				if (this.onces == 0) {
					try {
						// Checks that the Unity player is in the app. Without it,
						// ClassNotFoundException is caught below and no reward message is sent.
						Class.forName("com.unity3d.player.UnityPlayerActivity");
						// Reward is inserted as raw text, so the config must hold JSON. The
						// default "[]" gives {"status":1,"data":[]}.
						final String RewardData = "{\"status\":1,\"data\":" + PaymentJoy.Reward + "}";
						FALog.i("ObjectName" + PaymentJoy.ObjectName);
						FALog.i("HandName" + PaymentJoy.HandName);
						FALog.i("Reward1" + RewardData);
						UnityPlayer.UnitySendMessage(PaymentJoy.ObjectName, PaymentJoy.HandName, RewardData);
					}
					catch (Exception e) {
						e.printStackTrace();
						FALog.i(">> \u975eunity\u5305");
					}
				}
				else {
					// The tip is a dialog, so it is posted to the UI thread.
					this.act.runOnUiThread(new RewardTakenTip(this.act));
				}
				// In both reward branches, the platform starts 3 seconds later on the Timer's
				// thread.
				new Timer().schedule(new OperatorStart(this.act), 3000L);
			}
			else {
				PaymentJoy.initOperator(this.act);
			}
		}
	}

	static class RewardTakenTip implements Runnable {
		private final Activity act;

		RewardTakenTip(final Activity act) {
			this.act = act;
		}

		public void run() {
			final AlertDialog tipDialog = new AlertDialog.Builder(this.act).setCancelable(false).setTitle("\u63d0\u793a").setMessage("\u5df2\u7ecf\u9886\u53d6\u8fc7\u793c\u5305").create();
			tipDialog.show();
			// The tip closes itself after 1.5 seconds, from the Timer's thread.
			new Timer().schedule(new TipDismiss(tipDialog), 1500L);
		}
	}

	static class TipDismiss extends TimerTask {
		private final AlertDialog tipDialog;

		TipDismiss(final AlertDialog alertDialog) {
			this.tipDialog = alertDialog;
		}

		@Override
		public void run() {
			this.tipDialog.dismiss();
		}
	}

	static class OperatorStart extends TimerTask {
		private final Activity act;

		OperatorStart(final Activity act) {
			this.act = act;
		}

		@Override
		public void run() {
			PaymentJoy.initOperator(this.act);
		}
	}

	/**
	 * Sends the IP JSON as the form field "requestapp", then starts the platform. It runs off the
	 * main thread because the request blocks until the server answers.
	 */
	static class IpReport extends Thread {
		private final String jsonIp;

		IpReport(final String jsonIp) {
			this.jsonIp = jsonIp;
		}

		@Override
		public void run() {
			try {
				final HashMap<String, String> params = new HashMap<String, String>();
				params.put("requestapp", this.jsonIp);
				final String response = FJHttp.request("http://api.payment.example:8888/rw/service/accesswan.html", params, "post");
				FALog.i("requestapp: " + response);
				// A body that is not JSON throws here, as a failed request does, and control goes
				// to the catch below.
				final JSONObject reobj = new JSONObject(response);
				if (reobj.optString("status").equals("0")) {
					PaymentJoy.initOperator(PaymentJoy.mActivity);
				} else {
					PaymentJoy.initOperator(PaymentJoy.mActivity);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				PaymentJoy.initOperator(PaymentJoy.mActivity); // the operator starts whether or not the report got through
			}
		}
	}

	static class ExitCallback extends PaymentCallback {
		private final Activity act;
		private final Runnable runnable;

		ExitCallback(final Activity act, final Runnable runnable) {
			this.act = act;
			this.runnable = runnable;
		}

		@Override
		public void onCallback(final int code, final String msg, final String data) {
			FALog.I(code + "|" + msg);
			// Any other code, such as 102 for a cancel, is only logged and the game goes on.
			switch (code) {
				case 100: {
					try {
						// addOnlineLog runs only when SdkAPI's class is found. A failure is
						// printed and the exit still proceeds.
						Class.forName("com.telrelix.gamecenter.sdk.offline.api.SdkAPI");
						SdkAPI.addOnlineLog();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					// The game's runnable runs first, then mobile data is reset, then finish and
					// System.exit. The reset is done here because System.exit ends the process
					// right after finish.
					if (this.runnable != null) {
						this.runnable.run();
					}
					if (PaymentJoy.isopennet) {
						PaymentJoy.setMobileData(false);
						PaymentJoy.isopennet = false;
					}
					this.act.finish();
					System.exit(0);
					break;
				}
				case 103: {
					// The positive button runs QuitConfirm and the negative one runs QuitCancel.
					// With setCancelable(false), the back key cannot close the dialog.
					final AlertDialog quitdialog = new AlertDialog.Builder(this.act).setCancelable(false).setTitle("\u9000\u51fa").setMessage("\u662f\u5426\u786e\u5b9a\u9000\u51fa\uff1f").setPositiveButton("\u786e\u5b9a", new QuitConfirm(this.runnable, this.act)).setNegativeButton("\u8fd4\u56de", new QuitCancel()).create();
					quitdialog.setCanceledOnTouchOutside(false);
					quitdialog.show();
					break;
				}
			}
		}
	}

	/**
	 * Runs the same exit steps as code 100, except SdkAPI.addOnlineLog, which is not called on
	 * this path.
	 */
	static class QuitConfirm implements DialogInterface.OnClickListener {
		private final Runnable runnable;
		private final Activity act;

		QuitConfirm(final Runnable runnable, final Activity act) {
			this.runnable = runnable;
			this.act = act;
		}

		public void onClick(final DialogInterface dialog, final int which) {
			if (this.runnable != null) {
				this.runnable.run();
			}
			if (PaymentJoy.isopennet) {
				PaymentJoy.setMobileData(false);
				PaymentJoy.isopennet = false;
			}
			this.act.finish();
			System.exit(0);
		}
	}

	/**
	 * Only closes the dialog; the game keeps running.
	 */
	static class QuitCancel implements DialogInterface.OnClickListener {
		public void onClick(final DialogInterface dialog, final int which) {
			dialog.dismiss();
		}
	}
}

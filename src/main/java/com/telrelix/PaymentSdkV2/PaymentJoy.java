package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.fxlib.util.android.FALog;
import com.fxlib.util.android.FAProperty;
import com.fxlib.util.android.FAUtil;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.constants.Constants;
import com.telrelix.PaymentSdkV2.model.PlatformAdapter;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Map;

/**
 * The payment SDK's entry. PaymentBaseActivity hands it the activity's lifecycle; the game pays,
 * exits and opens more games through it, on the platform that initOperator set up. Its anonymous
 * classes are written out as PaymentJoy$5 (the SDK start) and PaymentJoy$22 (the exit callback), so
 * it declares none itself.
 */
public class PaymentJoy {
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
	private static PlatformAdapter mPlatform;

	/**
	 * Keeps the activity, the first run's date and the payment config, then starts the SDK on the UI
	 * thread.
	 */
	public static void onCreate(Activity act) {
		mActivity = act;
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
		Showaddhint = config("Showaddhint", "false").equals("true");
		ispaynew = config("ispaynew", "false").equals("true");
		new Handler(Looper.getMainLooper()).post(new PaymentJoy$5(act, preferences, preferences.getInt("onces", 0)));
	}

	private static String config(String key, String def) {
		return FAProperty.getString(mActivity, PlatformAdapter.CONFIG, key, def);
	}

	/** Sets up the configured platform (Platform&lt;id&gt;, the first supported id) on act and starts it. */
	public static void initOperator(Activity act) {
		try {
			String id = PlatformAdapter.getSupportPlatform().get(0);
			PlatformAdapter platform = (PlatformAdapter) Class.forName("com.telrelix.PaymentSdkV2.model.Platform" + id)
					.getDeclaredConstructor().newInstance();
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
		mPlatform.pay(payMap, callback);
	}

	/** Asks the platform to end the game; runnable runs before the app ends. */
	public static void exitGame(Activity act, Runnable runnable) {
		mPlatform.exitGame(new PaymentJoy$22(act, runnable));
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
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "0";
	}

	/** An IPv4 address held in an int with its first byte lowest, as WifiInfo gives it. */
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >>> 24);
	}

	/** The device's first IPv4 address that is not loopback, "" when there is none. */
	public static String getLocalIpAddress() {
		try {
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
}

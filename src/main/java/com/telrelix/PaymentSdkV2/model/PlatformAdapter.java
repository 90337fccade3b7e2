package com.telrelix.PaymentSdkV2.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fxlib.util.android.FAProperty;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.PaymentBaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the payment platforms: Platform&lt;id&gt; for each id in the payment config, created and
 * driven by PaymentJoy.
 */
public abstract class PlatformAdapter {
	/** The payment config in the app's assets (key=value, UTF-8). */
	public static final String CONFIG = "payment_res/config.txt";
	/** The charge points in the app's assets. */
	private static final String CHARGES = "payment_res/charges.json";

	private Activity mActivity;
	private Map<String, String> mPaymentMap = new HashMap<String, String>();

	/** The ids of the supported platforms (config key platform_support, comma separated). */
	public static ArrayList<String> getSupportPlatform() {
		String ids = FAProperty.getString(PaymentBaseApplication.getApplication(), CONFIG, "platform_support", "");
		return new ArrayList<String>(Arrays.asList(ids.split(",")));
	}

	/** The payment config, which holds the splash settings; empty when it cannot be read. */
	public static Properties initLogo(Activity activity) {
		Properties config = new Properties();
		try (InputStream in = activity.getAssets().open(CONFIG)) {
			config.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}

	/** Called by reflection on each platform when the application attaches; nothing to do by default. */
	public static void attachBaseContextOfApplication(Context base) {
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/** The game's payment map of the current pay: GAME_ID, CHANNEL_ID, CHARGE_POINT. */
	public Map<String, String> getPaymentMap() {
		return mPaymentMap;
	}

	/** The charge points: keys charges.chargePoint_&lt;n&gt;, each {"platIndex":..,"goodsPrice":..}. */
	public JSONObject getPaymentConfig() {
		try (InputStream in = mActivity.getAssets().open(CHARGES)) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	/** Pays the charge point of the game's payment map. */
	public void pay(Map<String, String> paymentMap, PaymentCallback callback) {
		mPaymentMap = paymentMap;
		pay(callback);
	}

	public abstract void onCreate(PaymentCallback callback);

	public abstract boolean isMusicOn();

	public abstract void moreGame(PaymentCallback callback);

	protected abstract void pay(PaymentCallback callback);

	public abstract void exitGame(PaymentCallback callback);

	// Activity lifecycle, handed on by PaymentJoy; nothing to do by default.

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

/*
 * Base class for the SDK's network clients: it gathers device, app, locale, telephony and network
 * details into a list of name/value pairs, which subclasses extend with their own fields before
 * posting. getBasicParams does the gathering through GetUuid, getSinging, getOpName and
 * getChannelId, and ends with getBaseStationInfo, which adds cell fields to the same list. Several
 * inputs are shared static state (Global.appId, Global.regTime, Global.gameId, usbStatus), so
 * values set elsewhere reach every request. parseProtocolHead gives subclasses one way to read the
 * status and message of a JSON reply.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;
import com.telrelix.gamecenter.sdk.offline.utils.USBUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class BaseNet {
	protected Context mContext;
	private static final String PARAM_STATUS = "status";
	private static final String PARAM_MSG = "msg";
	public static String mmid = null;
	/**
	 * Filled lazily by getChannelId the first time getBasicParams finds it null or empty; it may
	 * still be null when sent if no channel id is found.
	 */
	public String channelId = null;
	/**
	 * Sent as the usb parameter; this class never assigns it, so it stays 0 unless set from
	 * outside.
	 */
	public static int usbStatus;
	public BaseNet(Context context) {
		this.mContext = context;
	}

	/**
	 * Maps the active network to a code: 1 for Wi-Fi, 2 for any other available type, and -1 when
	 * nothing is active or the network is unavailable. A connected mobile data link, for example,
	 * gives 2.
	 */
	public static int getNetType(Context context) {
		int result = -1;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo != null && netinfo.isAvailable()) {
			if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				result = 1;
			} else {
				result = 2;
			}
		}
		return result;
	}

	/**
	 * Returned by GetUuid whenever a telephony or settings lookup throws.
	 */
	public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";
	/**
	 * Builds a UUID from device identifiers: the high 64 bits are the Android ID's hashCode, and
	 * the low 64 bits are the device ID hash shifted left 32 bits, bitwise-ORed with the SIM
	 * serial hash. Prefixing with "" turns a null identifier into the text "null", so a missing
	 * value still hashes and does not throw.
	 */
	public String GetUuid() {
		String UUID = DEFAULT_UUID;
		try {
			TelephonyManager tm = (TelephonyManager) this.mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			String tmDevice = "" + tm.getDeviceId();
			String tmSerial = "" + tm.getSimSerialNumber();
			String androidId = "" + android.provider.Settings.Secure.getString(
					this.mContext.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			UUID = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode())
					.toString();
		} catch (Exception e) {
			UUID = DEFAULT_UUID;
		}
		return UUID;
	}

	/**
	 * Appends to the caller's list in place: an mnc pair chosen from the SIM operator code, then
	 * cellId and lac from a GSM or CDMA cell location. In the CDMA case cellId is the base station
	 * ID and lac is the network ID. Any exception, such as a null cell location, is printed and
	 * stops further additions, but pairs already added stay in the list.
	 */
	public void getBaseStationInfo(Context context,
			ArrayList<BasicNameValuePair> list) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = telephonyManager.getSimOperator();
			CellLocation cellLocation = telephonyManager
					.getCellLocation();
			if (operator != null) {
				// Operator codes outside the listed ones add no mnc pair.
				if ((operator.equals("46000")) || (operator.equals("46002"))
						|| (operator.equals("46007"))) {
					list.add(new BasicNameValuePair("mnc", "0"));
				} else if (operator.equals("46001")) {
					list.add(new BasicNameValuePair("mnc", "1"));
				} else if ((operator.equals("46003"))
						&& (cellLocation.getClass() == CdmaCellLocation.class)) {
					CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
					list.add(new BasicNameValuePair("mnc",
							String.valueOf(cdmaLocation
									.getSystemId())));
				}
			}
			// Exact class comparison rather than instanceof, so a subclass of either location type
			// adds no cellId or lac.
			if (cellLocation.getClass() == GsmCellLocation.class) {
				GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
				list
						.add(new BasicNameValuePair("cellId", String
								.valueOf(gsmLocation.getCid())));
				list.add(new BasicNameValuePair("lac", String
						.valueOf(gsmLocation.getLac())));
			} else if (cellLocation.getClass() == CdmaCellLocation.class) {
				CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
				list.add(new BasicNameValuePair("cellId", String
						.valueOf(cdmaLocation.getBaseStationId())));
				list.add(new BasicNameValuePair("lac", String
						.valueOf(cdmaLocation.getNetworkId())));
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same parameter set with a null key; the key only prefixes the debug log lines.
	 */
	protected ArrayList<BasicNameValuePair> getBasicParams() {
		return getBasicParams(null);
	}

	/**
	 * Builds a new list on each call. The key argument only tags the debug output. Failures
	 * outside the guarded blocks propagate to the caller.
	 */
	protected ArrayList<BasicNameValuePair> getBasicParams(String key) {

		USBUtil.getInstance(mContext);
		TelephonyManager tm = (TelephonyManager) this.mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("android_version", String
				.valueOf(android.os.Build.VERSION.RELEASE)));
		// If the display lookup throws, both screen pairs are left out and the rest of the list is
		// still built.
		try {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			params.add(new BasicNameValuePair("screen_width", String
					.valueOf(dm.widthPixels)));
			params.add(new BasicNameValuePair("screen_height", String
					.valueOf(dm.heightPixels)));
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		if (SysCaller.isInstall(mContext, "com.android.vending")) {
			params.add(new BasicNameValuePair("has_google_market", String
					.valueOf(1)));
		} else {
			params.add(new BasicNameValuePair("has_google_market", String
					.valueOf(0)));
		}
		params.add(new BasicNameValuePair("operator", tm
				.getSimOperator()));
		params.add(new BasicNameValuePair("language", Locale.getDefault()
				.getLanguage()));
		params.add(new BasicNameValuePair("country", Locale.getDefault()
				.getCountry()));
		// Only this read is guarded, so a failure here just omits the imsi pair.
		try {
			params.add(new BasicNameValuePair("imsi", tm
					.getSubscriberId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("imei", tm
				.getDeviceId()));
		params.add(new BasicNameValuePair("sdkVer", "1"));
		params.add(new BasicNameValuePair("regTime", "" + Global.regTime));

		params.add(new BasicNameValuePair("package_name", mContext
				.getPackageName()));

		params.add(new BasicNameValuePair("net_type", String
				.valueOf(getNetType(mContext))));
		// An appId below zero means it has not been loaded yet. It is read once through Utils and
		// cached in the shared static for later calls.
		if (Global.appId < 0) {
			Global.appId = Integer.valueOf(Utils.getAppId(mContext));
		}
		params.add(new BasicNameValuePair("app_id", String
				.valueOf(Global.appId)));
		params.add(new BasicNameValuePair("uuid", GetUuid()));
		params.add(new BasicNameValuePair("version", Utils.getVersion(mContext)));

		params.add(new BasicNameValuePair("mobile", android.os.Build.MODEL));
		params.add(new BasicNameValuePair("versionCode", String
				.valueOf(Utils.getVersionCode(mContext))));
		params.add(new BasicNameValuePair("singing", getSinging()));
		// Loaded lazily, so later calls on the same instance reuse the stored value.
		if (channelId == null || "".equals(channelId)) {
			getChannelId();
		}
		params.add(new BasicNameValuePair("gameid", String.valueOf(Global.gameId)));
		params.add(new BasicNameValuePair("opName", getOpName()));
		params.add(new BasicNameValuePair("channel_id", channelId));
		params.add(new BasicNameValuePair("guid", SdkAPI.getUid()));
		params.add(new BasicNameValuePair("usb", String.valueOf(usbStatus)));
		// Reads the Android ID through Global.gameContext instead of mContext, so that shared
		// context must be set before this runs.
		String andriodId = Settings.Secure.getString(
				Global.gameContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		params.add(new BasicNameValuePair("androidid", andriodId));
		String iccid = tm.getSimSerialNumber();
		// A missing SIM serial is sent as an empty string, not null.
		if(iccid == null){
			iccid = "";
		}
		params.add(new BasicNameValuePair("iccid", iccid));
		// Runs before getBaseStationInfo, so the cell fields added afterwards are not logged.
		for (Iterator iterator = params.iterator(); iterator.hasNext();) {
			BasicNameValuePair element = (BasicNameValuePair) iterator.next();
			Log.d("BaseNet", key + " ___ " + element.getName() + "_:_"
					+ element.getValue());
		}
		// 基站信息
		getBaseStationInfo(mContext, params);
		return params;
	}
	
	/**
	 * channelId is overwritten only by a non-null value, so an earlier value survives a null
	 * lookup.
	 */
	public void getChannelId(){
		String cid = Utils.getChannelId(mContext);
		if(cid != null){
			channelId = cid;
		}
	}
	
	// 获取运营商
	public String getOpName() {
		// Classifies by the prefix of the subscriber ID, not the SIM operator. Null or empty gives
		// NOSIM, the listed prefixes give CM, CU or CT, and any other non-empty ID falls through
		// to CM.
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSubscriberId();
		if (operator != null && !"".equals(operator)) {
			// 中国移动
			if (operator.startsWith("46000")
					|| operator.startsWith("46002")
					|| operator.startsWith("46007")) {
				return "CM";
			}
			// 中国联通
			if (operator.startsWith("46001")
					|| operator.startsWith("46006")) {
				return "CU";
			}
			// 中国电信
			if (operator.startsWith("46003")
					|| operator.startsWith("46005")) {
				return "CT";
			}
		} else {
			return "NOSIM";
		}
		return "CM";
	}

	/**
	 * Only the keys present in the reply are set; absent ones keep the ProtocolHead defaults. A
	 * type mismatch, such as a non-numeric status, returns null rather than a partial head.
	 */
	protected ProtocolHead parseProtocolHead(JSONObject from) {
		ProtocolHead head = null;
		try {
			head = new ProtocolHead();
			if (from.has(PARAM_STATUS))
				head.status = from.getInt(PARAM_STATUS);
			if (from.has(PARAM_MSG))
				head.msg = from.getString(PARAM_MSG);
		} catch (Exception e) {
			Log.printStackTrace(e);
			head = null;
		}
		return head;
	}

	/**
	 * Returns the decimal serial number of the package's first signing certificate, or an empty
	 * string if the lookup or parsing fails. Only signatures[0] is read, so any further signers
	 * are ignored.
	 */
	public static String getSingInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		String signNumber = "";
		try {
			String packageName = context.getPackageName();
			PackageInfo pinfo = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = pinfo.signatures;
			signNumber = parseSignature(signatures[0].toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signNumber;
	}

	private String getSinging() {
		return getSingInfo(mContext);
	}

	/**
	 * Parses the bytes as an X.509 certificate and returns its serial in base ten; a serial of
	 * 0x1F, for example, becomes "31". A CertificateException leaves the result empty.
	 */
	public static String parseSignature(byte[] signature) {
		String signNumber = "";
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			BigInteger number = cert.getSerialNumber();
			signNumber = number.toString();
			System.out.println("signNumber:" + signNumber);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return signNumber;
	}
}

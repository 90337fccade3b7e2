package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fxlib.util.android.FALog;
import com.fxlib.util.android.FAUtil;
import com.telrelix.PaymentSdkV2.dialog.Network1Dialog;

class PaymentJoy$5 implements Runnable {
    private final Activity act;
    private final SharedPreferences preferences;
    private final int onces;

    PaymentJoy$5(final Activity act, final SharedPreferences preferences, final int onces) {
        this.act = act;
        this.preferences = preferences;
        this.onces = onces;
    }

    /**
     * Without network and with isReward "true", the reward dialog runs first. Otherwise
     * initOperator runs either directly or after the IP report.
     */
    @Override
    public void run() {
        // Any exception here ends run() silently, and initOperator is then not reached on this
        // path.
        try {
            if (!FAUtil.isNetworkAvailable(this.act) && PaymentJoy.isReward.equals("true")) {
                FALog.i(">> PaymentJoy.initSdk()2222");
                new Network1Dialog(this.act, 1, PaymentJoy.RewardText, new PaymentJoy$5$1(this, this.act, this.preferences, this.onces)).show();
            }
            else {
                FALog.i(">> PaymentJoy.initSdk()3333");
                // The IP report is sent only for this exact cid value and only when a network is
                // available.
                if (PaymentJoy.getcid().equals("0002534") && FAUtil.isNetworkAvailable(PaymentJoy.mActivity)) {
                    FALog.i(">> PaymentJoy.initSdk()6666");
                    String ip = "";
                    // "1" selects the Wi-Fi path, which switches Wi-Fi on if it is off before
                    // reading the address.
                    if (PaymentJoy.getNetworkInfo(PaymentJoy.mActivity).equals("1")) {
                        final WifiManager wifiManager = (WifiManager) PaymentJoy.mActivity.getSystemService("wifi");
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
                    // The request runs on a separate thread so that this run() returns without
                    // waiting for it.
                    new PaymentJoy$5$2(this, jsonIp).start();
                }
                else {
                    FALog.i(">> PaymentJoy.initSdk()4444");
                    PaymentJoy.initOperator(PaymentJoy.mActivity);
                }
            }
        }
        catch (Exception ex) {}
    }
}

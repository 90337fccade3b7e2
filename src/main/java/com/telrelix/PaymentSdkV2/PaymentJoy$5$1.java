package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.SharedPreferences;

import com.fxlib.util.android.FALog;
import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;

class PaymentJoy$5$1 implements CheckCodeListener {
    final PaymentJoy$5 outer;
    private final Activity act;
    private final SharedPreferences preferences;
    private final int onces;

    PaymentJoy$5$1(final PaymentJoy$5 outer, final Activity act, final SharedPreferences preferences, final int onces) {
        this.outer = outer;
        this.act = act;
        this.preferences = preferences;
        this.onces = onces;
    }

    /**
     * A failed check goes straight to initOperator. A successful one marks the reward as claimed
     * and starts initOperator 3000 ms later.
     */
    @Override
    public void onResult(final boolean resurt) {
        if (resurt) {
            PaymentJoy.setMobileNet(this.act, true);
            // commit writes synchronously, so "onces" is already 1 before the reward is sent. A
            // later run then takes the tip-dialog branch.
            this.preferences.edit().putInt("onces", 1).commit();
            if (this.onces == 0) {
                try {
                    // Without Unity the lookup throws and is caught, so UnitySendMessage is never
                    // reached.
                    Class.forName("com.unity3d.player.UnityPlayerActivity");
                    // Reward is inserted as-is. For example, Reward "[5]" gives
                    // {"status":1,"data":[5]}.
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
                this.act.runOnUiThread(new PaymentJoy$5$1$1(this, this.act));
            }
            new Timer().schedule(new PaymentJoy$5$1$2(this, this.act), 3000L);
        }
        else {
            PaymentJoy.initOperator(this.act);
        }
    }
}

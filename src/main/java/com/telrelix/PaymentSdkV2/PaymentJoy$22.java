package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.app.AlertDialog;

import com.fxlib.util.android.FALog;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;

class PaymentJoy$22 extends PaymentCallback {
    private final Activity act;
    private final Runnable runnable;

    PaymentJoy$22(final Activity act, final Runnable runnable) {
        this.act = act;
        this.runnable = runnable;
    }

    /**
     * Code 100 exits at once, and 103 asks the user to confirm first. Any other code is only
     * logged.
     */
    @Override
    public void onCallback(final int x, final String msg, final String data) {
        FALog.I(String.valueOf(x) + "|" + msg);
        switch (x) {
            case 100: {
                try {
                    // The lookup throws a caught exception when SdkAPI is absent, so addOnlineLog
                    // is skipped instead of failing with an Error.
                    Class.forName("com.telrelix.gamecenter.sdk.offline.api.SdkAPI");
                    SdkAPI.addOnlineLog();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (this.runnable != null) {
                    this.runnable.run();
                }
                if (PaymentJoy.isopennet) {
                    PaymentJoy.setMobileData(false);
                    PaymentJoy.isopennet = false;
                }
                // System.exit ends the process, so every cleanup step has to come before it. The
                // break after it is never reached.
                this.act.finish();
                System.exit(0);
                break;
            }
            case 103: {
                // The dialog cannot be cancelled or touched away, so the user has to choose a
                // button. The positive button runs the same shutdown as code 100, without the
                // online log.
                final AlertDialog quitdialog = new AlertDialog.Builder(this.act).setCancelable(false).setTitle("\u9000\u51fa").setMessage("\u662f\u5426\u786e\u5b9a\u9000\u51fa\uff1f").setPositiveButton("\u786e\u5b9a", new PaymentJoy$22$1(this, this.runnable, this.act)).setNegativeButton("\u8fd4\u56de", new PaymentJoy$22$2(this)).create();
                quitdialog.setCanceledOnTouchOutside(false);
                quitdialog.show();
                break;
            }
        }
    }
}

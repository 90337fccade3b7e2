package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Timer;

class PaymentJoy$5$1$1 implements Runnable {
    final PaymentJoy$5$1 outer;
    private final Activity act;

    PaymentJoy$5$1$1(final PaymentJoy$5$1 outer, final Activity act) {
        this.outer = outer;
        this.act = act;
    }

    /**
     * Shows the tip dialog and closes it automatically after 1500 ms. It must run on the UI
     * thread, which is why the caller posts it there.
     */
    public void run() {
        final AlertDialog tipDialog = new AlertDialog.Builder(this.act).setCancelable(false).setTitle("\u63d0\u793a").setMessage("\u5df2\u7ecf\u9886\u53d6\u8fc7\u793c\u5305").create();
        tipDialog.show();
        new Timer().schedule(new PaymentJoy$5$1$1$1(this, tipDialog), 1500L);
    }
}

package com.telrelix.PaymentSdkV2;

import android.app.Activity;

import java.util.TimerTask;

class PaymentJoy$5$1$2 extends TimerTask {
    final PaymentJoy$5$1 outer;
    private final Activity act;

    PaymentJoy$5$1$2(final PaymentJoy$5$1 outer, final Activity act) {
        this.outer = outer;
        this.act = act;
    }

    @Override
    public void run() {
        // Runs on the Timer's thread, 3000 ms after a successful check.
        PaymentJoy.initOperator(this.act);
    }
}

package com.telrelix.PaymentSdkV2;

import android.app.AlertDialog;

import java.util.TimerTask;

class PaymentJoy$5$1$1$1 extends TimerTask {
    final PaymentJoy$5$1$1 outer;
    private final AlertDialog tipDialog;

    PaymentJoy$5$1$1$1(final PaymentJoy$5$1$1 outer, final AlertDialog alertDialog) {
        this.outer = outer;
        this.tipDialog = alertDialog;
    }

    @Override
    public void run() {
        // Closes the tip dialog once the 1500 ms timer has fired.
        this.tipDialog.dismiss();
    }
}

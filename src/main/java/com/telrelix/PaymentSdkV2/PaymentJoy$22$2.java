package com.telrelix.PaymentSdkV2;

import android.content.DialogInterface;

class PaymentJoy$22$2 implements DialogInterface.OnClickListener {
    final PaymentJoy$22 outer;

    PaymentJoy$22$2(final PaymentJoy$22 outer) {
        this.outer = outer;
    }

    /**
     * Dismissing only closes the quit dialog and leaves the game running.
     */
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}

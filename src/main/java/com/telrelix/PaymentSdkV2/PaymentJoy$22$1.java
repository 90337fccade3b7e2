package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.DialogInterface;

class PaymentJoy$22$1 implements DialogInterface.OnClickListener {
    final PaymentJoy$22 outer;
    private final Runnable runnable;
    private final Activity act;

    PaymentJoy$22$1(final PaymentJoy$22 outer, final Runnable runnable, final Activity act) {
        this.outer = outer;
        this.runnable = runnable;
        this.act = act;
    }

    /**
     * Runs the caller's runnable and turns mobile data back off only if this SDK turned it on, all
     * before System.exit ends the process.
     */
    public void onClick(final DialogInterface dialog, final int which) {
        if (this.runnable != null) {
            this.runnable.run();
        }
        // The flag is cleared as well, so mobile data is switched off at most once.
        if (PaymentJoy.isopennet) {
            PaymentJoy.setMobileData(false);
            PaymentJoy.isopennet = false;
        }
        this.act.finish();
        System.exit(0);
    }
}

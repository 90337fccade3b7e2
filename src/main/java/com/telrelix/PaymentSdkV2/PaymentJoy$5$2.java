package com.telrelix.PaymentSdkV2;

import com.fxlib.util.FJHttp;
import com.fxlib.util.android.FALog;

import java.util.HashMap;

import org.json.JSONObject;

class PaymentJoy$5$2 extends Thread {
    final PaymentJoy$5 outer;
    private final String jsonIp;

    PaymentJoy$5$2(final PaymentJoy$5 outer, final String jsonIp) {
        this.outer = outer;
        this.jsonIp = jsonIp;
    }

    /**
     * Runs on its own thread because it performs a blocking HTTP request.
     */
    @Override
    public void run() {
        try {
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("requestapp", this.jsonIp);
            final String respose = FJHttp.request("http://api.payment.example:8888/rw/service/accesswan.html", params, "post");
            FALog.i("requestapp: " + respose);
            final JSONObject reobj = new JSONObject(respose);
            if (reobj.optString("status").equals("0")) {
                PaymentJoy.initOperator(PaymentJoy.mActivity);
            } else {
                PaymentJoy.initOperator(PaymentJoy.mActivity);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            PaymentJoy.initOperator(PaymentJoy.mActivity); // the operator starts whether or not the report got through
        }
    }
}

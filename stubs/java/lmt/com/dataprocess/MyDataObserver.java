// Stand-in for an outside charge-rule SDK (lmt.com.dataprocess): hands the rules set here to onDataGet.
package lmt.com.dataprocess;

import android.app.Activity;

public abstract class MyDataObserver {
	public static String chargeRule = "";
	public static String sdkPaytypesRule = "";

	public MyDataObserver(Activity activity) {
	}

	public abstract void onDataGet(String chargeRule, String sdkPaytypesRule);

	public void startWatch() {
		onDataGet(chargeRule, sdkPaytypesRule);
	}
}

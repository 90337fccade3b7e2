// Stand-in for China Mobile's game billing SDK (cn.cmgame.billing): no billing service, answers unpaid
// unless a test's own call sets billingResult to pay.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

public class GameInterface {
	/** What doBilling answers: 1 or 2 is paid (with billingObj), any other code is not paid. */
	public static int billingResult = 3;
	public static Object billingObj = "";
	/** What the SDK was last given. */
	public static String serviceTel;
	public static String lastBillingIndex;
	public static String lastCpParam;
	public static int moreGamesViews;
	public static boolean musicEnabled = true;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity, String gameName, String provider, String tel, String gameClass,
			Object callback) {
		serviceTel = tel;
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static void viewMoreGames(Context context) {
		moreGamesViews++;
	}

	public static void doBilling(Activity activity, boolean useSms, boolean repeated, String billingIndex, String cpParam,
			IPayCallback callback) {
		lastBillingIndex = billingIndex;
		lastCpParam = cpParam;
		callback.onResult(billingResult, billingIndex, billingObj);
	}

	/** The stand-in's player always stays in the game. */
	public static void exit(Activity activity, GameExitCallback callback) {
		callback.onCancelExit();
	}
}

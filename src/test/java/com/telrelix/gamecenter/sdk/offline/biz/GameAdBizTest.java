/*
 * Drives GameAdBiz against /plane/getAdList answers from the shared server: loadNetData fetches
 * and stores the ads and their images, getLocalData reads them back, checkData messages
 * UnityPlayer about type-6 ads, and isShowAd drops a refused one. showInitAd filters the stored
 * ads by days since Global.regTime and by Global.totalPrice and opens GameAdNewDialog with those
 * left. Image downloads finish on other threads and post back to the main looper, so the helpers
 * run that looper while they poll.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.telrelix.gamecenter.sdk.offline.GameCenterTestBase;
import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.models.AdData;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.GameAdNewDialog;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Ads: loaded and stored, checked with Unity, refused ones dropped, filtered and shown in GameAdNewDialog. */
public class GameAdBizTest extends GameCenterTestBase {

	private GameAdBiz biz;

	@Before
	public void setUpAds() {
		// A fresh singleton for each test, as setUp has nulled GameAdBiz's instance.
		biz = GameAdBiz.getInstance(app);
	}

	/** Waits for done while running what threads post to the main looper. */
	public static void waitIdling(final BooleanSupplier done) throws InterruptedException {
		waitFor(() -> {
			// Running the main looper on each poll lets posts from download threads take effect
			// while waiting.
			idle();
			return done.getAsBoolean();
		});
		// waitFor does not fail on timeout, so this assertion does.
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Depth-first walk that adds every view of the given type, the root included, to found.
	 */
	public static <T> List<T> views(View v, Class<T> type, List<T> found) {
		if (type.isInstance(v)) {
			found.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			views(((ViewGroup) v).getChildAt(i), type, found);
		}
		return found;
	}

	private String ad(String name, int id, int type, String validate, int payTime, int pay) {
		// For example, ad("j", 2, 6, "v2", 0, 0) gives id 2, type 6, validate v2, payTime 0, pay 0
		// and image <root>/ad/j2.png.
		return String.format("{\"id\":%d,\"type\":%d,\"validate\":\"%s\",\"payTime\":%d,\"pay\":%d,\"image\":\"%s/ad/%s%d.png\"}",
				id, type, validate, payTime, pay, server.root(), name, id);
	}

	private void answerAds(String... ads) {
		server.answer("/plane/getAdList", "{\"status\":1,\"data\":[" + String.join(",", ads) + "]}");
	}

	private static List<Integer> ids(List<AdData> ads) {
		List<Integer> ids = new ArrayList<Integer>();
		for (AdData ad : ads) {
			ids.add(ad.getId());
		}
		return ids;
	}

	/** The ad dialog's views once each image is in (its download thread has ended). */
	private static View loaded(Dialog d) throws InterruptedException {
		View content = d.findViewById(android.R.id.content);
		for (final ImageView image : views(content, ImageView.class, new ArrayList<ImageView>())) {
			waitIdling(() -> image.getDrawable() != null);
		}
		return content;
	}

	@Test
	public void adsAreLoadedCheckedAndShown() throws Exception {
		answerAds(ad("j", 2, 6, "v2", 0, 0), ad("j", 1, 0, "", 0, 0)); // the last is not a type-6 ad
		biz.loadNetData();
		// Loading already fetches each ad's image.
		assertEquals(1, server.received("/ad/j2.png").size());
		biz.getLocalData();
		// The stored list keeps the server's order.
		assertEquals(Arrays.asList(2, 1), ids(biz.getDataList()));
		UnityPlayer.messages.clear();
		biz.checkData();
		// Only ad 2, the type-6 one, is reported, as validate|id|isShowAd.
		assertEquals(Arrays.asList("GameCenterSDK.IsCanDoCharge: v2|2|isShowAd"), UnityPlayer.messages);
		// Refusing ad 2 removes it from the store.
		biz.isShowAd(2, false);
		biz.getLocalData();
		assertEquals(Arrays.asList(1), ids(biz.getDataList()));

		// Registered now, nothing paid: ad 1, with payTime 0 and pay 0, still passes the filter.
		Global.regTime = System.currentTimeMillis() / 1000;
		Global.totalPrice = 0;
		biz.showInitAd();
		Dialog d = ShadowDialog.getLatestDialog();
		View content = loaded(d);
		assertEquals(1, server.received("/ad/j1.png").size()); // from the cache the second time
		Button close = views(content, Button.class, new ArrayList<Button>()).get(0);
		assertEquals("关闭", close.getText().toString());
		close.performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void withNothingStoredAdsAreLoadedOnceAndShown() throws Exception {
		// A status-0 answer leaves nothing stored, so getDataList is null.
		server.answer("/plane/getAdList", "{\"status\":0}");
		biz.loadNetData();
		assertNull(biz.getDataList());
		server.clear();
		answerAds(ad("p", 5, 0, "", 0, 0));
		// With nothing stored, showInitAd fetches the list itself and the dialog appears only
		// later, hence waitIdling; exactly one list request is made.
		biz.showInitAd();
		waitIdling(() -> ShadowDialog.getLatestDialog() instanceof GameAdNewDialog);
		loaded(ShadowDialog.getLatestDialog());
		assertEquals(1, server.received("/plane/getAdList").size());
	}

	private List<Integer> shown(int paid) throws Exception {
		Global.totalPrice = paid;
		// The dialog opened last before the call; if it is unchanged afterwards, no ad passed the
		// filter.
		Dialog before = ShadowDialog.getLatestDialog();
		biz.showInitAd();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == before) {
			return Arrays.asList();
		}
		loaded(d);
		// The private adList field holds the ads the dialog was given.
		Field f = GameAdNewDialog.class.getDeclaredField("adList");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<AdData> ads = (List<AdData>) f.get(d);
		return ids(ads);
	}

	@Test
	public void adsAreFilteredByDaysSinceRegistrationAndTotalPaid() throws Exception {
		// after 2 days any payer; after 5 days; only who never paid; who paid 10 or more
		answerAds(ad("r", 1, 0, "", 2, 0), ad("r", 2, 0, "", 5, 0), ad("r", 3, 0, "", 0, -1), ad("r", 4, 0, "", 0, 10));
		biz.loadNetData();
		// Registered 3 days ago.
		Global.regTime = System.currentTimeMillis() / 1000 - 3 * 24 * 3600;
		// Paid 0: ad 1 passes (3 ≥ 2 days), ad 3 passes (never paid), ad 2 fails (under 5 days),
		// ad 4 fails (under 10 paid).
		assertEquals(Arrays.asList(1, 3), shown(0));
		// Paid 5: ad 3 no longer passes, and 5 is under 10, so only ad 1 is left.
		assertEquals(Arrays.asList(1), shown(5));
		assertEquals(Arrays.asList(1, 4), shown(10));
		Global.regTime = System.currentTimeMillis() / 1000 - 6 * 24 * 3600;
		// Six days and 12 paid: ads 1, 2 and 4 pass, ad 3 fails because the user has paid.
		assertEquals(Arrays.asList(1, 2, 4), shown(12));
		Global.regTime = System.currentTimeMillis() / 1000;
		// Registered now with 5 paid, no ad passes, so no dialog opens and the result is empty.
		assertEquals(Arrays.asList(), shown(5));
	}
}

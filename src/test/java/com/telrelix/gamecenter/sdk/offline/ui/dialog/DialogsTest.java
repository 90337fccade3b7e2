/*
 * Tests the ranking and recharge dialogs against the test server and app that GameCenterTestBase
 * provides. Each ranking test scripts the server's answer for /plane/getAddRank, then shows a
 * RankListDialog for page 3. It waits until the dialog shows either the player's rank or the
 * failure text, and then reads the dialog's views. Private TextView fields are read by reflection.
 * Layout sizes are checked as fractions of a 480-wide design when upright and a 1280-wide design
 * when lying. The recharge test tells which option is selected from the pixel colour of each
 * option's icon bitmap.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import static com.telrelix.gamecenter.sdk.offline.biz.GameAdBizTest.views;
import static com.telrelix.gamecenter.sdk.offline.biz.GameAdBizTest.waitIdling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.GameCenterTestBase;
import com.telrelix.gamecenter.sdk.offline.biz.RankBiz;
import com.telrelix.gamecenter.sdk.offline.models.Rank;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The ranking dialog in both orientations and the recharge choice dialog. */
public class DialogsTest extends GameCenterTestBase {

	/**
	 * The %s slot takes either a filled MINE or an empty string, so the data does or does not
	 * carry the player's own rank ahead of the two server entries.
	 */
	private static final String RANKS = "{\"status\":1,\"data\":{%s\"rank\":[{\"rank\":1,\"nickname\":\"ann\",\"score\":900},"
			+ "{\"rank\":2,\"nickname\":\"bob\",\"score\":800}]}}";
	/**
	 * %d is the player's own rank. The lying test passes 0, and the dialog shows 9999+ for it.
	 */
	private static final String MINE = "\"myrank\":{\"rank\":%d,\"nickname\":\"me\",\"score\":5},";

	/**
	 * Appends '|' after every TextView's text, in the order views returns them, so "1|ann|900|"
	 * means three text views with those texts.
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		for (TextView tv : views(v, TextView.class, new ArrayList<TextView>())) {
			sb.append(tv.getText()).append('|');
		}
		return sb.toString();
	}

	private static View content(Dialog d) {
		return d.findViewById(android.R.id.content);
	}

	/** The text of one of the dialog's TextView fields. */
	private static String text(RankListDialog d, String field) {
		try {
			Field f = RankListDialog.class.getDeclaredField(field);
			f.setAccessible(true);
			return ((TextView) f.get(d)).getText().toString();
		} catch (ReflectiveOperationException e) {
			// A missing field or a denied access fails the test instead of forcing callers to
			// handle checked exceptions.
			throw new AssertionError(e);
		}
	}

	private RankListDialog showRanks(String answer) throws Exception {
		server.answer("/plane/getAddRank", answer);
		final RankListDialog d = new RankListDialog(app, 3);
		d.show();
		// Without this wait the checks could read the views before the server's answer arrives.
		// The condition ends the wait on success (a non-empty my-rank text) or on failure (the
		// loading text starting with 加载失败).
		waitIdling(() -> text(d, "tvMyRank").length() > 0 || text(d, "tvLoading").startsWith("加载失败"));
		return d;
	}

	/** The panel's width, from a 480-wide design upright and a 1280-wide one lying. */
	private static int panelWidth(Dialog d) {
		// Takes the content view's first child and then that child's first child, and reads the
		// width set in its layout params.
		return ((ViewGroup) ((ViewGroup) content(d)).getChildAt(0)).getChildAt(0).getLayoutParams().width;
	}

	@Test
	public void rankDialogUpright() throws Exception {
		RankListDialog d = showRanks(String.format(RANKS, String.format(MINE, 7)));
		assertTrue(texts(content(d)).contains("我的排名：7|"));
		ListView list = views(content(d), ListView.class, new ArrayList<ListView>()).get(0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1|ann|900|", texts(list.getAdapter().getView(0, null, list)));
		assertEquals("3", server.received("/plane/getAddRank").get(0).get("pageIndex"));
		assertTrue(d.width < d.height);
		// At 720 wide the panel is 720 * 437 / 480 = 655 after integer division, and
		// adapterWidth(40) gives round(40 * 720 / 480) = 60.
		assertEquals(d.width * 437 / 480, panelWidth(d));
		assertEquals(Math.round(40f * d.width / 480), d.adapterWidth(40));
	}

	@Test
	@Config(qualifiers = "land")
	public void rankDialogLying() throws Exception {
		RankListDialog d = showRanks(String.format(RANKS, String.format(MINE, 0)));
		// A rank of 0 from the server is shown as 9999+.
		assertTrue(texts(content(d)).contains("我的排名：9999+|"));
		assertTrue(d.width > d.height);
		// At 1920 wide the panel is 1920 * 1020 / 1280 = 1530, and getWidth(100) gives 150.
		assertEquals(d.width * 1020 / 1280, panelWidth(d));
		assertEquals(Math.round(100f * d.width / 1280), d.getWidth(100));
	}

	@Test
	public void rankDialogFailure() throws Exception {
		RankListDialog d = showRanks("{\"status\":0}");
		// A status of 0 leaves the dialog showing the failure text instead of a list.
		assertTrue(texts(content(d)).contains("加载失败，请退出重试|"));
	}

	private static List<Integer> ranks(List<Rank> list) {
		List<Integer> nums = new ArrayList<Integer>();
		for (Rank r : list) {
			nums.add(r.getRankNum());
		}
		return nums;
	}

	@Test
	public void rankListHasMyRankFirstThenTheServersOrder() {
		server.answer("/plane/getAddRank", String.format(RANKS, String.format(MINE, 7)));
		// When the server sends myrank, that entry comes first, followed by the server's entries
		// in order. Without myrank only the server's entries remain, and a failed answer gives an
		// empty list rather than null.
		assertEquals(Arrays.asList(7, 1, 2), ranks(RankBiz.getInstance().getRankList(3)));
		server.answer("/plane/getAddRank", String.format(RANKS, ""));
		assertEquals(Arrays.asList(1, 2), ranks(RankBiz.getInstance().getRankList(3)));
		server.answer("/plane/getAddRank", "{\"status\":0}");
		assertEquals(Arrays.asList(), ranks(RankBiz.getInstance().getRankList(3)));
	}

	private static int colour(ImageView v) {
		// Reads one pixel of the icon, so this only works while the icon is a BitmapDrawable
		// filled with a single colour.
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void rechargeChoosesSmsFirstSwitchesAndReports() {
		final List<Boolean> results = new ArrayList<Boolean>();
		RechargeDialog d = new RechargeDialog(app, r -> results.add(r));
		d.show();
		List<ImageView> iv = views(content(d), ImageView.class, new ArrayList<ImageView>()); // SMS, WeChat, confirm
		// Opaque ARGB colours for the selected option's icon and for an unselected option's icon.
		int selected = 0xFF2E9E44, unselected = 0xFF666666;
		// SMS starts selected and WeChat starts unselected.
		assertEquals(Arrays.asList(selected, unselected), Arrays.asList(colour(iv.get(0)), colour(iv.get(1))));
		iv.get(1).performClick();
		assertEquals(Arrays.asList(unselected, selected), Arrays.asList(colour(iv.get(0)), colour(iv.get(1))));
		// Confirming closes the dialog and reports the choice to the callback.
		iv.get(2).performClick();
		assertFalse(d.isShowing());
		d = new RechargeDialog(app, r -> results.add(r));
		d.show();
		views(content(d), ImageView.class, new ArrayList<ImageView>()).get(2).performClick();
		// The first dialog confirmed WeChat and reported false. The second dialog confirmed its
		// default, SMS, and reported true.
		assertEquals(Arrays.asList(false, true), results);
	}
}

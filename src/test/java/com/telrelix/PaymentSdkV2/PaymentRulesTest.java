/*
 * Robolectric tests that pin the rules start-up and pay rest on. They cover whole-day differences,
 * the pay parameter built from the day bucket, uid, map id, SIM number and channel, the two getcid
 * forms, number compression, an offline start without a reward, and how billing results map to
 * callback codes.
 */
package com.telrelix.PaymentSdkV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.telrelix.PaymentSdkV2.Logic.PaymentConfig;
import com.telrelix.PaymentSdkV2.constants.Constants;
import com.telrelix.PaymentSdkV2.model.Base64;
import com.telrelix.PaymentSdkV2.model.PlatformCM150;
import com.use.bwc.LogFace;

import cn.cmgame.billing.api.GameInterface;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules that start and pay rest on. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

	@Test
	public void getDaySubCountsWholeDays() {
		// Counts whole calendar days. The second pair crosses a leap day, giving 2, and the third
		// spans a leap year, giving 366.
		assertEquals(0, PlatformCM150.getDaySub("2024-02-28", "2024-02-28"));
		assertEquals(2, PlatformCM150.getDaySub("2024-02-28", "2024-03-01"));
		assertEquals(366, PlatformCM150.getDaySub("2024-01-01", "2025-01-01"));
	}

	@Test
	public void payParameterCarriesTheDayBucketUidMapAndSimNumber() {
		PaymentJoyTest.startGame();
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setLine1Number("+86 138-0013-8000");
		// Pairs of days since registration and the expected bucket digit. Days 0 to 6 give the day
		// count itself, 7 to 29 give 7, 30 to 60 give 8, and 61 gives 9.
		String[][] buckets = { { "0", "0" }, { "6", "6" }, { "7", "7" }, { "29", "7" }, { "30", "8" }, { "60", "8" },
				{ "61", "9" } };
		for (String[] bucket : buckets) {
			// Sets regtime that many days before Constants.DATATIME, so the day count pay works
			// out is known exactly.
			PaymentJoy.regtime = LocalDate.parse(Constants.DATATIME).minusDays(Long.parseLong(bucket[0])).toString();
			PaymentJoy.pay(PaymentJoyTest.payMap("1"), new PaymentJoyTest.Result());
			// 1, hint hidden "1", the bucket, the debug uid, map id "03" | the SIM number and cid "3101"
			String expected = new PlatformCM150().getcmdata("11" + bucket[1] + "111111111103", "138001380003101");
			assertEquals(bucket[0], expected, GameInterface.lastCpParam);
		}
		assertEquals(PaymentConfig.getpaydate(), PlatformCM150.pre.getString("PayTime", "")); // the day log went out today
		// The last log carries the charge point both as given, "1", and as the zero-padded
		// three-digit SDK id.
		assertEquals("1", LogFace.lastLog.get("chargeid"));
		assertEquals("001", LogFace.lastLog.get("sdkChargeId"));
	}

	@Test
	public void getcidHasTwoForms() {
		assertEquals("3101", PlatformCM150.getcid("0003101"));
		assertEquals("2578", PlatformCM150.getcid("2345678"));
	}

	@Test
	public void compressNumberWritesShiftBitsASymbol() {
		// Each symbol carries the given number of bits. In 6-bit groups, 64 is 1 then 0, giving
		// "10". In 4-bit groups, 255 is two 15s, written "ff". In 6-bit groups, 4095 is two 63s,
		// written "//".
		assertEquals("0", Base64.CompressNumber(0, 6));
		assertEquals("ff", Base64.CompressNumber(255, 4));
		assertEquals("10", Base64.CompressNumber(64, 6));
		assertEquals("//", Base64.CompressNumber(4095, 6));
		assertEquals("Z", Base64.CompressNumber(61, 6));
	}

	@Test
	public void rewardBranches() {
		PaymentJoyTest.offline();
		Robolectric.buildActivity(PaymentBaseActivity.class).create();
		PaymentJoy.isReward = "false"; // offline without a reward: straight to the platform
		PaymentJoyTest.idle();
		// No dialog appears and the platform starts straight away.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(PaymentAppTest.logs().contains("100|CM初始化成功"));
	}

	@Test
	public void billingResultCodes() {
		PaymentJoyTest.startGame();
		GameInterface.billingObj = "0";
		// Billing results 1 and 2 map to 100, while 0, 3 and 4 map to 102.
		int[][] answers = { { 1, 100 }, { 2, 100 }, { 0, 102 }, { 3, 102 }, { 4, 102 } };
		for (int[] answer : answers) {
			GameInterface.billingResult = answer[0];
			PaymentJoyTest.Result result = new PaymentJoyTest.Result();
			PaymentJoy.pay(PaymentJoyTest.payMap("4"), result);
			assertEquals(answer[1], result.code);
		}
		// Puts back result 3, the unpaid answer that payAnswersPaidFundDialogAndUnpaid also uses.
		GameInterface.billingResult = 3;
	}
}

/*
 * Calls each JavaInterface method and checks that GameBridge.calls records the matching method
 * name, and its argument if it has one, in call order; commonMethod dispatches by name. Plain
 * JUnit, without Robolectric.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import static org.junit.Assert.assertEquals;

import com.telrelix.gamecenter.sdk.offline.demo.GameBridge;

import java.util.Arrays;

import org.junit.Test;

/** JavaInterface reaches the game's class and methods that ClassMethodUtil's setting names. */
public class JavaInterfaceTest {

	@Test
	public void eachCallReachesItsMethodWithItsArgument() {
		// calls is static and kept across tests, so it is emptied first.
		GameBridge.calls.clear();
		JavaInterface j = JavaInterface.getInstance();
		j.addUserItem("a");
		j.gameFight("b");
		j.getNeverReadMailNum();
		j.jumpIntoGameType("c");
		j.discount("d");
		j.discountForTree("e");
		j.commonMethod("discount", "f");
		// Named through commonMethod, a no-argument method records only its name; the empty string
		// is not passed on.
		j.commonMethod("getNeverReadMailNum", "");
		// An unknown name adds nothing to calls and throws nothing.
		j.commonMethod("noSuchMethod", "g"); // caught
		assertEquals(Arrays.asList("addUserItem a", "gameFight b", "getNeverReadMailNum", "jumpIntoGameType c",
				"discount d", "discountForTree e", "discount f", "getNeverReadMailNum"), GameBridge.calls);
	}
}

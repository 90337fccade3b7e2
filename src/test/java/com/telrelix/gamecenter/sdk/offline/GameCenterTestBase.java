/*
 * Base for the Robolectric game centre tests. Before each test it nulls the static instance field
 * of eight singletons by reflection, mounts external storage, runs FriendAPI.init, resets Global's
 * current account and app id, clears the shared server and remembers the default
 * uncaught-exception handler, which tearDown puts back. The static helpers read what the server
 * received and poll for work done on other threads.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.telrelix.gamecenter.sdk.offline.api.FriendAPI;
import com.telrelix.gamecenter.sdk.offline.biz.ActivityBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ActivityCenterBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ExitAppBiz;
import com.telrelix.gamecenter.sdk.offline.biz.FriendBiz;
import com.telrelix.gamecenter.sdk.offline.biz.GameAdBiz;
import com.telrelix.gamecenter.sdk.offline.biz.MailBiz;
import com.telrelix.gamecenter.sdk.offline.net.NearByPlayerNet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.GameServer;

/** Game centre tests: a fresh app with an SD card, no singletons kept from earlier tests, the shared server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCenterTestBase {
	/**
	 * Static and shared by every test, so setUp must clear it, or earlier tests' requests would be
	 * counted.
	 */
	protected static final GameServer server = GameServer.shared();
	protected Application app;
	private Thread.UncaughtExceptionHandler defaultHandler;

	@Before
	public void setUp() throws Exception {
		// Each listed class must declare a static field named instance, otherwise getDeclaredField
		// throws and every test fails in setUp.
		for (Class<?> c : new Class<?>[] { Global.class, FriendBiz.class, NearByPlayerNet.class, ActivityBiz.class,
				ActivityCenterBiz.class, ExitAppBiz.class, GameAdBiz.class, MailBiz.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FriendAPI.init(app);
		Global.curAccount = null;
		// Tests expect app_id "1001" in the requests they check.
		Global.appId = 1001;
		server.clear();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/** CrashHandler ends the process on a crash: never leave it installed. */
	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
	}

	protected static String name() {
		// nanoTime keeps names apart within a run, so repeated registrations do not collide.
		return "u" + System.nanoTime();
	}

	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for at most 10 s and returns quietly on timeout, so callers must
		// assert the outcome themselves.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
	}

	/** The requests to path once there are n of them (or after 10 s). */
	protected static List<Map<String, String>> await(String path, int n) throws InterruptedException {
		// On timeout fewer than n requests come back, and indexing into the list then fails.
		waitFor(() -> server.received(path).size() >= n);
		return server.received(path);
	}

	protected static Map<String, String> last(String path) {
		List<Map<String, String>> all = server.received(path);
		// Throws when nothing has been received on that path.
		return all.get(all.size() - 1);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Button button(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Collects the views whose text contains the given string, and takes the first; the cast
		// fails if that view is not a Button.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return (Button) found.get(0);
	}
}

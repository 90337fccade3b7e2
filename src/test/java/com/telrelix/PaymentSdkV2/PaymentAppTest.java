/*
 * Robolectric tests of app start-up and the splash screen. They read the log lines written under
 * the Payment tag to tell which start-up steps ran. A second application object is started under a
 * faked process name to check the path taken outside the main process. The main looper clock is
 * advanced to time the splash hand-over. The logs helper is also used by the other payment test
 * classes.
 */
package com.telrelix.PaymentSdkV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fxlib.util.android.FALog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** App start (PaymentBaseApplication) and the splash. */
@RunWith(RobolectricTestRunner.class)
public class PaymentAppTest {

	/**
	 * Returns only the message text of the entries logged under the Payment tag, in the order they
	 * were logged.
	 */
	static List<String> logs() {
		return ShadowLog.getLogsForTag("Payment").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void appStartInMainProcessSetsUpEachPlatform() {
		// The test application is the payment application, so its onCreate has already run before
		// the test body starts.
		assertTrue(RuntimeEnvironment.getApplication() instanceof PaymentBaseApplication);
		assertTrue(FALog.DEBUG); // debug=true in payment_res/config.txt
		List<String> logs = logs();
		assertTrue(logs.contains("unipay install"));
		assertTrue(logs.contains("platforms：[CM150]"));
		assertTrue(logs.contains("初始化Application：CM150"));
	}

	@Test
	public void appStartInAnotherProcessStopsAfterUnipay() {
		Application app = RuntimeEnvironment.getApplication();
		// Makes the only running process report a name ending in :push with this pid, so the new
		// application finds it is not the main process.
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
				new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":push", Process.myPid(), null)));
		// Clears the log lines from the first start-up so that the assertions only see this second
		// one.
		ShadowLog.clear();
		PaymentBaseApplication other = new PaymentBaseApplication();
		// The hand-built application gets its context directly, before onCreate, because no
		// framework code attaches it.
		other.attachBaseContext(app.getBaseContext());
		other.onCreate();
		assertTrue(logs().contains("unipay install"));
		assertFalse(logs().contains("platforms：[CM150]"));
	}

	@Test
	public void splashShowsTheConfiguredImageThenHandsOver() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ViewGroup content = splash.findViewById(android.R.id.content);
		ImageView image = (ImageView) content.getChildAt(content.getChildCount() - 1);
		assertNotNull(image.getDrawable()); // res/drawable/splash.png
		assertEquals(0xff1e2a4a, ((ColorDrawable) image.getBackground()).getColor());

		// After 1900 ms nothing has been started. 100 ms more reaches 2000 ms, by which point the
		// splash has started the next activity and is finishing, so the hand-over delay lies in
		// that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("telrelix.intent.action.SPLASH", next.getAction());
		assertEquals(splash.getPackageName(), next.getPackage());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashWithoutImageHandsOverAtOnce() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		// Puts an empty Properties in place of the loaded configuration by reflection, so
		// startSplash finds no image setting and hands over without waiting.
		Field config = SplashActivity.class.getDeclaredField("mConfig");
		config.setAccessible(true);
		config.set(splash, new Properties());
		Method start = SplashActivity.class.getDeclaredMethod("startSplash");
		start.setAccessible(true);
		start.invoke(splash);
		assertEquals("telrelix.intent.action.SPLASH", shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());
	}
}
